/*
 * Shows a banner announcing a gift egg, with a light sweep across it. startAnimation measures the
 * view, slides it in from the left, holds it, fades it out, then hides it and reports true through
 * endCallBack. When the slide starts, maskLight is sized to the banner, and generateMask prepares
 * the bitmaps. lightAnimation then drives updateMaskLightPos, which redraws the light image
 * clipped to a rounded rectangle. clear ends both the banner animation and the light animation.
 */
package com.teldafen.mobile.meipai.gift.animation.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.support.v4.view.animation.PathInterpolatorCompat
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.teldafen.mobile.meipai.R
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.ResolutionUtils
import com.yy.mobile.util.log.MLog

class MarqueueInTopPublicChatView(animationView: ViewGroup) {

    private val nickNameTxt: TextView
    private val taskNameTv: TextView
    var animationView: View = animationView
    private var sets = AnimatorSet()

    /**
     * This is the height of both bitmaps and of the rounded rectangle drawn into the mask.
     */
    private var viewHeight = ResolutionUtils.convertDpToPixel(40.0f, BasicConfig.getInstance().appContext)
    private var mRectRoundRadius = ResolutionUtils.convertDpToPixel(33f, BasicConfig.getInstance().appContext)

    val maskLight: ImageView

    /**
     * DST_IN keeps the light pixels already drawn only where the mask bitmap is opaque.
     */
    private val dstInMode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    private var targetBitmap: Bitmap? = null
    private var centerX = 0

    var roundMaskBitmap: Bitmap? = null
    private var canvas : Canvas? = null
    private val paint = Paint()
    private val mClearPaint = Paint()

    private var lightAnimator: ValueAnimator? = null

    var endCallBack : ((Boolean)->Unit)? = null

    companion object {
        private const val TAG = "MarqueueInTopPublicChatView"
    }

    init {
        nickNameTxt = animationView.findViewById(R.id.nickName)
        taskNameTv = animationView.findViewById(R.id.taskNameTv)
        maskLight = animationView.findViewById(R.id.maskLight)
        mClearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    @SuppressLint("SetTextI18n")
    fun setInfo(nick: String, taskName: String) {
        nickNameTxt.text = nick
        taskNameTv.text = "成功激活了" + taskName + "礼物彩蛋"
    }


    fun startAnimation() {
        // Ending the old set fires its onAnimationEnd, so the view is hidden and endCallBack(true)
        // runs before the new set is built. The alpha is reset because the old fade may have left
        // it at 0.
        if (sets.isRunning || sets.isStarted) {
            sets.end()
        }
        sets = AnimatorSet()
        animationView.alpha = 1.0f
        // Unspecified specs give the content's natural width. For example, a width of 600 px makes
        // the slide run from translationX -600 to 0.
        animationView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val trans = ObjectAnimator.ofFloat(animationView, "translationX", -animationView.measuredWidth * 1.0f, 0.0f)
            .setDuration(250)
        val alphaNode = ObjectAnimator.ofFloat(animationView, "alpha", 1.0f, 0.0f).apply {
            interpolator = LinearInterpolator()
            // Because the animators play in sequence, the fade begins 4500 ms after the 250 ms
            // slide ends, so the banner is gone about 5000 ms after the start.
            startDelay = 4500
            duration = 250
        }
        sets.playSequentially(trans, alphaNode)
        sets.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                animationView.apply {
                    if (this.visibility != View.GONE) {
                        this.visibility = View.GONE
                    }
                }
                endCallBack?.invoke(true)
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                animationView.apply {
                    if (this.visibility != View.VISIBLE) {
                        this.visibility = View.VISIBLE
                    }
                }
                //根据动画view的宽度来决定，mask的宽度
                val lp = maskLight.layoutParams
                // The mask spans the measured banner width so the sweep covers the whole text.
                lp.width = animationView.measuredWidth
                maskLight.layoutParams = lp
                generateMask(animationView.measuredWidth)
                lightAnimation()
                MLog.info(TAG, "width = ${animationView.measuredWidth}")
            }
        })
        sets.start()
    }

    private fun endAnimation() {
        sets.end()
        lightAnimator?.end()
    }

    /**
     * 生成扫光蒙版
     *
     */
    fun generateMask(width: Int) {
        // Bitmaps and canvas are created on the first call, and again when the width changes.
        if (targetBitmap?.width != width) {
            // The target bitmap is width by viewHeight pixels and is shown by maskLight.
            targetBitmap = Bitmap.createBitmap(width, viewHeight.toInt(), Bitmap.Config.ARGB_8888)
            maskLight.setImageBitmap(targetBitmap)
        }
        if (canvas?.width != width) {
            // The canvas is rebuilt when the width changes so it draws into the current
            // targetBitmap.
            canvas = Canvas(targetBitmap!!)
        }
        if (roundMaskBitmap?.width != width) {
            // The mask is an anti-aliased opaque rounded rectangle with transparent corners, drawn
            // once for each width.
            roundMaskBitmap = Bitmap.createBitmap(width, viewHeight.toInt(), Bitmap.Config.ARGB_8888) // 创建一个Bitmap
            val c = Canvas(roundMaskBitmap!!)                         // 将bitmap注入到Canvas
            val p = Paint()
            p.isAntiAlias = true               //设置抗锯齿
            val r = RectF(0f, 0f, 1.0f * width, viewHeight)
            c.drawRoundRect(r, mRectRoundRadius, mRectRoundRadius, p)
        }
    }

    /**
     * 扫光动画
     */
    fun lightAnimation() {
        if (lightAnimator != null) {
            // Ending the previous sweep stops its updates before a new animator replaces it.
            lightAnimator?.end()
        }
        // With a single value, the animator runs up to the measured width over 1250 ms. Each
        // animated value becomes the light's x position.
        lightAnimator = ValueAnimator.ofFloat(1.0f * animationView.measuredWidth).setDuration(1250)
        lightAnimator?.let {
            it.interpolator = PathInterpolatorCompat.create(0.46f, 0.0f, 0.19f, 1f)
            it.addUpdateListener { animation ->
                updateMaskLightPos(animation.animatedValue as Float, roundMaskBitmap!!)
            }
        }
        lightAnimator?.start()
    }

    /**
     * 更新扫光遮罩位置
     */
    fun updateMaskLightPos(posX: Float, mask: Bitmap) {
        // The whole target is cleared, then the light image is drawn at posX.
        canvas?.let {
            // Clearing first removes the light from the previous frame, so only one copy is drawn
            // at posX.
            it.drawPaint(mClearPaint)
            it.drawBitmap(BitmapFactory.decodeResource(BasicConfig.getInstance().appContext.resources, R.drawable.meipai_giftegg_broadcast_light), posX, 0f, null)
        }

        // The mask is drawn with DST_IN so light outside the rounded rectangle is removed. The
        // xfermode is then reset so the paint has no mode left over.
        paint.xfermode = dstInMode
        //绘制蒙版bitmap
        canvas?.drawBitmap(mask, 0f, 0f, paint)
        paint.xfermode = null
        // The bitmap is set again so maskLight shows the redrawn frame.
        maskLight.setImageBitmap(targetBitmap)
    }


    /**
     * Ending the set hides the banner and invokes endCallBack(true), and ending the light animator
     * stops the sweep.
     */
    fun clear() {
        endAnimation()
    }
}
