// Stand-in for the live service's servers, in memory: configs by key, users, upload tokens, blacklists, reports.
package com.yymobile.core

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object LiveServer {
    class User(val nickname: String, val isRealName: Boolean)
    class UploadToken(val token: String, val isRealName: Boolean, val fileName: String)
    class Report(val reporter: Long, val uid: Long, val kind: String, val content: List<String>)

    /** A key's configs as a JSON array. */
    val configs = ConcurrentHashMap<String, String>()
    val users = ConcurrentHashMap<Long, User>()
    val blacklists = ConcurrentHashMap<Long, MutableSet<Long>>()
    val reports = CopyOnWriteArrayList<Report>()

    fun config(key: String): String = configs[key] ?: throw NoSuchElementException("no config $key")

    fun user(uid: Long): User = users[uid] ?: throw NoSuchElementException("no user $uid")

    fun uploadToken(uid: Long, fileName: String): UploadToken {
        val token = UUID.randomUUID().toString()
        return UploadToken(token, user(uid).isRealName, fileName.ifEmpty { "$uid-$token.svga" })
    }

    fun isBlacklisted(owner: Long, uid: Long) = blacklists[owner]?.contains(uid) == true

    fun blacklist(owner: Long, uid: Long) = blacklists.getOrPut(owner) { ConcurrentHashMap.newKeySet() }.add(uid)

    fun report(report: Report) {
        reports.add(report)
    }
}
