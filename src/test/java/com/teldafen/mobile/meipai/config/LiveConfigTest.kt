/*
 * Checks that config JSON placed in LiveServer.configs reaches its readers: the face-sticker view
 * model through MeipaiFaceStickerRepository, and MPLiveCacheConfigRepo wrapped around
 * MPLiveServerConfigRepo. The cache keeps the first answer for each config class, with two
 * exceptions: MPEmotionFilterConfigV2 is read fresh on every request, and failures are never
 * stored. TestHost.start runs before each test and empties the server maps, so each test must set
 * the configs it needs.
 */
package com.teldafen.mobile.meipai.config

import com.teldafen.mobile.meipai.TestHost
import com.teldafen.mobile.meipai.config.data.MPEmotionFilterConfigV2
import com.teldafen.mobile.meipai.config.data.MPExtensibleComponentConfig
import com.teldafen.mobile.meipai.facesticker.repository.MeipaiFaceStickerRepository
import com.teldafen.mobile.meipai.facesticker.view_model.MeipaiFaceStickerViewModel
import com.yymobile.core.LiveServer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveConfigTest {

    /**
     * Builds one MPEmotionFilterConfigV2 entry holding one group per argument, and each group
     * holds one sticker whose id is the group id followed by 1. For ("7", "8") this gives groups 7
     * and 8 with stickers 71 and 81, joined inside [{"groups":[ ... ]}].
     */
    private fun stickers(vararg groups: String) {
        LiveServer.configs["MPEmotionFilterConfigV2"] = groups.joinToString(",", "[{\"groups\":[", "]}]") {
            "{\"id\":\"$it\",\"name\":\"g$it\",\"stickers\":[{\"id\":\"${it}1\",\"icon\":\"i\",\"url\":\"u\"}]}"
        }
    }

    @Before
    fun setUp() {
        TestHost.start()
    }

    @Test
    fun stickerGroupsFromTheServerReachTheViewModel() {
        stickers("7", "8")
        val model = MeipaiFaceStickerViewModel(MeipaiFaceStickerRepository.getInstance())
        // The io work has already run in place, so idle only has to deliver the result the
        // repository posted to the main thread.
        TestHost.idle()
        assertEquals(listOf(7L, 8L), model.mEmotionList.value!!.map { it.id })
        assertEquals(71L, model.mEmotionList.value!![0].stickers[0].id)
        model.notifyPageChange(1)
        assertEquals(1, model.mPageSelected.value)
    }

    @Test
    fun aStickerIdThatIsNotANumberTakesTheErrorBranch() {
        // "seven" is not a number, so it cannot become the Long ids the first test reads; the
        // error branch runs and the list is never set.
        stickers("seven")
        val model = MeipaiFaceStickerViewModel(MeipaiFaceStickerRepository.getInstance())
        TestHost.idle()
        assertNull(model.mEmotionList.value)
    }

    @Test
    fun theCacheKeepsEachClassButTheEmotionFilterAndNoFailure() {
        val repo = MPLiveCacheConfigRepo(MPLiveServerConfigRepo())
        // With no config stored, the request fails with NoSuchElementException. The next request,
        // made after the config is set, still goes to the server, which shows the failure was not
        // cached.
        repo.requestConfig(MPExtensibleComponentConfig::class.java).test().assertError(NoSuchElementException::class.java)
        LiveServer.configs["MPExtensibleComponentConfig"] = "[{}]"
        repo.requestConfig(MPExtensibleComponentConfig::class.java).test().assertValue { it.size == 1 }
        LiveServer.configs["MPExtensibleComponentConfig"] = "[{},{}]"
        // The server now holds two entries, but the cache still returns the first list of one.
        repo.requestConfig(MPExtensibleComponentConfig::class.java).test().assertValue { it.size == 1 }

        stickers("1")
        repo.requestConfig(MPEmotionFilterConfigV2::class.java).test().assertValue { it[0].groups.size == 1 }
        stickers("1", "2")
        // The emotion filter config skips the cache, so the second group appears on the next
        // request.
        repo.requestConfig(MPEmotionFilterConfigV2::class.java).test().assertValue { it[0].groups.size == 2 }

        LiveServer.configs["MPExtensibleShowTimeConfig"] = "[{}]"
        // requestExtensibleConfig also needs the show-time config; once it is set, the second list
        // of the returned pair holds two items.
        repo.requestExtensibleConfig().test().assertValue { it.second.size == 2 }
    }
}
