/*
 * Single entry point for room configs through the cache repo, which wraps the server repo; an
 * empty list makes first() fail the Single.
 */
package com.teldafen.mobile.meipai.config

import com.teldafen.mobile.meipai.config.data.MPLiveConfig

import io.reactivex.Single

object MPLiveRoomConfigMgr {

    private val repo = MPLiveCacheConfigRepo(MPLiveServerConfigRepo())

    /** The first config of the class's list. */
    fun <Config : MPLiveConfig> requestConfig(cls: Class<Config>): Single<Config> = repo.requestConfig(cls).map { it.first() }
}
