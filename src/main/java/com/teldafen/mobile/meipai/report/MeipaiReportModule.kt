/*
 * Builds a report from the logged-in user against a uid, with a kind tag and text content. The
 * report is sent on the io scheduler, and a toast is shown on the main thread when sending
 * succeeds.
 */
package com.teldafen.mobile.meipai.report

import android.support.v4.app.FragmentActivity
import android.widget.Toast

import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.ui.widget.toast.ToastCompat
import com.yymobile.core.LiveServer

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Sends reports on a user to the server, from the logged-in user, and tells the user once sent. */
class MeipaiReportModule(private val activity: FragmentActivity) {

    fun reportAnchor(uid: Long, nickname: String) = send(uid, "anchor", listOf(nickname))

    fun reportChatAudience(uid: Long, messages: List<String>) = send(uid, "chat", messages)

    fun reportNormalAudience(uid: Long) = send(uid, "normal", emptyList())

    private fun send(uid: Long, kind: String, content: List<String>) {
        // The reporter's uid is read when send is called, not when the request runs.
        val report = LiveServer.Report(LoginUtil.getUid(), uid, kind, content)
        Completable.fromAction { LiveServer.report(report) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ ToastCompat.makeText(activity, "举报成功", Toast.LENGTH_SHORT).show() }, {})
    }
}
