package com.teldafen.mobile.meipai.gift.core

class MPGiftProtocol {

    /** extendInfo carries "isRealNameUser" ("true" or "false") and "filename". */
    class PMeiPaiGestureGiftTokenRsq(val token: String, val extendInfo: Map<String, String>)
}
