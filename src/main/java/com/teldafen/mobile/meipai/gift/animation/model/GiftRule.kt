package com.teldafen.mobile.meipai.gift.animation.model

/** center_position: the image's center as fractions of its width and height. */
class GiftRule(@JvmField val center_position: FloatArray? = null)
