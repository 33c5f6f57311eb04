package com.teldafen.mobile.meipai

import com.teldafen.mobile.meipai.gift.core.IMPGiftCore
import com.teldafen.mobile.meipai.gift.core.MPGiftCore
import com.yymobile.core.ICoreManagerBase

/**
 * The plug-in's start: the host calls init once when it loads the plug-in.
 */
object MeipaiPlugin {
    fun init() {
        ICoreManagerBase.registerCore(IMPGiftCore::class.java, MPGiftCore())
    }
}
