package com.teldafen.mobile.meipai

import android.graphics.Bitmap
import android.os.Looper
import android.support.v4.app.FragmentActivity

import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.config.BasicConfig
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.LiveServer

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.io.File
import java.time.Duration

/** The host's part in the tests: its context, the logged-in user, the plug-in's start, an empty server. */
object TestHost {
    const val VIEWER = 1L

    fun start(): FragmentActivity {
        BasicConfig.getInstance().appContext = RuntimeEnvironment.getApplication()
        LoginUtil.login(VIEWER)
        MeipaiPlugin.init()
        // The io work runs in place; what comes back on the main thread waits for idle().
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        LiveServer.configs.clear()
        LiveServer.users.clear()
        LiveServer.blacklists.clear()
        LiveServer.reports.clear()
        ICoreManagerBase.getChannelLinkCore().forbiddenTextUserIdList.clear()
        ICoreManagerBase.getChannelLinkCore().roles.clear()
        return Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A PNG of the given size in the app's files folder. */
    fun png(name: String, width: Int, height: Int): String {
        val file = File(BasicConfig.getInstance().appContext.filesDir, name)
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }
}
