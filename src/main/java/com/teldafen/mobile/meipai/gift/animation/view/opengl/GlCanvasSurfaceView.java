/*
 * An abstract GLSurfaceView that sets up GL, paces frames and converts screen pixels to GL units
 * for subclasses that draw textures. When the surface is created, the renderer builds the shader
 * program, a MatrixState and a GLCanvas. Each frame it waits out the rest of the frame interval,
 * clears, and wraps the subclass's onTextureDraw between the canvas's preDraw and draw. The size
 * set in onSurfaceChanged feeds the coordinate helpers, which return 0 until a size is known.
 */
package com.teldafen.mobile.meipai.gift.animation.view.opengl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class GlCanvasSurfaceView extends GLSurfaceView {
	public GLCanvas mGLCanvas;
	public MatrixState mMatrixState;
	private SceneRenderer mRenderer;// 场景渲染器
	public int mFps = 25;

	public GlCanvasSurfaceView(Context context) {
		super(context);
		init();
	}

	public GlCanvasSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setEGLContextClientVersion(2); // 设置使用OPENGL ES2.0
		// This asks for RGBA at 8 bits each plus a 16-bit depth buffer. The alpha channel,
		// together with the translucent holder format, lets content below show through cleared
		// areas.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		mRenderer = new SceneRenderer();
		setRenderer(mRenderer);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setZOrderMediaOverlay(true);
		// The view starts in when-dirty mode, so frames render only on requestRender until
		// switchRenderMode(true) is called.
		switchRenderMode(false);
		textureIdManager = new TextureIdManager();
	}

	public void switchRenderMode(boolean continuously) {
		int renderMode = continuously ? GLSurfaceView.RENDERMODE_CONTINUOUSLY : GLSurfaceView.RENDERMODE_WHEN_DIRTY;
		setRenderMode(renderMode);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

	}

	public int width, height;
	public boolean hasCheckNpot;

	private class SceneRenderer implements GLSurfaceView.Renderer {
		public float xRatio;
		public float yRatio;
		private float ratio;

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {

			// 判断设备是否支持非2次幂纹理
			if (!hasCheckNpot) {
				// isSupportNpot sets hasCheckNpot, so this check and the notSupportNpotTexture
				// hook run at most once per view, even when the surface is recreated.
				if (!isSupportNpot()) {
					notSupportNpotTexture();
				}
			}

			// 设置屏幕背景色RGBA
			GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0f);
			GlProgramUtil.createAlphaShaderProgram();
			// 打开深度检测
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			// 关闭背面剪裁
			GLES20.glDisable(GLES20.GL_CULL_FACE);
			// 初始化变换矩阵
			mMatrixState = new MatrixState();
			mMatrixState.setInitStack();
			mGLCanvas = new GLCanvas(mMatrixState);
			lastUpdateTime = 0;
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		}

		public void onSurfaceChanged(GL10 gl, int width, int height) {
			GLES20.glViewport(0, 0, width, height);
			ratio = (float) width / height;
			//计算gl坐标系和屏幕坐标系比例 因为opengl假设view 高度为2 即-1到1
			GlCanvasSurfaceView.this.width = width;
			GlCanvasSurfaceView.this.height = height;
			// Both axes use one GL unit per height/2 pixels, which keeps pixels square. For
			// 1080x1920, yRatio is 2/1920 and the x range of ±0.5625 equals ±ratio.
			yRatio = 2.0f / height;
			xRatio = yRatio;
			// 设置正交投影
			mMatrixState.setProjectOrtho(-ratio, ratio, -1, 1f, 1f, 100 + 10);
			// 设置camera位置
			mMatrixState.setCamera(0, 0, 100, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
		}

		private long lastUpdateTime;
		@Override
		public void onDrawFrame(GL10 gl) {
			if (getVisibility() != VISIBLE) {
				return;
			}
			final long currentTime = AnimationUtils.currentAnimationTimeMillis();
			// mFps holds the frame interval in ms. With 40 and 10 ms elapsed, the renderer waits
			// 30 ms; gaps of 5 ms or less are not waited out.
			long remainTime = (mFps - (currentTime - lastUpdateTime));
			if (remainTime > 5) {
				try {
					synchronized (this) {
						wait(remainTime);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			lastUpdateTime = AnimationUtils.currentAnimationTimeMillis();
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			GLES20.glEnable(GLES20.GL_BLEND);
			// GL_ONE as the source factor fits the shader, which has already multiplied the color
			// channels by alpha.
			GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

			mGLCanvas.preDraw();// 刷新canvas，绘制前需要调用此方法
			onTextureDraw(mGLCanvas); // 绘制
			mGLCanvas.draw(); // 实际绘制，batch绘制
			GLES20.glDisable(GLES20.GL_BLEND);
		}
	}

	public TextureIdManager getTextureIdManager() {
		return textureIdManager;
	}

	public abstract void onTextureDraw(GLCanvas canvas);

	public GLCanvas getCanvas() {
		return mGLCanvas;
	}

	public float getGlCoordinatesX(float screenX) {
		if (width == 0) {
			return 0;
		}
		// Integer halving of width puts the origin at the center. On 1080x1920, screenX 1080 maps
		// to 540*2/1920 = 0.5625.
		screenX -= width / 2;
		return mRenderer.xRatio * screenX;
	}

	public float getGlCoordinatesY(float screenY) {
		if (height == 0) {
			return 0;
		}
		// Screen y grows downward and GL y grows upward, so the sign flips. On a height of 1920,
		// screenY 0 gives 1.
		screenY = height / 2 - screenY;
		return mRenderer.yRatio * screenY;

	}

	public float getGlImageWidth(int width) {
		return mRenderer.xRatio * width;
	}

	public float getGlImageHeight(int height) {
		return mRenderer.yRatio * height;
	}

	private TextureIdManager textureIdManager;

	public boolean isSupportNpot() {
		String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
		// This is a plain substring test on the extension list.
		boolean hasNpot = extensions.contains("GL_OES_texture_npot");
		hasCheckNpot = true;
		return hasNpot;
	}

	protected void notSupportNpotTexture() {

	}

	/**
	 * 设置帧率，mFps保存的是每帧间隔的毫秒数
	 * @param fps
	 */
	public void setFps(int fps) {
		if (fps > 0) {
			// The division is integer, so 60 fps gives 16 ms. An fps of 0 or less leaves the
			// interval unchanged.
			mFps = 1000 / fps;
		}
	}

}
