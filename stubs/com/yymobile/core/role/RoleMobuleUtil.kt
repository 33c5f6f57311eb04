// Stand-in for the host app's role helper: reads the current channel's role table.
package com.yymobile.core.role

import com.yymobile.core.ICoreManagerBase

object RoleMobuleUtil {
    /** 25 is a plain member's role. */
    fun getUserRole(uid: Long): Int = ICoreManagerBase.getChannelLinkCore().roles[uid] ?: 25
}
