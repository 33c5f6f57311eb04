package com.teldafen.mobile.meipai.gift.gesture

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.duowan.yylove.graffitikit.IGraffitiResourceProvider

/** Gives the graffiti kit the gift icon: the image in the local file that the icon url names. */
class GestureResourceProviderCallback(val component: GestureGiftComponent) : IGraffitiResourceProvider {

    override fun getIconBitmap(iconUrl: String): Bitmap? = BitmapFactory.decodeFile(iconUrl)
}
