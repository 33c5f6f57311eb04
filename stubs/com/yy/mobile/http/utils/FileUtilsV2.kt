// Stand-in for the host app's file helper: the app's own files folder.
package com.yy.mobile.http.utils

import java.io.File

import com.yy.mobile.config.BasicConfig

object FileUtilsV2 {
    @Suppress("UNUSED_PARAMETER")
    fun getFileDir(external: Boolean): File = BasicConfig.getInstance().appContext.filesDir
}
