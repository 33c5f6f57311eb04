package com.teldafen.mobile.meipai.gift.animation.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A layer of the live room that gift animations are drawn in. */
class GiftAnimationLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
