// Stand-in for the graffiti kit's draw view: a stroke places one icon every element width, up to the max count.
package com.duowan.yylove.graffitikit.draw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.duowan.yylove.svgaexporter.entity.BrushElementInfo

class GraffitiDrawView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var mMaxCount = 0
        private set
    var mMinCount = 0
        private set
    var elementWidth = 0
    var elementHeight = 0
    var icon: Bitmap? = null
    val nodes = mutableListOf<BrushElementInfo>()
    private var listener: IGraffitiDrawView.IPointsChange? = null
    private var toasted = false
    private val rect = RectF()

    fun setMaxCount(count: Int) {
        mMaxCount = count
    }

    fun setMinCount(count: Int) {
        mMinCount = count
    }

    fun setOnPointChangeListener(listener: IGraffitiDrawView.IPointsChange) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                toasted = false
                place(event.x, event.y)
            }
            // Walks from the last element toward the finger, one element width at a time.
            MotionEvent.ACTION_MOVE -> while (elementWidth > 0) {
                val last = nodes.lastOrNull() ?: break
                val dx = event.x - last.x
                val dy = event.y - last.y
                val distance = Math.hypot(dx.toDouble(), dy.toDouble()).toFloat()
                if (distance < elementWidth ||
                    !place(last.x + dx * elementWidth / distance, last.y + dy * elementWidth / distance)) break
            }
        }
        return true
    }

    private fun place(x: Float, y: Float): Boolean {
        if (nodes.size >= mMaxCount) {
            if (!toasted) listener?.onToastMaxCount(mMaxCount)
            toasted = true
            return false
        }
        nodes.add(BrushElementInfo(x, y))
        listener?.onPointsChange(nodes)
        invalidate()
        return true
    }

    fun clear() {
        nodes.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = icon ?: return
        for (node in nodes) {
            rect.set(node.x - elementWidth / 2f, node.y - elementHeight / 2f,
                node.x + elementWidth / 2f, node.y + elementHeight / 2f)
            canvas.drawBitmap(bitmap, null, rect, null)
        }
    }
}
