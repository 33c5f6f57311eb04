/*
 * Screen width in pixels, from the system display metrics.
 */
package com.teldafen.mobile.meipai.gift.animation.utils

import android.content.res.Resources

object DeviceUtils {
    @JvmStatic
    fun getScreenWidth() = Resources.getSystem().displayMetrics.widthPixels
}
