// Stand-in for the SVGA animation player's drawable: renders nothing of the entity, it only carries it.
package com.opensource.svgaplayer

import android.graphics.Color
import android.graphics.drawable.ColorDrawable

class SVGADrawable(val videoItem: SVGAVideoEntity) : ColorDrawable(Color.TRANSPARENT)
