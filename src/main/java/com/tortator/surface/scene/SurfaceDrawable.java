package com.tortator.surface.scene;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tortator.GameApp;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Home of the bitmap cache shared by the canvas sprites.
 */
public class SurfaceDrawable {

	/**
	 * Bitmaps decoded from assets (by path) or drawables (by id), kept until freeAllCache. A cached
	 * bitmap that a caller has recycled is decoded again on the next lookup.
	 */
	public static class BitmapPool {

		private static final String TAG = "BitmapPool";
		private static BitmapPool instance;

		private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

		public static synchronized BitmapPool instance() {
			if (instance == null) {
				instance = new BitmapPool();
			}
			return instance;
		}

		/**
		 * The bitmap of assets/assetPath, or null when there is none.
		 */
		public synchronized Bitmap getBitmapAsset(String assetPath) {
			if (assetPath == null) {
				return null;
			}
			Bitmap b = cache.get(assetPath);
			if (b == null || b.isRecycled()) {
				b = null;
				InputStream in = null;
				try {
					in = GameApp.instance().getAssets().open(assetPath);
					b = BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					Log.e(TAG, "no asset " + assetPath);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (Exception e) {
							// nothing to do
						}
					}
				}
				put(assetPath, b);
			}
			return b;
		}

		/**
		 * The bitmap of drawable drawId decoded at its pixel size, or null when the id is no bitmap
		 * drawable (for example -1).
		 */
		synchronized Bitmap getBitmapRes(int drawId) {
			String key = "@" + drawId;
			Bitmap b = cache.get(key);
			if (b == null || b.isRecycled()) {
				b = null;
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inScaled = false;
					b = BitmapFactory.decodeResource(GameApp.instance().getResources(), drawId, opts);
				} catch (Exception e) {
					Log.e(TAG, "no drawable " + drawId);
				}
				put(key, b);
			}
			return b;
		}

		private void put(String key, Bitmap b) {
			if (b != null) {
				cache.put(key, b);
			} else {
				cache.remove(key);
			}
		}

		/**
		 * Recycles and forgets every cached bitmap.
		 */
		public synchronized void freeAllCache() {
			for (Bitmap b : cache.values()) {
				if (!b.isRecycled()) {
					b.recycle();
				}
			}
			cache.clear();
		}
	}
}
