/*
 * A face sticker group with numeric ids, mapped from the config.
 */
package com.teldafen.mobile.meipai.facesticker.entity

class MeipaiFaceStickerGroupEntity(val id: Long, val name: String, val stickers: List<Sticker>) {

    class Sticker(val id: Long, val icon: String, val url: String)
}
