// Stand-in for the host app's sign-in: the uid of the user that the host has logged in.
package com.yy.mobile.bizmodel.login

object LoginUtil {
    private var uid = 0L

    fun getUid() = uid

    fun login(uid: Long) {
        this.uid = uid
    }
}
