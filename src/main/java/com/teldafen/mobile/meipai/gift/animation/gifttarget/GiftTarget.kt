package com.teldafen.mobile.meipai.gift.animation.gifttarget

import android.content.Context
import android.view.ViewGroup

import com.teldafen.mobile.meipai.gift.animation.callback.OnGiftPositionChangedListener
import com.teldafen.mobile.meipai.gift.animation.model.GiftMessage
import com.teldafen.mobile.meipai.gift.animation.model.GiftRule

/**
 * A gift on screen: where it stands, the egg attached to it, and who hears when it moves or goes.
 */
abstract class GiftTarget {

    interface GiftImageDismissListener {
        fun onGiftDismiss(target: GiftTarget)
    }

    enum class GiftFrom { LIVE_EGG }

    var giftMessage: GiftMessage? = null
    var eggTarget: GiftTarget? = null
    var giftPositionChangedListener: OnGiftPositionChangedListener? = null
    var giftImageDismissListener: GiftImageDismissListener? = null
    var isImageTargetDismiss = false
        private set
    var giftImageLeft = 0f
        private set
    var giftImageTop = 0f
        private set

    val giftRule: GiftRule?
        get() = giftMessage?.giftRule

    abstract val giftImageWidth: Int
    abstract val giftImageHeight: Int

    abstract fun addTo(context: Context, group: ViewGroup, left: Float, top: Float, index: Int, width: Int, from: GiftFrom)

    /** Moves the image to top and tells the position listener, with the egg. */
    abstract fun translateGiftImageY(top: Float)

    /** Takes the image off screen and frees it. */
    abstract fun recycle()

    fun setGiftImagePosition(left: Float, top: Float) {
        giftImageLeft = left
        giftImageTop = top
    }

    /** The gift goes: its egg goes with it, then the dismiss listener hears. */
    open fun dismiss() {
        isImageTargetDismiss = true
        eggTarget?.dismiss()
        giftImageDismissListener?.onGiftDismiss(this)
    }
}
