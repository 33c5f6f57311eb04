/*
 * Collects the graphs to draw in one frame into shared vertex and index buffers, then draws each
 * graph with its own texture and alpha. The constructor points the shader attributes at the vertex
 * buffer once, so later calls only fill that buffer. Each frame must call preDraw, then put for
 * each graph, then draw. Indices are shifted at put time so that they address the combined vertex
 * buffer.
 */
package com.teldafen.mobile.meipai.gift.animation.view.opengl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GLCanvas {
	private GLGraph mGlGraphs[];
	private int mProgram;
	private int maPositionHandle;
	private int maTexCoorHandle;
	private int usTexHandle;
	private int mAlphaHandle;

	private MatrixState mMatrixState;

	// 顶点坐标数据缓冲
	private FloatBuffer mVertexBuffer;
	// 顶点绘制索引缓冲
	private ShortBuffer mIndicesBuffer;
	private int mCount = 0;
	private int mVerticesCount = 0;

	public GLCanvas(MatrixState matrixState) {
		// Each buffer gets 505*4*4 = 8080 bytes. That is 2020 floats (404 vertices of 5 floats)
		// for vertices, and 4040 shorts for indices.
		ByteBuffer vbb = ByteBuffer.allocateDirect(505 * 4 * 4);
		vbb.order(ByteOrder.nativeOrder());
		mVertexBuffer = vbb.asFloatBuffer();

		ByteBuffer ibb = ByteBuffer.allocateDirect(505 * 4 * 4);
		ibb.order(ByteOrder.nativeOrder());
		mIndicesBuffer = ibb.asShortBuffer();
		mGlGraphs = new GLGraph[100]; // 一个view预计100个glgraph足矣
		mMatrixState = matrixState;
		// The alpha program must already exist; the surface view creates it before it builds this
		// canvas.
		initShader(GlProgramUtil.getAlphaShaderProgram());
		mVertexBuffer.position(0);
		// 每个顶点5个float（xyz + uv），步长20字节
		GLES20.glVertexAttribPointer(
				maPositionHandle,
				3,
				GLES20.GL_FLOAT,
				false,
				20,
				mVertexBuffer);
		// Texture coordinates start at float 3 of each vertex. The pointer takes the buffer
		// position current at the call, so the position is moved only after the position pointer
		// is set.
		mVertexBuffer.position(3);
		GLES20.glVertexAttribPointer(
				maTexCoorHandle,
				2,
				GLES20.GL_FLOAT,
				false,
				20,
				mVertexBuffer);
		GLES20.glEnableVertexAttribArray(maPositionHandle);
		GLES20.glEnableVertexAttribArray(maTexCoorHandle);
	}


	private void initShader(int program) {
		mProgram = program;
		// 获取程序中顶点位置属性引用
		maPositionHandle = GLES20.glGetAttribLocation(
				mProgram,
				"aPosition");
		// 获取程序中顶点纹理属性引用
		maTexCoorHandle = GLES20.glGetAttribLocation(
				mProgram,
				"aTexCoor");


		usTexHandle = GLES20.glGetUniformLocation(
				mProgram,
				"sTexture");
		mAlphaHandle = GLES20.glGetUniformLocation(
				mProgram,
				"alpha");
		GLES20.glUseProgram(mProgram);
	}

	public MatrixState getMatrixState() {
		return mMatrixState;
	}

	public void preDraw() {
		// Rewinding lets the next frame's puts overwrite from the start, and data left past the
		// new end is never indexed.
		mIndicesBuffer.position(0);
		mVertexBuffer.position(0);
		mCount = 0;
		mVerticesCount = 0;
	}

	public void put(GLGraph glGraph) {
		// Once 100 graphs are held, further graphs are silently dropped for this frame.
		if (mCount >= mGlGraphs.length) { // 数组用的是栈操作， 超出数组一个就不可以了
			return;
		}
		float vertices[] = glGraph.getVertices();
		short indices[] = glGraph.getIndices();
		// Example: a first graph of 4 vertices keeps its indices 0..3, and a second graph's
		// indices 0,1,2 become 4,5,6.
		for (int i = 0; i < indices.length; i++) {// 每次put都需要更新索引位置，因为全部的vertices都在mVertexBuffer中
			indices[i] += mVerticesCount;
		}

		mVerticesCount += vertices.length / 5;// 更新顶点个数

		mVertexBuffer.put(vertices);
		mIndicesBuffer.put(indices);

		mGlGraphs[mCount++] = glGraph;
	}


	/**
	 * 逐个glgraph绑定纹理和透明度，按累计的索引个数分批调用drawElements
	 **/
	public void draw() {
		if (mCount <= 0) {
			return;
		}
		int drawnIndices = 0;

		mIndicesBuffer.position(0);

		for (int i = 0; i < mCount; i++) {
			final GLGraph graph = mGlGraphs[i];
			// 给喂给着色器
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, graph.getTextureId());
			GLES20.glUniform1i(usTexHandle, 0);
			GLES20.glUniform1f(mAlphaHandle, graph.getAlpha());
			// Each graph draws only its own indices, which start after those of the graphs before it.
			mIndicesBuffer.position(drawnIndices);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, graph.getIndices().length, GLES20.GL_UNSIGNED_SHORT, mIndicesBuffer);
			drawnIndices += graph.getIndices().length;
		}
	}

}
