// Stand-in for the graffiti kit's set-up: the folder it writes to and where it gets icons.
package com.duowan.yylove.graffitikit

import android.graphics.Bitmap

/** Gives the icon that a drawing places, for its url. */
interface IGraffitiResourceProvider {
    fun getIconBitmap(iconUrl: String): Bitmap?
}

object GraffitiFactory {
    var rootDir = ""
        private set
    var provider: IGraffitiResourceProvider? = null
        private set

    @Suppress("UNUSED_PARAMETER")
    fun init(application: Any?, rootDir: String, provider: IGraffitiResourceProvider) {
        this.rootDir = rootDir
        this.provider = provider
    }
}
