/*
 * Loads the emotion filter config through MPLiveRoomConfigMgr and maps it with
 * FaceStickerDataMapper into face sticker groups, returned as an RxJava Single; getInstance hands
 * out one lazily built shared instance.
 */
package com.teldafen.mobile.meipai.facesticker.repository

import com.teldafen.mobile.meipai.config.MPLiveRoomConfigMgr
import com.teldafen.mobile.meipai.config.data.MPEmotionFilterConfigV2
import com.teldafen.mobile.meipai.facesticker.entity.MeipaiFaceStickerGroupEntity

import io.reactivex.Single

class MeipaiFaceStickerRepository {

    @Throws(NumberFormatException::class)
    fun requestFaceStickerData(): Single<List<MeipaiFaceStickerGroupEntity>> {
        return MPLiveRoomConfigMgr.requestConfig(MPEmotionFilterConfigV2::class.java)
                .map {
                    FaceStickerDataMapper.invoke(it)
                }
    }

    companion object {
        @Volatile
        private var mInstance: MeipaiFaceStickerRepository? = null

        fun getInstance(): MeipaiFaceStickerRepository {
            // The second null check under the lock stops two threads that both saw null from
            // building separate instances, and @Volatile lets the unlocked read see the finished
            // write.
            return mInstance ?: synchronized(this) {
                mInstance ?: MeipaiFaceStickerRepository().apply {
                    mInstance = this
                }
            }
        }
    }
}
