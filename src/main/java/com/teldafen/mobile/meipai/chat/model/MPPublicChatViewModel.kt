/*
 * Holds every public chat line in memory, tagged with its sender, and returns one sender's lines;
 * get gives each activity one shared instance.
 */
package com.teldafen.mobile.meipai.chat.model

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.support.v4.app.FragmentActivity

/** The room's public chat lines, with their senders, in the order they came. */
class MPPublicChatViewModel : ViewModel() {
    private val lines = mutableListOf<Pair<Long, CharSequence>>()

    fun onPublicChat(uid: Long, text: CharSequence) {
        lines.add(uid to text)
    }

    /**
     * Scans all lines on each call and keeps arrival order; a uid with no lines yields an empty
     * list.
     */
    fun requestPublicChatText(uid: Long): List<CharSequence> = lines.filter { it.first == uid }.map { it.second }

    companion object {
        fun get(activity: FragmentActivity): MPPublicChatViewModel =
            ViewModelProvider(activity, ViewModelProvider.NewInstanceFactory()).get(MPPublicChatViewModel::class.java)
    }
}
