/*
 * Tests the GL gift canvas under Robolectric, with GLES20 shadowed so every glDrawElements call is
 * recorded. The renderer is read from the private mRenderer field of GlCanvasSurfaceView and
 * driven by hand: created, sized to 400x800, then asked to draw one frame, in which onTextureDraw
 * puts two quads. The test checks that GLCanvas.put shifts each quad's indices past the vertices
 * already placed and that each quad gets its own draw call. It also checks the pixel-to-GL
 * conversions and the pixel data and caching of TextureIdManager.
 */
package com.teldafen.mobile.meipai.gift.animation.view.opengl

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLSurfaceView

import com.teldafen.mobile.meipai.TestHost

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowGLES20

import java.nio.Buffer

@RunWith(RobolectricTestRunner::class)
class GlCanvasTest {

    /** A quad that keeps the first indices it hands out, the ones that GLCanvas.put shifts. */
    class Quad(textureId: Int) : GLGraph(textureId, -0.5f, 0.5f, 1f, 1f, 0.8f) {
        /**
         * Stays null until the first getIndices call; later calls do not overwrite it.
         */
        var putIndices: ShortArray? = null

        override fun getIndices(): ShortArray = super.getIndices().also { if (putIndices == null) putIndices = it }
    }

    class TwoQuadsView(context: Context) : GlCanvasSurfaceView(context) {
        val quads = listOf(Quad(1), Quad(2))

        override fun onTextureDraw(canvas: GLCanvas) = quads.forEach { canvas.put(it) }
    }

    /** Keeps, for each glDrawElements, the first index it reads and how many. */
    @Implements(GLES20::class)
    class DrawRecordingGLES20 : ShadowGLES20() {
        companion object {
            /**
             * Kept in the companion so the static shadow method can record into it; the test
             * clears it first because it lives across tests.
             */
            val draws = mutableListOf<Pair<Int, Int>>()

            @JvmStatic
            @Implementation
            fun glDrawElements(mode: Int, count: Int, type: Int, indices: Buffer) {
                // The buffer's position is the first index read, and count is the number of
                // indices drawn.
                draws += indices.position() to count
            }
        }
    }

    @Test
    @Config(shadows = [DrawRecordingGLES20::class])
    fun aFrameDrawsEveryQuadPutInOneBatch() {
        DrawRecordingGLES20.draws.clear()
        val view = TwoQuadsView(TestHost.start())
        view.hasCheckNpot = true
        view.setFps(50)
        val renderer = GlCanvasSurfaceView::class.java.getDeclaredField("mRenderer")
            .apply { isAccessible = true }.get(view) as GLSurfaceView.Renderer
        renderer.onSurfaceCreated(null, null)
        renderer.onSurfaceChanged(null, 400, 800)
        renderer.onDrawFrame(null)

        // The second quad's indices are the first quad's plus 4, because its four vertices follow
        // those of the first quad.
        assertArrayEquals(shortArrayOf(0, 1, 2, 0, 2, 3), view.quads[0].putIndices)
        assertArrayEquals(shortArrayOf(4, 5, 6, 4, 6, 7), view.quads[1].putIndices)
        // Each quad is drawn once, from its own indices, under its own texture.
        assertEquals(listOf(0 to 6, 6 to 6), DrawRecordingGLES20.draws)
        // On the 400 px width, x 200 is the center (0 in GL), y 0 is the top (GL y points up), and
        // 200 px is half the width.
        assertEquals(0f, view.getGlCoordinatesX(200f), 0f)
        assertEquals(1f, view.getGlCoordinatesY(0f), 0f)
        assertEquals(0.5f, view.getGlImageWidth(200), 0f)
    }

    @Test
    fun texturesComeFromFilesOrBitmapsAndAreCached() {
        val context = TestHost.start()
        val manager = TextureIdManager()
        val path = TestHost.png("gift.png", 30, 20)
        val fromFile = manager.getResourceData(context, path, 30, 20)
        // Four bytes per pixel: 30 * 20 * 4 = 2400.
        assertEquals(30 * 20 * 4, fromFile.size)
        // A second request for the same path returns the cached array itself.
        assertSame(fromFile, manager.getResourceData(context, path, 30, 20))

        val bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        assertEquals(400, manager.getResourceData(context, bitmap, 10, 10).size)
        // A file that does not exist gives null rather than throwing.
        assertNull(manager.getResourceData(context, "$path.missing", 30, 20))
    }
}
