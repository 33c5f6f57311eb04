/*
 * Keeps the back key from closing the audience fans-club dialog while one of its inner panels is
 * open. It checks the medals manager layout first. If that layout is shown and not yet closed, the
 * listener shows the fans-open layout again, slides the manager out and hides it. Otherwise it
 * asks the dialog to hide the airborne members container if that container is visible and not yet
 * closed. Returning true consumes the key, and false lets the dialog handle back as usual.
 */
package com.teldafen.mobile.meipai.fansclub.audience

import android.content.DialogInterface
import android.support.constraint.ConstraintLayout
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import com.teldafen.mobile.meipai.R

class AudienceFansClubBackKeyListener(val dialog: AudienceFansClubDialog) : DialogInterface.OnKeyListener {
    override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // closeLayoutFansManager becomes true only when the slide-out ends, so this branch is
            // skipped once the manager has been closed.
            if (dialog.mLayoutFansManager != null
                && dialog.mLayoutFansManager?.visibility == View.VISIBLE
                && !dialog.closeLayoutFansManager
            ) {
                if (dialog.mLayoutFansOpen != null) {
                    if (dialog.mLayoutFansOpen?.visibility != View.VISIBLE) {
                        // The fans-open layout is shown at once, so it sits underneath while the
                        // manager slides away.
                        dialog.mLayoutFansOpen?.visibility = View.VISIBLE
                    }
                }
                // Slide the medals manager out by its own width before hiding it
                val animation = TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    1f,
                    Animation.RELATIVE_TO_SELF,
                    0f,
                    Animation.RELATIVE_TO_SELF,
                    0f
                )
                // The slide runs for 300 ms, and the manager keeps its place in the layout until
                // the end callback sets it to GONE.
                animation.duration = 300
                dialog.mLayoutFansManager?.startAnimation(animation)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {

                    }

                    // The manager is hidden only after the slide has played out, because hiding it
                    // earlier would cut the animation off.
                    override fun onAnimationEnd(animation: Animation?) {
                        if (dialog.mLayoutFansManager != null) {
                            if (dialog.mLayoutFansManager?.visibility != View.GONE) {
                                dialog.mLayoutFansManager?.visibility = View.GONE
                            }
                        }
                        dialog.closeLayoutFansManager = true
                    }

                    override fun onAnimationStart(animation: Animation?) {

                    }

                })
                // Consuming the key keeps the dialog open while only the inner panel closes.
                return true
            } else {
                // dialog.view must not be null here, because the !! operator throws otherwise.
                val airborneContainer =
                    dialog.view!!.findViewById<ConstraintLayout>(R.id.airborne_container)
                // This branch proceeds only when the container exists, is VISIBLE and
                // closeAirborneMembersView is false.
                if (!(airborneContainer == null || airborneContainer.visibility != View.VISIBLE || dialog.closeAirborneMembersView)) {
                    dialog.doHideAirborneMembers()
                    return true
                }
            }
        }
        // Other keys, and a back press with no open panel, fall through so the dialog gets default
        // handling.
        return false
    }
}
