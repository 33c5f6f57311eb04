/*
 * Fetches one class's configs from the live server by its simple name and parses the JSON list
 * with Gson; the extensible request zips two of these.
 */
package com.teldafen.mobile.meipai.config

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.teldafen.mobile.meipai.config.data.MPExtensibleComponentConfig
import com.teldafen.mobile.meipai.config.data.MPExtensibleShowTimeConfig
import com.teldafen.mobile.meipai.config.data.MPLiveConfig
import com.yymobile.core.LiveServer

import io.reactivex.Single
import io.reactivex.functions.BiFunction

/**
 * Asks the live server for a class's configs and parses its JSON list.
 */
class MPLiveServerConfigRepo : MPLiveConfigRepo {

    override fun <Config : MPLiveConfig> requestConfig(cls: Class<Config>): Single<List<Config>> = Single.fromCallable {
        // getParameterized builds List<cls> at runtime because Config is erased; without it Gson
        // would produce maps, not Config objects.
        Gson().fromJson<List<Config>>(LiveServer.config(cls.simpleName),
            TypeToken.getParameterized(List::class.java, cls).type)
    }

    /**
     * Fails if either request fails or if the show-time list is empty.
     */
    override fun requestExtensibleConfig(): Single<Pair<MPExtensibleShowTimeConfig, List<MPExtensibleComponentConfig>>> =
        Single.zip(requestConfig(MPExtensibleShowTimeConfig::class.java), requestConfig(MPExtensibleComponentConfig::class.java),
            BiFunction { showTime, components -> Pair(showTime.first(), components) })
}
