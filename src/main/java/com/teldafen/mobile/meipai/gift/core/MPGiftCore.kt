/*
 * Gets an upload token for the logged-in user from the live server on the io scheduler. The
 * real-name flag and the file name are repacked as strings into extendInfo.
 */
package com.teldafen.mobile.meipai.gift.core

import com.yy.mobile.bizmodel.login.LoginUtil
import com.yymobile.core.LiveServer

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class MPGiftCore : IMPGiftCore {

    override fun getBs2TokenReq(fileName: String): Single<MPGiftProtocol.PMeiPaiGestureGiftTokenRsq> = Single.fromCallable {
        val rsp = LiveServer.uploadToken(LoginUtil.getUid(), fileName)
        MPGiftProtocol.PMeiPaiGestureGiftTokenRsq(rsp.token,
            mapOf("isRealNameUser" to rsp.isRealName.toString(), "filename" to rsp.fileName))
    }.subscribeOn(Schedulers.io())
}
