package com.teldafen.mobile.meipai.api

import android.content.Context

/**
 * The host's real-name verification screen. The host implements it and registers it in ApiBridge.
 */
interface YY2MPVerifiedAction {
    fun showVerifiedActivity(context: Context, onResult: Runnable?)
}
