/*
 * Creates a LiveGiftAnimateProcessor only after both a bottom and a top GiftAnimationLayout have
 * been registered, tracking each arrival as a bit in an Int. onDisponse releases the processor and
 * resets the bits so registration can start over. One lazily created instance is shared through
 * instances.
 */
package com.teldafen.mobile.meipai.gift

import android.content.Context
import com.teldafen.mobile.meipai.gift.animation.view.GiftAnimationLayout
import com.teldafen.mobile.meipai.gift.controller.LiveGiftAnimateProcessor

class GiftProcessorManager {

    private var currentCreateProcessorState = 0
    private var mBottomLayout: GiftAnimationLayout? = null
    private var mTopLayout: GiftAnimationLayout? = null
    var mLiveGiftAnimateProcessor: LiveGiftAnimateProcessor? = null

    companion object {
        val instances by lazy {
            GiftProcessorManager()
        }
    }

    /**
     * 注册状态去创建动画处理器
     */
    fun registerStateToInitAnimationProcessor(context: Context?, type: Int, bottomLayout: GiftAnimationLayout?, topLayout: GiftAnimationLayout?) {
        when (type) {
            1 -> mBottomLayout = bottomLayout
            2 -> mTopLayout = topLayout
        }
        // Types 1 and 2 are separate bits. Registering 1 and then 2 gives 0 or 1 = 1, then 1 or 2
        // = 3, which builds the processor. Repeating a type leaves the value unchanged.
        currentCreateProcessorState = currentCreateProcessorState or type
        if (currentCreateProcessorState == 3) {
            mLiveGiftAnimateProcessor = LiveGiftAnimateProcessor(context, mBottomLayout, null, mTopLayout, false)
        }
    }

    fun onDisponse() {
        mBottomLayout = null
        mTopLayout = null
        currentCreateProcessorState = 0
        mLiveGiftAnimateProcessor?.release()
        mLiveGiftAnimateProcessor = null
    }
}
