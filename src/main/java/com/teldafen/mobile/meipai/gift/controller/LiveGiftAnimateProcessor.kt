package com.teldafen.mobile.meipai.gift.controller

import android.content.Context

import com.teldafen.mobile.meipai.gift.animation.decoder.AbstractAnimateDecoder
import com.teldafen.mobile.meipai.gift.animation.decoder.sub.LiveEggAnimateDecoder
import com.teldafen.mobile.meipai.gift.animation.model.GiftMessage
import com.teldafen.mobile.meipai.gift.animation.view.GiftAnimationLayout

/**
 * Hands each gift message to the decoder of its type. The little gifts and their eggs share the bottom layout.
 */
class LiveGiftAnimateProcessor(
    context: Context?,
    bottomLayout: GiftAnimationLayout?,
    thirdLayout: GiftAnimationLayout?,
    topLayout: GiftAnimationLayout?,
    flag: Boolean
) {
    val eggDecoder = LiveEggAnimateDecoder(context!!, bottomLayout!!)
    private val decoders: List<AbstractAnimateDecoder> = listOf(eggDecoder)

    fun setLiveEggAttachListener(listener: LiveEggAnimateDecoder.ILiveGiftEggAttachListener) {
        eggDecoder.setLiveEggAttachListener(listener)
    }

    /** False when no decoder takes the message's type. */
    fun addGiftMessage(message: GiftMessage): Boolean =
        decoders.firstOrNull { it.desireGiftMessageType() == message.type }?.dealWithGiftMessage(message) ?: false

    fun release() {
        decoders.forEach { it.clear() }
    }
}
