// Stand-in for the graffiti kit's controller: sets up the draw view and writes its screenshot and animation JSON.
package com.duowan.yylove.graffitikit

import android.graphics.Bitmap
import android.graphics.Canvas

import com.duowan.yylove.graffitikit.draw.GraffitiDrawView
import com.duowan.yylove.svgaexporter.animstrategy.ShakeAnimationStrategy
import com.duowan.yylove.svgaexporter.entity.BrushElementInfo
import com.google.gson.Gson

import io.reactivex.Single

import java.io.File

class GraffitiDrawViewController(private val view: GraffitiDrawView) {

    @Suppress("UNUSED_PARAMETER")
    fun setUpGraffitiConfig(iconId: Long, iconUrl: String, elementWidth: Int, elementHeight: Int) {
        view.elementWidth = elementWidth
        view.elementHeight = elementHeight
        view.icon = GraffitiFactory.provider?.getIconBitmap(iconUrl)
    }

    fun resetCanvas() {
        view.clear()
    }

    /** The view as it shows now, as a PNG file in dir. */
    fun getScreenshot(dir: String): Single<File> = Single.fromCallable {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(dir, "screenshot.png")
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        bitmap.recycle()
        file
    }

    /** The animation of the elements under the strategy, as a JSON file in the kit's root folder. */
    fun generateSvgJson(width: Float, height: Int, elements: List<BrushElementInfo>?, strategy: ShakeAnimationStrategy,
                        iconUrl: String, loop: Boolean): Single<File> = Single.fromCallable {
        val sprites = elements.orEmpty().mapIndexed { index, element ->
            mapOf("x" to element.x, "y" to element.y, "rotations" to strategy.keyframes(index))
        }
        val json = Gson().toJson(mapOf("width" to width, "height" to height, "icon" to iconUrl, "loop" to loop,
            "frames" to ShakeAnimationStrategy.FRAMES, "sprites" to sprites))
        val file = File(GraffitiFactory.rootDir, "gesture.json")
        file.parentFile?.mkdirs()
        file.writeText(json)
        file
    }
}
