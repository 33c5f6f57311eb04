// Stand-in for the host app's logger: writes to android.util.Log.
package com.yy.mobile.util.log

import android.util.Log

object MLog {
    @JvmStatic
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
