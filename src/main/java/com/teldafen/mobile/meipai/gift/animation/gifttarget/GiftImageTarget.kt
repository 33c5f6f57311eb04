/*
 * Shows a gift as an ImageView of its bitmap inside a view group. The stored position is kept in
 * step with the view's translation. recycle removes the view and frees the bitmap.
 */
package com.teldafen.mobile.meipai.gift.animation.gifttarget

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView

/** A gift shown as an ImageView of its bitmap. */
class GiftImageTarget(var bitmap: Bitmap? = null) : GiftTarget() {
    var imageView: ImageView? = null
        private set

    override val giftImageWidth get() = bitmap?.width ?: 0
    override val giftImageHeight get() = bitmap?.height ?: 0

    override fun addTo(context: Context, group: ViewGroup, left: Float, top: Float, index: Int, width: Int, from: GiftFrom) {
        imageView = ImageView(context).apply {
            setImageBitmap(bitmap)
            translationX = left
            translationY = top
        }
        // The view's size is the bitmap's pixel size; with no bitmap it is 0 by 0.
        group.addView(imageView, index, ViewGroup.LayoutParams(giftImageWidth, giftImageHeight))
        setGiftImagePosition(left, top)
    }

    override fun translateGiftImageY(top: Float) {
        setGiftImagePosition(giftImageLeft, top)
        imageView?.translationY = top
        giftPositionChangedListener?.onChanged(this, eggTarget, giftImageLeft, top)
    }

    override fun recycle() {
        (imageView?.parent as? ViewGroup)?.removeView(imageView)
        imageView = null
        // Bitmap.recycle frees the pixels, so the bitmap cannot be drawn anywhere afterwards;
        // nulling it makes a second recycle harmless.
        bitmap?.recycle()
        bitmap = null
    }
}
