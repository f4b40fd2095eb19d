package com.teltania.ttznm.sound;

import java.util.HashMap;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.tortator.GameApp;
import com.tortator.util.SharedPreferenceUtil;

/**
 * Short effects from assets through one SoundPool, each loaded once and kept by its path. The
 * effect volume is the seek-bar value out of 100. Between soundStop and soundResume nothing plays.
 */
public class SoundManager {

	private static SoundPool pool;
	private static final HashMap<String, Integer> sounds = new HashMap<String, Integer>();
	private static boolean stopped;

	public static synchronized void play(String assetPath) {
		if (stopped) {
			return;
		}
		try {
			if (pool == null) {
				pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
				pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

					@Override
					public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
						// the first play of an effect waits for its load
						if (status == 0) {
							playLoaded(sampleId);
						}
					}
				});
			}
			Integer id = sounds.get(assetPath);
			if (id == null) {
				AssetFileDescriptor afd = GameApp.instance().getAssets().openFd(assetPath);
				sounds.put(assetPath, pool.load(afd, 1));
				afd.close();
			} else {
				playLoaded(id);
			}
		} catch (Exception e) {
			Log.w("SoundManager", assetPath, e);
		}
	}

	private static void playLoaded(int id) {
		if (stopped) {
			return;
		}
		float v = SharedPreferenceUtil.getYinXiaoYinLiangValue() / 100f;
		pool.play(id, v, v, 1, 0, 1f);
	}

	public static synchronized void soundStop() {
		stopped = true;
		if (pool != null) {
			pool.autoPause();
		}
	}

	public static synchronized void soundResume() {
		stopped = false;
		if (pool != null) {
			pool.autoResume();
		}
	}
}
