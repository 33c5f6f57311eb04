/*
 * Wraps another MPLiveConfigRepo and keeps the last successful list per config class in memory, so
 * later requests for that class skip the wrapped repo. Extensible config requests pass straight
 * through uncached.
 */
package com.teldafen.mobile.meipai.config

import com.teldafen.mobile.meipai.config.data.MPEmotionFilterConfigV2
import com.teldafen.mobile.meipai.config.data.MPExtensibleComponentConfig
import com.teldafen.mobile.meipai.config.data.MPExtensibleShowTimeConfig
import com.teldafen.mobile.meipai.config.data.MPLiveConfig

import io.reactivex.Single

import java.util.concurrent.ConcurrentHashMap

class MPLiveCacheConfigRepo(private val actual: MPLiveConfigRepo) : MPLiveConfigRepo {

    private val cache = ConfigMap()

    override fun <Config : MPLiveConfig> requestConfig(cls: Class<Config>): Single<List<Config>> {
        val lastResult = cache.get(cls)
        // MPEmotionFilterConfigV2 always reaches the wrapped repo even when a cached list exists;
        // each success then overwrites its entry.
        return if (lastResult != null && cls != MPEmotionFilterConfigV2::class.java) {
            // 复用最近的结果
            Single.just(lastResult)
        } else {
            // 没有可复用的历史结果，请求新的，并且保存起来
            actual.requestConfig(cls)
                .doOnSuccess {
                    // Only successful results are stored, so after an error the next call retries
                    // the wrapped repo.
                    cache.set(cls, it)
                }
        }
    }

    override fun requestExtensibleConfig(): Single<Pair<MPExtensibleShowTimeConfig, List<MPExtensibleComponentConfig>>> =
        actual.requestExtensibleConfig()

    private class ConfigMap {

        // Concurrent first requests for one class can both miss and both fetch; the last success
        // to store wins.
        private val inner = ConcurrentHashMap<Class<out MPLiveConfig>, List<MPLiveConfig>>()

        operator fun <Config : MPLiveConfig> set(
            cls: Class<Config>,
            config: List<Config>
        ) {
            @Suppress("UNCHECKED_CAST")
            inner[cls] = config as List<MPLiveConfig>
        }

        operator fun <Config : MPLiveConfig> get(cls: Class<Config>): List<Config>? {
            // Yields null when the class has no entry yet, which makes requestConfig fetch.
            @Suppress("UNCHECKED_CAST")
            return inner[cls] as? List<Config>
        }

    }

}
