/*
 * Holds face sticker state for the UI: on construction it subscribes once to the repository's
 * sticker groups and stores the result in mEmotionList, while notifyPageChange records the
 * selected page in mPageSelected. The subscription lives in a CompositeDisposable that onCleared
 * disposes, and errors are only logged, so on failure mEmotionList keeps no value.
 */
package com.teldafen.mobile.meipai.facesticker.view_model

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.teldafen.mobile.meipai.facesticker.entity.MeipaiFaceStickerGroupEntity
import com.teldafen.mobile.meipai.facesticker.repository.MeipaiFaceStickerRepository
import com.yy.mobile.util.log.MLog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class MeipaiFaceStickerViewModel(val repository: MeipaiFaceStickerRepository) : ViewModel() {
    private var mDisposable: CompositeDisposable = CompositeDisposable()

    var mEmotionList: MutableLiveData<List<MeipaiFaceStickerGroupEntity>> = MutableLiveData()

    var mPageSelected: MutableLiveData<Int> = MutableLiveData()

    var mCurrentSticker: String? = null

    init {
        mDisposable.add(
                repository.requestFaceStickerData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    MLog.info(TAG, "-- requestFaceStickerData list: $it")
                    mEmotionList.value = it
                }, {
                    MLog.info(TAG, "-- requestFaceStickerData error: $it")
                })
        )
    }

    override fun onCleared() {
        mDisposable.dispose()
    }

    fun notifyPageChange(pos: Int) {
        MLog.info(TAG, "-- notifyPageChange pos = $pos")
        mPageSelected.value = pos
    }

    companion object {
        private const val TAG = "MeipaiFaceStickerViewModel"
    }

}
