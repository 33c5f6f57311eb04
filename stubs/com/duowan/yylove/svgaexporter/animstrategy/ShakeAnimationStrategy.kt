// Stand-in for the SVGA exporter's shake strategy: the rotation keyframes of a shake, for each element.
package com.duowan.yylove.svgaexporter.animstrategy


class ShakeAnimationStrategy {
    /** Degrees per frame; neighbours shake in turn, so each element starts at its own offset. */
    fun keyframes(index: Int): List<Float> {
        val shake = listOf(0f, -12f, 0f, 12f)
        return List(FRAMES) { shake[(it + index) % shake.size] }
    }

    companion object {
        const val FRAMES = 8
    }
}
