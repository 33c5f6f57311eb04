/*
 * Holds the projection, camera and current model matrices as 16-float column-major arrays that
 * android.opengl.Matrix fills in place.
 */
package com.teldafen.mobile.meipai.gift.animation.view.opengl;

import android.opengl.Matrix;

/**
 * 变换矩阵：当前模型矩阵、摄像机矩阵、投影矩阵
 */
public class MatrixState {
	private final float[] mProjMatrix = new float[16];
	private final float[] mVMatrix = new float[16];
	private final float[] mCurrMatrix = new float[16];

	public void setInitStack() {
		Matrix.setIdentityM(mCurrMatrix, 0);
	}

	public void setProjectOrtho(float left, float right, float bottom, float top, float near, float far) {
		// orthoM gives a parallel projection, so a shape's drawn size does not depend on its
		// distance from the camera.
		Matrix.orthoM(mProjMatrix, 0, left, right, bottom, top, near, far);
	}

	public void setCamera(float cx, float cy, float cz, float tx, float ty, float tz,
						  float upx, float upy, float upz) {
		Matrix.setLookAtM(mVMatrix, 0, cx, cy, cz, tx, ty, tz, upx, upy, upz);
	}
}
