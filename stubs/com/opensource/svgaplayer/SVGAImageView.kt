// Stand-in for the SVGA animation player's view: shows the drawable and runs its loops on a timer, no rendering.
package com.opensource.svgaplayer

import android.content.Context
import android.widget.ImageView

class SVGAImageView(context: Context) : ImageView(context) {
    var loops = 0
    var isAnimating = false
        private set
    private var callback: SVGACallback? = null
    private val finish = Runnable {
        isAnimating = false
        callback?.onFinished()
    }

    fun setCallback(callback: SVGACallback) {
        this.callback = callback
    }

    fun startAnimation() {
        isAnimating = true
        postDelayed(finish, LOOP_MS * maxOf(loops, 1))
    }

    fun stopAnimation(clear: Boolean) {
        isAnimating = false
        removeCallbacks(finish)
        if (clear) setImageDrawable(null)
    }

    companion object {
        const val LOOP_MS = 1000L
    }
}
