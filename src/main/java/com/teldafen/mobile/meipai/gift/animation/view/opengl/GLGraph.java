package com.teldafen.mobile.meipai.gift.animation.view.opengl;

/**
 * 一个纹理四边形：左上角(x, y)、宽高都是gl坐标，每个顶点 x, y, z, u, v
 */
public class GLGraph {
	private static final short[] QUAD_INDICES = {0, 1, 2, 0, 2, 3};

	private final int mTextureId;
	private final float mAlpha;
	private final float[] mVertices;

	public GLGraph(int textureId, float x, float y, float width, float height, float alpha) {
		mTextureId = textureId;
		mAlpha = alpha;
		mVertices = new float[]{
				x, y, 0, 0, 0,
				x, y - height, 0, 0, 1,
				x + width, y - height, 0, 1, 1,
				x + width, y, 0, 1, 0};
	}

	public float[] getVertices() {
		return mVertices;
	}

	/**
	 * A new array each call: GLCanvas.put shifts the one it gets in place.
	 */
	public short[] getIndices() {
		return QUAD_INDICES.clone();
	}

	public int getTextureId() {
		return mTextureId;
	}

	public float getAlpha() {
		return mAlpha;
	}
}
