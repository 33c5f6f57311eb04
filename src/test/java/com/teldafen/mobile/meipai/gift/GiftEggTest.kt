/*
 * Tests gift eggs: pictures or videos tied to a little gift that LiveGiftAnimateProcessor places
 * in the bottom GiftAnimationLayout. setUp builds the bottom and top layouts and registers them
 * with GiftProcessorManager; only the type-1 call that passes a bottom layout creates a processor.
 * It then adds a 100x120 little gift at (20, 500), which the egg attach listener returns. send
 * posts a GiftMessage of type -11 and idles so the egg decoder runs. The tests check where the egg
 * is placed, that it follows and leaves with its little gift, that one player is reused for mp4
 * eggs, and the top banner.
 */
package com.teldafen.mobile.meipai.gift

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.teldafen.mobile.meipai.R
import com.teldafen.mobile.meipai.TestHost
import com.teldafen.mobile.meipai.gift.animation.gifttarget.GiftImageTarget
import com.teldafen.mobile.meipai.gift.animation.gifttarget.GiftTarget
import com.teldafen.mobile.meipai.gift.animation.model.GiftMessage
import com.teldafen.mobile.meipai.gift.animation.model.GiftRule
import com.teldafen.mobile.meipai.gift.animation.view.GiftAnimationLayout
import com.teldafen.mobile.meipai.gift.animation.view.MarqueueInTopPublicChatView
import com.teldafen.mobile.meipai.gift.controller.LiveGiftAnimateProcessor
import com.yy.transvodplayer.VideoPlayerView

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class GiftEggTest {
    private lateinit var activity: FragmentActivity
    private lateinit var bottom: GiftAnimationLayout
    private lateinit var processor: LiveGiftAnimateProcessor
    private lateinit var littleGift: GiftImageTarget

    @Before
    fun setUp() {
        activity = TestHost.start()
        // AsyncTask work runs on the calling thread, so the decoded egg already exists when idle
        // returns.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        bottom = GiftAnimationLayout(activity)
        val top = GiftAnimationLayout(activity)
        activity.setContentView(FrameLayout(activity).also {
            it.addView(bottom)
            it.addView(top)
        })
        val manager = GiftProcessorManager.instances
        // The manager is a shared instance, so a processor left over from an earlier test is
        // disposed of first.
        manager.onDisponse()
        manager.registerStateToInitAnimationProcessor(activity, 2, null, top)
        // A type-2 registration that has only a top layout creates no processor.
        assertNull(manager.mLiveGiftAnimateProcessor)
        manager.registerStateToInitAnimationProcessor(activity, 1, bottom, null)
        processor = manager.mLiveGiftAnimateProcessor!!
        littleGift = GiftImageTarget(Bitmap.createBitmap(100, 120, Bitmap.Config.ARGB_8888))
        // The little gift sits at x 20, y 500; its height of 120 puts its middle at 560, which is
        // used for the egg's y.
        littleGift.addTo(activity, bottom, 20f, 500f, 0, 0, GiftTarget.GiftFrom.LIVE_EGG)
        processor.setLiveEggAttachListener { littleGift }
    }

    private fun send(path: String, rule: GiftRule? = null) {
        processor.addGiftMessage(GiftMessage(path, -11, rule))
        TestHost.idle()
    }

    @Test
    fun anImageEggFollowsItsLittleGiftAndGoesWithIt() {
        // The rule's center (0.5, 0.25) of a 200x160 egg is the point (100, 40).
        send(TestHost.png("egg.png", 200, 160), GiftRule(floatArrayOf(0.5f, 0.25f)))
        val egg = bottom.getChildAt(0) as ImageView
        // The egg is inserted at index 0, beneath the little gift.
        assertEquals(2, bottom.childCount)
        // 230dp less the rule's center x (100); the little gift's middle (500 + 60) less the rule's center y (40).
        assertEquals(130f, egg.translationX)
        assertEquals(520f, egg.translationY)

        // The egg follows the little gift's y: 300 + 60 - 40 = 320.
        littleGift.translateGiftImageY(300f)
        assertEquals(320f, egg.translationY)

        // Dismissing the little gift also removes its egg and brings the decoder's count back to
        // zero.
        littleGift.dismiss()
        assertEquals(1, bottom.childCount)
        assertEquals(0, processor.eggDecoder.currentEggGiftSize)
    }

    @Test
    fun anEggOfADismissedLittleGiftShowsNothing() {
        // The little gift is gone before its egg arrives, so no egg view is added.
        littleGift.dismiss()
        send(TestHost.png("egg.png", 200, 160))
        assertEquals(1, bottom.childCount)
        assertEquals(0, processor.eggDecoder.currentEggGiftSize)
    }

    @Test
    fun mp4EggsShareOnePlayerWhoseEndDismissesTheEgg() {
        for (name in listOf("a.mp4", "b.mp4")) {
            // ShadowMediaPlayer can only play sources it has info for; each video here lasts 1000
            // ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(name), ShadowMediaPlayer.MediaInfo(1000, 0))
        }
        send("a.mp4")
        val players = (0 until bottom.childCount).map { bottom.getChildAt(it) }.filterIsInstance<VideoPlayerView>()
        assertEquals(1, players.size)
        send("b.mp4")
        // Index 1 holds the egg for b.mp4, the one now playing.
        val playing = processor.eggDecoder.mEggsList[1]
        assertEquals(2, bottom.childCount)
        // The second mp4 is loaded into the first player instead of a new player view.
        assertEquals(DataSource.toDataSource("b.mp4"), shadowOf(players[0].player).dataSource)

        // 1100 ms runs past the 1000 ms video, and its completion removes the playing egg.
        TestHost.idle(1100)
        assertTrue(playing !in processor.eggDecoder.mEggsList)
        assertEquals(0, processor.eggDecoder.currentEggGiftSize)

        // Disposing drops the processor and its player view, leaving only the little gift.
        GiftProcessorManager.instances.onDisponse()
        assertNull(GiftProcessorManager.instances.mLiveGiftAnimateProcessor)
        assertEquals(1, bottom.childCount)
    }

    @Test
    fun theEggIsPlacedByItsImageCenterOrPinnedLeftWhenAsWideAsTheScreen() {
        val decoder = processor.eggDecoder
        fun egg(width: Int) = GiftImageTarget(Bitmap.createBitmap(width, 160, Bitmap.Config.ARGB_8888))
        // With -1 for both rule values, the egg is centered on its own image: x is 130 as in the
        // first test, and y is 560 - 80 = 480.
        assertArrayEquals(floatArrayOf(130f, 480f), decoder.updateGiftEggPosition(littleGift, egg(200), -1f, -1f), 0f)
        val screenWide = activity.resources.displayMetrics.widthPixels
        // An egg as wide as the screen is pinned to x 0.
        assertEquals(0f, decoder.updateGiftEggPosition(littleGift, egg(screenWide), -1f, -1f)[0])
        littleGift.dismiss()
        // A dismissed little gift gives no position at all.
        assertNull(decoder.updateGiftEggPosition(littleGift, egg(200), -1f, -1f))
    }

    @Test
    fun theBannerSlidesInWithItsTextsAndHidesAfterFiveSeconds() {
        val banner = activity.layoutInflater.inflate(R.layout.meipai_giftegg_top_chat_banner, null) as ViewGroup
        activity.setContentView(banner)
        val marquee = MarqueueInTopPublicChatView(banner)
        var ended: Boolean? = null
        marquee.endCallBack = { ended = it }
        marquee.setInfo("小美", "星光")
        marquee.startAnimation()
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals("小美", banner.findViewById<TextView>(R.id.nickName).text.toString())
        assertEquals("成功激活了星光礼物彩蛋", banner.findViewById<TextView>(R.id.taskNameTv).text.toString())
        // 6000 ms covers the slide-in and the five-second hold; the banner then hides and the end
        // callback receives true.
        TestHost.idle(6000)
        assertNotNull(marquee.roundMaskBitmap)
        assertEquals(View.GONE, banner.visibility)
        assertEquals(true, ended)

        // A longer nickname widens the banner, and both mask bitmaps are rebuilt at its measured
        // width.
        marquee.setInfo("小美和她的朋友们", "星光")
        marquee.startAnimation()
        assertEquals(banner.measuredWidth, marquee.roundMaskBitmap!!.width)
        assertEquals(banner.measuredWidth, (marquee.maskLight.drawable as BitmapDrawable).bitmap.width)
    }
}
