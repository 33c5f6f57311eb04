/*
 * Converts dp to pixels, rounding by adding 0.5: 3dp at density 1.5 gives 5.
 */
package com.teldafen.mobile.meipai.gift.animation.utils

import android.content.res.Resources

object DipUtils {
    @JvmStatic
    fun dip2px(dp: Int) = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
