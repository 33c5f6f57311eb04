package com.teldafen.mobile.meipai.gift.animation.model

/** A gift to animate: its downloaded file, its message type and its placing rule. */
class GiftMessage(val giftLocalPath: String, val type: Int, val giftRule: GiftRule? = null)
