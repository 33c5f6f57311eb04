// Stand-in for the host app's plug-in bridge: the APIs that the host registers for its plug-ins.
package com.yy.mobile.replugin

import java.util.concurrent.ConcurrentHashMap

object ApiBridge {
    private val apis = ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> register(cls: Class<T>, api: T) {
        apis[cls] = api
    }

    fun <T> getApi(cls: Class<T>): T? = cls.cast(apis[cls])
}
