/*
 * Shows a level-up popup with a transparent background and no title. It displays "Lv.<level>" next
 * to a heart image. onCreate makes both views invisible and builds a scale-in set for each. It
 * then plays the two sets together for 1500 ms, and the start callback reveals the views so they
 * grow from zero size. A tap anywhere on the content dismisses the popup, and dismiss ends all
 * three animator sets.
 */
package com.teldafen.mobile.meipai.fansclub.audience

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.teldafen.mobile.meipai.R

class LiveAudienceFansLevelUpDialog(context: Context, private var level: String) : Dialog(context) {
    var textUpDescribe: TextView? = null
    private var root: View? = null
    var image: ImageView? = null

    /**
     * These three sets are assigned only in onCreate, and dismiss reads them, so dismiss expects
     * onCreate to have run.
     */
    private lateinit var animatorLevel: AnimatorSet
    private lateinit var animatorImage: AnimatorSet
    private lateinit var viewAnimatorSet: AnimatorSet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val contentView = View.inflate(context, R.layout.meipai_live_fans_level_up_layout, null)
        setContentView(contentView)
        textUpDescribe = contentView.findViewById(R.id.text_up_describe)
        image = contentView.findViewById(R.id.image_heart)
        // For example, a level of "5" is shown as "Lv.5".
        textUpDescribe?.text = "Lv.$level"
        contentView.setOnClickListener {
            dismiss()
        }
        // INVISIBLE keeps the views' layout space, so the popup does not resize when they appear.
        if (textUpDescribe != null && textUpDescribe!!.visibility != View.INVISIBLE) {
            textUpDescribe!!.visibility = View.INVISIBLE
        }
        if (image != null && image!!.visibility != View.INVISIBLE) {
            image!!.visibility = View.INVISIBLE
        }
        // Both views must be in the inflated layout, because the !! operator throws on null even
        // though the checks above allow null.
        animatorLevel = createScaleInAnimator(textUpDescribe!!)
        animatorImage = createScaleInAnimator(image!!)
        viewAnimatorSet = AnimatorSet()
        viewAnimatorSet.playTogether(animatorLevel, animatorImage)
        // A duration set on the outer set applies to every child, so each scale runs for 1500 ms.
        viewAnimatorSet.duration = 1500
        viewAnimatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {

            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            // The views are revealed only here, when their scale is already 0, so they never flash
            // at full size.
            override fun onAnimationStart(animation: Animator?) {
                if (textUpDescribe != null && textUpDescribe!!.visibility != View.VISIBLE) {
                    textUpDescribe!!.visibility = View.VISIBLE
                }
                if (image != null && image!!.visibility != View.VISIBLE) {
                    image!!.visibility = View.VISIBLE
                }
            }

        })

        viewAnimatorSet.start()
    }

    override fun dismiss() {
        super.dismiss()
        // end() jumps each animator to its final value (scale 1) and stops it.
        animatorImage.end()
        animatorLevel.end()
        viewAnimatorSet.end()
    }

    /**
     * X and Y are scaled together from 0 to 1, and no duration is set here, so the enclosing set
     * supplies it.
     */
    private fun createScaleInAnimator(view: View): AnimatorSet {
        val animatorSet = AnimatorSet()
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f)
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator)
        return animatorSet
    }
}
