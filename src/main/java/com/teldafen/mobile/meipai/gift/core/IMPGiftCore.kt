package com.teldafen.mobile.meipai.gift.core

import io.reactivex.Single

interface IMPGiftCore {
    /** An upload token for the logged-in user; an empty file name lets the server name the file. */
    fun getBs2TokenReq(fileName: String): Single<MPGiftProtocol.PMeiPaiGestureGiftTokenRsq>
}
