/*
 * Tests GestureGiftComponent, a dialog where strokes on a graffiti view lay out gift icons that
 * are then sent. open sets the viewer's verified flag on LiveServer and shows the dialog with a
 * GestureConfig; in the tests, 3 is the fewest elements that may be sent and 5 the most. stroke
 * sends a down event and a move event, and tap waits past the send button's guard. Sending writes
 * a screenshot and gesture.json under files/svga/temp. Tests cover the count guards, the network
 * guard, routing of unverified users to verification, and the guide animation.
 */
package com.teldafen.mobile.meipai.gift.gesture

import android.content.Context
import android.net.ConnectivityManager
import android.support.v4.app.FragmentActivity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.opensource.svgaplayer.SVGAImageView
import com.teldafen.mobile.meipai.R
import com.teldafen.mobile.meipai.TestHost
import com.teldafen.mobile.meipai.api.YY2MPVerifiedAction
import com.yy.mobile.replugin.ApiBridge
import com.yymobile.core.LiveServer

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import java.io.File

@RunWith(RobolectricTestRunner::class)
class GestureGiftTest {
    private lateinit var activity: FragmentActivity
    private lateinit var popup: GestureGiftComponent
    /**
     * Counts the calls made to the registered verification action.
     */
    private var verifyCalls = 0

    @Before
    fun setUp() {
        activity = TestHost.start()
        // This action only counts calls; it never runs onResult, so the user stays unverified.
        ApiBridge.register(YY2MPVerifiedAction::class.java, object : YY2MPVerifiedAction {
            override fun showVerifiedActivity(context: Context, onResult: Runnable?) {
                verifyCalls++
            }
        })
    }

    private fun open(verified: Boolean) {
        LiveServer.users[TestHost.VIEWER] = LiveServer.User("小美", verified)
        val icon = TestHost.png("icon.png", 8, 8)
        popup = GestureGiftComponent.newInstance(GestureConfig(icon, 20, 3, 5, 9))
        popup.show(activity.supportFragmentManager, "gesture")
        TestHost.idle()
    }

    private fun view(id: Int) = popup.view!!.findViewById<View>(id)

    /** A horizontal stroke of the given length on the draw view. */
    private fun stroke(length: Float) {
        val draw = popup.mGraffitiDrawView!!
        // The stroke starts at (10, 50) and the move ends it length pixels to the right.
        draw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 50f, 0))
        draw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10f + length, 50f, 0))
    }

    /** A tap past the send button's 500 ms guard, which reads the wall clock. */
    private fun tap(id: Int) {
        // A real sleep is used because the guard reads the wall clock, which the paused looper
        // does not advance.
        Thread.sleep(510)
        view(id).performClick()
        TestHost.idle()
    }

    @Test
    fun aDrawnPatternIsSentAsAScreenshotAndAnAnimation() {
        open(true)
        assertEquals(View.VISIBLE, view(R.id.user_is_verified_ly).visibility)
        // Elements stand 36 dp apart: a 100 px stroke holds 3.
        stroke(100f)
        assertEquals(3, popup.mElements!!.size)
        assertEquals(View.GONE, view(R.id.graffiti_center_tips_view).visibility)
        assertTrue(popup.mGraffitiBottomTipsTv!!.text.toString().startsWith("已画3个"))
        assertTrue(popup.mGraffitiBottomTipsTv!!.text.toString().endsWith("，共6"))

        // The io work waits here: canClick comes back only on the main thread, after it.
        val io = ArrayList<Runnable>()
        // Each io task is queued instead of run, so canClick can be checked between the steps of
        // the send.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { io += it } }
        tap(R.id.graffiti_bottom_send_btn)
        // Each queued step runs and its main-thread result is delivered; canClick stays false
        // until the queue is empty.
        while (io.isNotEmpty()) {
            io.removeAt(0).run()
            assertFalse(popup.canClick)
            TestHost.idle()
        }
        val dir = File(activity.filesDir, "svga/temp")
        assertTrue(File(dir, "screenshot.png").length() > 0)
        val json = File(dir, "gesture.json").readText()
        // The first element sits at the stroke's start and the next one at x 82.
        assertTrue(json, json.contains("\"x\":10.0,\"y\":50.0") && json.contains("\"x\":82.0"))
        assertTrue(popup.canClick)
    }

    @Test
    fun sendIsGuardedByCountsVerificationAndNetwork() {
        open(true)
        // Clearing before anything is drawn shows a toast instead.
        tap(R.id.pannel_clear_btn)
        assertEquals("你还未开始创作噢~", ShadowToast.getTextOfLatestToast())
        // A 400 px stroke would hold more than five elements; the view stops at 5 and shows the
        // maximum toast.
        stroke(400f)
        assertEquals(5, popup.mElements!!.size)
        assertEquals("最多只能送出5个礼物", ShadowToast.getTextOfLatestToast())

        tap(R.id.pannel_clear_btn)
        assertEquals(View.VISIBLE, view(R.id.graffiti_center_tips_view).visibility)
        // A 40 px stroke gives fewer than three elements, so send is refused with the minimum
        // toast.
        stroke(40f)
        tap(R.id.graffiti_bottom_send_btn)
        assertEquals("至少使用3个礼物，才能赠送噢", ShadowToast.getTextOfLatestToast())

        stroke(100f)
        // With no active network, send shows a toast and no JSON file is written.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        tap(R.id.graffiti_bottom_send_btn)
        assertEquals("网络异常，请重试", ShadowToast.getTextOfLatestToast())
        assertFalse(File(activity.filesDir, "svga/temp/gesture.json").exists())
    }

    @Test
    fun anUnverifiedUserIsSentToVerification() {
        open(false)
        assertEquals(View.GONE, view(R.id.user_is_verified_ly).visibility)
        assertEquals(View.VISIBLE, view(R.id.user_not_verified_ly).visibility)
        // The verify button makes one call, and sending while unverified makes a second, so the
        // count is 2.
        tap(R.id.gesture_verified_btn)
        stroke(100f)
        tap(R.id.graffiti_bottom_send_btn)
        assertEquals(2, verifyCalls)
    }

    @Test
    fun theTipLinkPlaysTheGuideOnce() {
        open(true)
        val tip = popup.mGraffitiBottomTipsTv!!.text as Spanned
        // Clicks the link span inside the bottom tip, as a tap on it would.
        tip.getSpans(0, tip.length, ClickableSpan::class.java)[0].onClick(popup.mGraffitiBottomTipsTv!!)
        val guide = (view(R.id.svga_guide_ly) as FrameLayout).getChildAt(0) as SVGAImageView
        assertTrue(guide.isAnimating && guide.isClickable)
        // After 1100 ms the guide animation has stopped and the guide view can no longer be
        // clicked.
        TestHost.idle(1100)
        assertFalse(guide.isAnimating || guide.isClickable)
    }
}
