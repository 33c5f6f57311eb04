/*
 * Exercises the back handling of AudienceFansClubDialog and the level-up dialog on a Robolectric
 * activity. Each test first shows the fans-club dialog. The back helper sends a full back key to
 * the dialog's window and returns whether the fragment is still added: true means an inner view
 * took the press, false means the dialog closed. The press is consumed first by the manager panel,
 * then by the airborne view, and only then does it close the dialog.
 */
package com.teldafen.mobile.meipai.fansclub

import android.support.v4.app.FragmentActivity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.teldafen.mobile.meipai.R
import com.teldafen.mobile.meipai.TestHost
import com.teldafen.mobile.meipai.fansclub.audience.AudienceFansClubDialog
import com.teldafen.mobile.meipai.fansclub.audience.LiveAudienceFansLevelUpDialog

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FansClubTest {
    private lateinit var activity: FragmentActivity
    private lateinit var dialog: AudienceFansClubDialog

    @Before
    fun setUp() {
        activity = TestHost.start()
        dialog = AudienceFansClubDialog()
        dialog.show(activity.supportFragmentManager, "fans")
        TestHost.idle()
    }

    /** A back press; false when it closed the dialog. */
    private fun back(): Boolean {
        // Both the down and the up event are sent, because a Dialog starts tracking back on key
        // down and cancels on key up.
        dialog.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialog.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // Idling lets the fragment manager finish the removal before isAdded is read.
        TestHost.idle()
        return dialog.isAdded
    }

    private fun view(id: Int) = dialog.view!!.findViewById<View>(id)

    @Test
    fun backClosesTheManagerThenTheAirborneViewThenTheDialog() {
        view(R.id.btn_fans_manager).performClick()
        assertEquals(View.GONE, view(R.id.layout_fans_open).visibility)
        assertTrue(back())
        assertEquals(View.VISIBLE, view(R.id.layout_fans_open).visibility)
        // The manager layout is set to GONE only when its closing animation ends, so 400 ms of
        // looper time is advanced before checking it.
        TestHost.idle(400)
        assertEquals(View.GONE, view(R.id.layout_fans_manager).visibility)

        view(R.id.btn_airborne_members).performClick()
        assertTrue(back())
        assertEquals(View.GONE, view(R.id.airborne_container).visibility)

        assertFalse(back())
    }

    @Test
    fun aManagerAlreadyClosingLeavesBackToTheAirborneView() {
        view(R.id.btn_fans_manager).performClick()
        // With the manager already marked as closing, the next back press skips the manager and
        // goes to the airborne view.
        dialog.closeLayoutFansManager = true
        view(R.id.btn_airborne_members).performClick()
        assertTrue(back())
        // The manager stays visible because the press closed the airborne view instead.
        assertEquals(View.VISIBLE, view(R.id.layout_fans_manager).visibility)
        assertEquals(View.GONE, view(R.id.airborne_container).visibility)
        assertFalse(back())
    }

    @Test
    fun levelUpShowsTheLevelScalingInAndATapDismissesIt() {
        val levelUp = LiveAudienceFansLevelUpDialog(activity, "7")
        levelUp.show()
        val text = levelUp.findViewById<TextView>(R.id.text_up_describe)
        assertEquals("Lv.7", text.text.toString())
        assertEquals(View.VISIBLE, text.visibility)
        assertEquals(View.VISIBLE, levelUp.findViewById<View>(R.id.image_heart).visibility)
        // The level text starts at scale 0 and reaches 1 within 1600 ms of looper time.
        assertEquals(0f, text.scaleX, 0.01f)
        TestHost.idle(1600)
        assertEquals(1f, text.scaleX, 0.01f)
        (text.parent as View).performClick()
        assertFalse(levelUp.isShowing)
    }
}
