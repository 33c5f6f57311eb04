/*
 * Callback for a gift's new position, with its egg, after the gift moves.
 */
package com.teldafen.mobile.meipai.gift.animation.callback

import com.teldafen.mobile.meipai.gift.animation.gifttarget.GiftTarget

interface OnGiftPositionChangedListener {
    fun onChanged(giftTarget: GiftTarget, eggTarget: GiftTarget?, left: Float, top: Float)
}
