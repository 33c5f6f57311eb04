package com.teldafen.mobile.meipai.gift.gesture

/** The gift that the gesture popup draws with; giftIconUrl names a local image file. */
class GestureConfig(val giftIconUrl: String, val price: Int, val minCount: Int, val maxCount: Int, val giftId: Int)
