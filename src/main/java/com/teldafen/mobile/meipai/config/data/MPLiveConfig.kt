package com.teldafen.mobile.meipai.config.data

/**
 * A live room config. The server keeps each class's configs as a JSON list under the class's simple name.
 */
interface MPLiveConfig

/** The face sticker groups. Ids and versions come as strings. */
class MPEmotionFilterConfigV2(val groups: List<Group> = emptyList()) : MPLiveConfig {
    class Group(val id: String = "", val name: String = "", val stickers: List<Sticker> = emptyList())

    class Sticker(val id: String = "", val icon: String = "", val url: String = "")
}

class MPExtensibleShowTimeConfig : MPLiveConfig

class MPExtensibleComponentConfig : MPLiveConfig
