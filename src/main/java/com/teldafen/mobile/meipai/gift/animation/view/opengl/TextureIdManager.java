/*
 * Loads bitmaps from a raw resource id, a file path or a given Bitmap, and caches them in an LRU
 * cache keyed by that resource object. getResourceData fills the cache with bitmaps only;
 * initTexture uploads a bitmap to a GL texture and then recycles it. When an entry is removed it
 * frees whichever it still holds: its live bitmap, or otherwise its texture id.
 */
package com.teldafen.mobile.meipai.gift.animation.view.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TextureIdManager {

	private TextureLruCache textureMap = new TextureLruCache(getMaxCacheSize()) {

		protected void entryRemoved(boolean evicted, Object key, TextureData oldValue, TextureData newValue) {
			super.entryRemoved(evicted, key, oldValue, newValue);
			if (oldValue != null) {
				// An entry with a live bitmap frees only that bitmap. One whose bitmap is null or
				// recycled, such as a bitmap passed through initTexture, has its textureId deleted
				// instead, which needs a current GL context on this thread.
				if (oldValue.bitmap != null && !oldValue.bitmap.isRecycled()) {
					oldValue.bitmap.recycle();
					oldValue.bitmap = null;
				} else {
					GLES20.glDeleteTextures(1, new int[] { oldValue.textureId }, 0);
				}
			}
		}

	};

	/**
	 * 计算缓存大小
	 */
	private int getMaxCacheSize() {
		final long availableMemory = Runtime.getRuntime().maxMemory();
		// Target ~20% of the available heap.
		return (int) (availableMemory * 0.2f);
	}

	/**
	 * resource: 资源id、本地文件路径或Bitmap
	 * 
	 */
	public TextureData getResourceData(Context context, Object resource, int resourceWidth, int resourceHeight) {
		// A resource that failed to load is never cached, so it is retried on every call.
		if (textureMap.get(resource) != null) {
			return textureMap.get(resource);
		}
		final TextureData data = new TextureData();
		InputStream is = null;
		Bitmap bitmapTmp = null;
		try {
			if (resource instanceof Integer) {
				is = context.getResources().openRawResource((int) resource);
				bitmapTmp = BitmapFactory.decodeStream(is);
			} else if (resource instanceof String) {
				// 本地路径 sd卡:/mnt/sdcard
				is = new FileInputStream((String) resource);
				bitmapTmp = BitmapFactory.decodeStream(is);
			} else if (resource instanceof Bitmap) {
				// A passed-in Bitmap is stored as it is.
				bitmapTmp = (Bitmap) resource;
			}
		} catch (IOException e) {
			// Read or open failures, including a missing file, and running out of memory while
			// decoding all return null and cache nothing.
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// This is also reached for a resource of any other type.
		if (bitmapTmp == null) {
			return null;
		}
		data.bitmap = bitmapTmp;
		data.size = getBitmapSize(bitmapTmp);
		// textureId, width and height stay 0 here; only the bitmap and its byte size are set.
		textureMap.put(resource, data);
		return data;
	}

	/**
	 * 获取位图元素的大小，以字节为单位
	 */
	public int getBitmapSize(Bitmap value) {
		if (value != null) {
			// Example: a 100x50 ARGB_8888 bitmap has 400 row bytes, giving 400*50 = 20000 bytes.
			return value.getRowBytes() * value.getHeight();
		}
		return 0;
	}

	/**
	 * This must run on the GL thread, and it leaves the new texture bound to GL_TEXTURE_2D.
	 */
	public static int initTexture(Bitmap bitmapTmp) {
		//生成纹理id的数组
		int[] textures=new int[1];
		//生成纹理
		GLES20.glGenTextures
		(
				1, //产生的纹理id的数量
				textures, //纹理id的数组
				0 //偏移量
		);
		// The settings below use no mipmaps and clamp both axes to the edge. OpenGL ES 2.0
		// requires this for non-power-of-two textures.
		int textureId=textures[0];
		//将此纹理绑定到2D纹理目标上
		GLES20.glBindTexture
		(
				GLES20.GL_TEXTURE_2D, //纹理类型
				textureId
		);
		//设置缩小过滤为使用纹理中坐标最接近的一个像素的颜色作为需要绘制的像素颜色
		GLES20.glTexParameterf(
				GLES20.GL_TEXTURE_2D, //纹理类型
				GLES20.GL_TEXTURE_MIN_FILTER,
				GLES20.GL_NEAREST
		);
		//设置放大过滤为线性插值
		GLES20.glTexParameterf
		(
				GLES20.GL_TEXTURE_2D, //纹理类型
				GLES20.GL_TEXTURE_MAG_FILTER,
				GLES20.GL_LINEAR
		);
		//设置环绕方向S，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
		GLES20.glTexParameterf
		(
				GLES20.GL_TEXTURE_2D, //纹理类型
				GLES20.GL_TEXTURE_WRAP_S,
				GLES20.GL_CLAMP_TO_EDGE
		);
		//设置环绕方向T，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
		GLES20.glTexParameterf
		(
				GLES20.GL_TEXTURE_2D, //纹理类型
				GLES20.GL_TEXTURE_WRAP_T,
				GLES20.GL_CLAMP_TO_EDGE
		);
		//根据以上指定的参数，生成一个2D纹理
		GLUtils.texImage2D
		(
				GLES20.GL_TEXTURE_2D, //纹理类型
				0,
				bitmapTmp, //纹理图像
				0 //纹理边框尺寸
		);
		//生成了纹理就释放该图片
		bitmapTmp.recycle();
		// The bitmap was recycled above, so callers must not use it again; only the returned id
		// remains usable.
		return textureId;
	}

	public static class TextureData {
		// GLES20.glGenTextures生成的纹理id
		public int textureId;
		/**
		 * Byte count from getBitmapSize.
		 */
		public int size;
		public float width;
		public float height;
		public Bitmap bitmap;
	}
}
