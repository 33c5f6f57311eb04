// Stand-in for the host app's utilities: screen sizes, dp conversion, parsing and the network state.
package com.yy.mobile.util

import android.content.Context
import android.net.ConnectivityManager
import android.util.TypedValue

import com.yy.mobile.config.BasicConfig

object ResolutionUtils {
    fun convertDpToPixel(dp: Float, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    fun getScreenWidth(context: Context) = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context) = context.resources.displayMetrics.heightPixels
}

class ScreenUtil private constructor() {

    fun dip2px(dp: Int) = ResolutionUtils.convertDpToPixel(dp.toFloat(), BasicConfig.getInstance().appContext).toInt()

    companion object {
        private val instance = ScreenUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}

object StringUtils {
    fun safeParseBoolean(value: String?) = value?.trim()?.toBoolean() ?: false
}

object NetworkUtils {
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
