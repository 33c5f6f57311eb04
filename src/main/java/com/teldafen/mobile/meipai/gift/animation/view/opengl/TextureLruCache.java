/*
 * Evicts the least recently used texture data once the sum of the entries' sizes passes maxSize;
 * an entry's size must not change while it is cached.
 */
package com.teldafen.mobile.meipai.gift.animation.view.opengl;

import android.util.LruCache;

/**
 * 纹理缓存，按TextureData.size（字节）计算大小
 */
public class TextureLruCache extends LruCache<Object, TextureIdManager.TextureData> {

	public TextureLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(Object key, TextureIdManager.TextureData value) {
		return value.size;
	}
}
