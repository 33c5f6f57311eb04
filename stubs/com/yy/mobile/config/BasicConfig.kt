// Stand-in for the host app's BasicConfig: holds the application context that the host sets on load.
package com.yy.mobile.config

import android.content.Context

class BasicConfig private constructor() {

    lateinit var appContext: Context

    companion object {
        private val instance = BasicConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
