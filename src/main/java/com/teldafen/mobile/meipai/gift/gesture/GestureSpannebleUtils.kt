/*
 * Builds the gesture gift popup's tip texts as spannables: a guide line that ends in a yellow
 * tappable link, and a cost line with the gift icon inline. The last icon url and its decoded
 * bitmap are kept between calls, so repeated cost tips for the same gift decode the file once.
 */
package com.teldafen.mobile.meipai.gift.gesture

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View

class GestureSpannebleUtils {
    private var iconUrl: String? = null
    private var icon: Bitmap? = null

    /** The guide tip; its link part calls onGuideClick. */
    fun createGeneralSpannable(context: Context, onGuideClick: () -> Unit): SpannableStringBuilder {
        val builder = SpannableStringBuilder("在画板上画出图案，即可送出手势礼物 ")
        val start = builder.length
        builder.append("查看示例")
        // The span receives taps only if its TextView uses LinkMovementMethod.
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onGuideClick()

            override fun updateDrawState(ds: TextPaint) {
                // Only the color is set here; skipping super leaves out the default link
                // underline.
                ds.color = Color.parseColor("#FFDD00")
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    /** "已画 count 个 [icon]，共 cost" handed to onCreated; the icon, decoded once per url, shows when its file decodes. */
    fun createCostTipSpannable(context: Context, count: Int, iconUrl: String, cost: Int,
                               onCreated: (SpannableStringBuilder) -> Unit) {
        if (iconUrl != this.iconUrl) {
            this.iconUrl = iconUrl
            // A file that fails to decode leaves icon null, and tips are built without the image
            // until the url changes.
            icon = BitmapFactory.decodeFile(iconUrl)
        }
        val builder = SpannableStringBuilder("已画${count}个")
        icon?.let {
            val icon = BitmapDrawable(context.resources, it)
            // The icon is a 16dp square: at density 3 that is 48 pixels.
            val size = context.resources.displayMetrics.density * ICON_DP
            icon.setBounds(0, 0, size.toInt(), size.toInt())
            builder.append(" ", ImageSpan(icon), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        builder.append("，共${cost}")
        onCreated(builder)
    }

    companion object {
        private const val ICON_DP = 16
    }
}
