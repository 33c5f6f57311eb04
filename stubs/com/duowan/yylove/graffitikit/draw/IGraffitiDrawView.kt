// Stand-in for the graffiti kit's draw view callbacks.
package com.duowan.yylove.graffitikit.draw

import com.duowan.yylove.svgaexporter.entity.BrushElementInfo

interface IGraffitiDrawView {
    interface IPointsChange {
        fun onPointsChange(nodes: MutableList<BrushElementInfo>)

        fun onToastMaxCount(maxCount: Int)
    }
}
