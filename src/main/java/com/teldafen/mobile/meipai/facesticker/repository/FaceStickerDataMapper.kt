package com.teldafen.mobile.meipai.facesticker.repository

import com.teldafen.mobile.meipai.config.data.MPEmotionFilterConfigV2
import com.teldafen.mobile.meipai.facesticker.entity.MeipaiFaceStickerGroupEntity

object FaceStickerDataMapper {

    /** The config's groups as entities; an id that is not a number throws NumberFormatException. */
    @Throws(NumberFormatException::class)
    operator fun invoke(config: MPEmotionFilterConfigV2): List<MeipaiFaceStickerGroupEntity> = config.groups.map { group ->
        MeipaiFaceStickerGroupEntity(group.id.toLong(), group.name,
            group.stickers.map { MeipaiFaceStickerGroupEntity.Sticker(it.id.toLong(), it.icon, it.url) })
    }
}
