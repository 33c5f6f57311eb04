/*
 * Tests MeipaiMorePageComponent, the list of actions on a user's card. args builds the card's
 * arguments for user 2. open shows the page, idles until the blacklist query answers, and returns
 * the item texts. tap finds an item by its text, clicks the row the adapter builds for it, and
 * checks that the page closed. Actions write to LiveServer and ChannelLinkCore, so the next open
 * shows their effect. Which items appear depends on who opens the card, from which area, and
 * whether the target is an anchor.
 */
package com.teldafen.mobile.meipai.personalcard

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.widget.ListView

import com.teldafen.mobile.meipai.TestHost
import com.teldafen.mobile.meipai.chat.model.MPPublicChatViewModel
import com.teldafen.mobile.meipai.personalcard.MeipaiPersonalCardBuilder.FromWhereArea
import com.teldafen.mobile.meipai.personalcard.MeipaiPersonalCardBuilder.FromWhoType
import com.teldafen.mobile.meipai.userinfo.MeiPaiUserInfoCore
import com.yymobile.core.ChannelLinkCore
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.LiveServer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MorePageTest {
    private lateinit var activity: FragmentActivity
    private lateinit var page: MeipaiMorePageComponent
    private val channel = ICoreManagerBase.getChannelLinkCore()

    @Before
    fun setUp() {
        activity = TestHost.start()
        channel.currentChannelInfo = ChannelLinkCore.ChannelInfo(100, 200)
    }

    private fun args(who: FromWhoType, where: FromWhereArea, isAnchor: Boolean = false) = Bundle().apply {
        putLong("PERSONAL_CARD_UID", USER)
        putSerializable("PERSONAL_CARD_FROM_WHO_TYPE", who)
        putSerializable("PERSONAL_CARD_FROM_WHERE_AREA", where)
        // This message becomes the last line of a report made from the chat.
        putString("PERSONAL_CARD_MESSAGE_SEND", "spam")
        putBoolean("PERSONAL_CARD_IS_ANCHOR", isAnchor)
    }

    /** Opens the page as the card does and reads its items once the blacklist query has answered. */
    private fun open(arguments: Bundle = args(FromWhoType.ANCHOR, FromWhereArea.OTHER)): List<String> {
        page = MeipaiMorePageComponent().apply { this.arguments = arguments }
        page.show(activity.supportFragmentManager, "more")
        TestHost.idle()
        // The page's whole view is the ListView.
        val list = page.view as ListView
        return (0 until list.adapter.count).map { (list.adapter.getItem(it) as MeipaiMorePageAdapter.MoreItemClick).text }
    }

    /** Taps an item as the user would; the page closes after it. */
    private fun tap(text: String) {
        val list = page.view as ListView
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MeipaiMorePageAdapter.MoreItemClick).text == text }
        // getView builds a fresh row; clicking it goes through the adapter's click handling.
        list.adapter.getView(position, null, list).performClick()
        TestHost.idle()
        assertFalse(page.isAdded)
    }

    @Test
    fun anAnchorBlacklistsMutesAndDemotesFromThePage() {
        // The default arguments open the card as the anchor from the OTHER area.
        assertEquals(listOf("设为管理员", "加入黑名单", "禁言", "举报", "取消"), open())
        tap("加入黑名单")
        assertTrue(LiveServer.isBlacklisted(TestHost.VIEWER, USER))
        // After blacklisting, the second item offers to remove the user from the blacklist.
        assertEquals("移除黑名单", open()[1])
        tap("禁言")
        assertEquals(listOf(USER), channel.forbiddenTextUserIdList)
        assertEquals("已禁言", open()[2])
        tap("已禁言")
        assertTrue(channel.forbiddenTextUserIdList.isEmpty())

        // With the user holding role 200, the first item offers removal, and tapping it sets the
        // role to 25.
        channel.roles[USER] = 200
        assertEquals("取消管理员", open()[0])
        tap("取消管理员")
        assertEquals(25, channel.roles[USER])
    }

    @Test
    fun reportsCarryWhatTheCardCameFrom() {
        val chat = MPPublicChatViewModel.get(activity)
        // The report collects the reported user's chat lines in order, skips other users' lines,
        // and adds the card's message at the end.
        chat.onPublicChat(USER, "hi")
        chat.onPublicChat(TestHost.VIEWER, "hello")
        chat.onPublicChat(USER, "ok")
        open(args(FromWhoType.AUDIENCE, FromWhereArea.CHAT_USER))
        tap("举报")
        TestHost.idle()
        val report = LiveServer.reports.single()
        assertEquals(TestHost.VIEWER, report.reporter)
        assertEquals(listOf("hi", "ok", "spam"), report.content)

        LiveServer.reports.clear()
        LiveServer.users[USER] = LiveServer.User("主播", true)
        // Loads the user's info into the cache, so a report on a second anchor can carry the
        // nickname.
        MeiPaiUserInfoCore.requestMPPersonalCardUserInfo(USER, MeiPaiUserInfoCore.CacheStrategy.TimeLimitedCache).test()
        open(args(FromWhoType.AUDIENCE, FromWhereArea.SECOND_ANCHOR))
        tap("举报")
        TestHost.idle()
        assertEquals(listOf("主播"), LiveServer.reports.single().content)
        assertEquals("anchor", LiveServer.reports.single().kind)
    }

    @Test
    fun theItemsFollowTheViewerAndTheArea() {
        val plain = listOf("加入黑名单", "举报", "取消")
        // An administrator may mute an ordinary user but not an anchor.
        assertEquals(listOf("加入黑名单", "禁言", "举报", "取消"), open(args(FromWhoType.ADMINISTRATOR, FromWhereArea.OTHER)))
        assertEquals(plain, open(args(FromWhoType.ADMINISTRATOR, FromWhereArea.OTHER, isAnchor = true)))
        assertEquals(plain, open(args(FromWhoType.AUDIENCE, FromWhereArea.OTHER)))
        assertEquals(plain, open(args(FromWhoType.ANCHOR, FromWhereArea.PK_FRIEND_INVITED)))
        assertEquals(plain, open(args(FromWhoType.ANCHOR, FromWhereArea.SECOND_ANCHOR, isAnchor = true)))
        // An empty bundle gives the same full list as the anchor opening from the OTHER area.
        assertEquals(listOf("设为管理员", "加入黑名单", "禁言", "举报", "取消"), open(Bundle()))
    }

    companion object {
        private const val USER = 2L
    }
}
