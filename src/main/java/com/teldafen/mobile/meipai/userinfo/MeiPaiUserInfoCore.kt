/*
 * Serves a user's nickname from a per-uid in-memory cache or from the live server. Server answers
 * are stored with their fetch time, and the time-limited strategy reuses entries younger than one
 * minute.
 */
package com.teldafen.mobile.meipai.userinfo

import android.os.SystemClock

import com.yymobile.core.LiveServer

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.ConcurrentHashMap

object MeiPaiUserInfoCore {

    enum class CacheStrategy {
        /** A cached answer younger than CACHE_MS is used as it is. */
        TimeLimitedCache
    }

    class MPUserInfo(val uid: Long, val nickname: String)

    private const val CACHE_MS = 60_000L

    private class Cached(val time: Long, val info: MPUserInfo)

    /**
     * Concurrent, because doOnSuccess writes on an io thread while callers may read from other
     * threads.
     */
    private val cache = ConcurrentHashMap<Long, Cached>()

    fun requestMPPersonalCardUserInfo(uid: Long, strategy: CacheStrategy): Single<MPUserInfo> {
        val cached = cache[uid]
        if (strategy == CacheStrategy.TimeLimitedCache && cached != null &&
            SystemClock.elapsedRealtime() - cached.time < CACHE_MS) {
            return Single.just(cached.info)
        }
        return Single.fromCallable { MPUserInfo(uid, LiveServer.user(uid).nickname) }
            .subscribeOn(Schedulers.io())
            .doOnSuccess { cache[uid] = Cached(SystemClock.elapsedRealtime(), it) }
    }

    fun getMPBasicUserInfoFromCache(uid: Long): MPUserInfo? = cache[uid]?.info
}
