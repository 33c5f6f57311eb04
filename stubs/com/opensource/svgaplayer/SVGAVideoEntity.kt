// Stand-in for the SVGA animation player's entity: the animation file's bytes.
package com.opensource.svgaplayer

class SVGAVideoEntity(val data: ByteArray)
