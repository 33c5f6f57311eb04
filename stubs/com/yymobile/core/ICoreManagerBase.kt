// Stand-in for the host app's core manager: the cores that plug-ins register, and the channel core.
package com.yymobile.core

import java.util.concurrent.ConcurrentHashMap

object ICoreManagerBase {
    private val cores = ConcurrentHashMap<Class<*>, Any>()
    private val channelLinkCore = ChannelLinkCore()

    fun <T : Any> registerCore(cls: Class<T>, core: T) {
        cores[cls] = core
    }

    fun getCore(cls: Class<*>): Any? = cores[cls]

    fun getChannelLinkCore() = channelLinkCore
}

/** The channel the user is in: its mute list and its members' roles. */
class ChannelLinkCore {
    class ChannelInfo(val topSid: Long, val subSid: Long)

    var currentChannelInfo = ChannelInfo(0, 0)
    val forbiddenTextUserIdList: MutableList<Long> = java.util.concurrent.CopyOnWriteArrayList()
    val roles = ConcurrentHashMap<Long, Int>()

    @Suppress("UNUSED_PARAMETER")
    fun forbidUserComment(topSid: Long, subSid: Long, forbid: Boolean, uid: Long, callback: Runnable?) {
        forbiddenTextUserIdList.remove(uid)
        if (forbid) forbiddenTextUserIdList.add(uid)
        callback?.run()
    }

    @Suppress("UNUSED_PARAMETER")
    fun setUserChannelRoler(topSid: Long, subSid: Int, uid: Long, fromRole: Int, toRole: Int) {
        roles[uid] = toRole
    }
}
