/*
 * Checks whether a user is on the logged-in user's server blacklist, or adds them to it; each
 * Single makes its server call only when subscribed.
 */
package com.teldafen.mobile.meipai.blacklist

import com.yy.mobile.bizmodel.login.LoginUtil
import com.yymobile.core.LiveServer

import io.reactivex.Single

/** The logged-in user's blacklist on the server. */
object MeipaiBlackListCore {

    fun queryBlackStatus(uid: Long): Single<Boolean> = Single.fromCallable { LiveServer.isBlacklisted(LoginUtil.getUid(), uid) }

    fun intoBlackList(uid: Long): Single<Boolean> = Single.fromCallable { LiveServer.blacklist(LoginUtil.getUid(), uid) }
}
