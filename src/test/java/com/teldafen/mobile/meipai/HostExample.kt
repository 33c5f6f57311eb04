/*
 * Drives the plug-in under Robolectric. It sets the app context, logs in user 1 with a seeded
 * server entry and registers the plug-in's cores. It then opens the gesture gift popup, the fans
 * club dialog, the level-up dialog and the more page in turn, printing what each shows, and
 * finally registers the gift layouts. Each popup is dismissed before the next one opens.
 */
package com.teldafen.mobile.meipai

import android.os.Bundle
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.ListView
import android.widget.TextView

import com.teldafen.mobile.meipai.fansclub.audience.AudienceFansClubDialog
import com.teldafen.mobile.meipai.fansclub.audience.LiveAudienceFansLevelUpDialog
import com.teldafen.mobile.meipai.gift.GiftProcessorManager
import com.teldafen.mobile.meipai.gift.animation.view.GiftAnimationLayout
import com.teldafen.mobile.meipai.gift.gesture.GestureConfig
import com.teldafen.mobile.meipai.gift.gesture.GestureGiftComponent
import com.teldafen.mobile.meipai.personalcard.MeipaiMorePageAdapter
import com.teldafen.mobile.meipai.personalcard.MeipaiMorePageComponent
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.config.BasicConfig
import com.yymobile.core.LiveServer

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host app's part, played under Robolectric: it loads the plug-in, opens its screens and prints what each shows.
 * Its name keeps it out of the default test run: mvn test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {

    /** Lets the server's answers come back to the main thread. */
    private fun settle() {
        // A fixed 300 ms wait for the io threads, not a guarantee; idling the main looper then
        // runs the results they posted.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun run() {
        BasicConfig.getInstance().appContext = RuntimeEnvironment.getApplication()
        LoginUtil.login(1)
        // Seeds user 1 in the live server's user table before any screen asks for it.
        LiveServer.users[1] = LiveServer.User("小美", true)
        // init registers MPGiftCore under IMPGiftCore before any screen opens.
        MeipaiPlugin.init()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        // The empty icon path decodes to no image; 10, 3, 20 and 1 are the price, minimum count,
        // maximum count and gift id.
        val gesture = GestureGiftComponent.newInstance(GestureConfig("", 10, 3, 20, 1))
        gesture.show(activity.supportFragmentManager, "gesture")
        settle()
        // The popup's view exists only once show and settle have let the fragment create it.
        val verified = gesture.view!!.findViewById<View>(R.id.user_is_verified_ly).visibility == View.VISIBLE
        println("gesture gift popup: verified=$verified, tip \"${gesture.mGraffitiBottomTipsTv!!.text}\"")
        gesture.dismiss()

        val fans = AudienceFansClubDialog()
        fans.show(activity.supportFragmentManager, "fans")
        settle()
        println("fans club dialog: fans panel shown=${fans.mLayoutFansOpen!!.visibility == View.VISIBLE}, " +
                "medals manager shown=${fans.mLayoutFansManager!!.visibility == View.VISIBLE}")
        fans.dismiss()

        val levelUp = LiveAudienceFansLevelUpDialog(activity, "7")
        levelUp.show()
        println("level-up dialog: ${levelUp.findViewById<TextView>(R.id.text_up_describe).text}")
        levelUp.dismiss()

        val more = MeipaiMorePageComponent()
        // The uid goes into the arguments, which the component hands to its presenter.
        more.arguments = Bundle().apply { putLong("PERSONAL_CARD_UID", 2) }
        more.show(activity.supportFragmentManager, "more")
        settle()
        val adapter = (more.view as ListView).adapter
        println("more page: " + (0 until adapter.count).joinToString { (adapter.getItem(it) as MeipaiMorePageAdapter.MoreItemClick).text })
        more.dismiss()

        // Two calls, each with a different one of the two layout slots filled, followed by a check
        // that a processor was created.
        GiftProcessorManager.instances.registerStateToInitAnimationProcessor(activity, 1, GiftAnimationLayout(activity), null)
        GiftProcessorManager.instances.registerStateToInitAnimationProcessor(activity, 2, null, GiftAnimationLayout(activity))
        println("gift layouts: processor ready=${GiftProcessorManager.instances.mLiveGiftAnimateProcessor != null}")
    }
}
