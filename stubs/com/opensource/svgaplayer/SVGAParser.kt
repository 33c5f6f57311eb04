// Stand-in for the SVGA animation player's parser: reads an asset into an entity, or reports that it can't.
package com.opensource.svgaplayer

import android.content.Context

import java.io.IOException

class SVGAParser(private val context: Context) {
    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)

        fun onError()
    }

    fun parse(assetName: String, callback: ParseCompletion) {
        val data = try {
            context.assets.open(assetName).use { it.readBytes() }
        } catch (e: IOException) {
            return callback.onError()
        }
        callback.onComplete(SVGAVideoEntity(data))
    }
}
