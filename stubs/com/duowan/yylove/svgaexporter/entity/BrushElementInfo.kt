// Stand-in for the SVGA exporter's element: where one gift icon of a drawing stands (its center).
package com.duowan.yylove.svgaexporter.entity

data class BrushElementInfo(val x: Float, val y: Float)
