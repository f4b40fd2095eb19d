/*
 * Keeps at most one looping player per track in static fields and sends both tracks through play
 * and clear. play creates and prepares a player on first use; after that it only sets the volume
 * and starts the player if it is not playing. clear stops and releases the player and returns
 * null; callers store the result back, so the next play builds a new player.
 */
package com.teltania.ttznm.sound;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.tortator.GameApp;
import com.tortator.util.SharedPreferenceUtil;

/**
 * Background music: the hall track (login and hall) and the room track, looped from assets.
 * Volumes are seek-bar values out of 100.
 */
public class MusicMgr {

	private static final String HALL_MUSIC = "audio/music/hall.ogg";
	private static final String ROOM_MUSIC = "audio/music/room.ogg";

	private static MediaPlayer hall;
	private static MediaPlayer room;

	public static void playHall() {
		// Uses the saved music volume setting.
		playHall(SharedPreferenceUtil.getYinyueYinLiangValue());
	}

	public static void playHall(int volume) {
		hall = play(hall, HALL_MUSIC, volume);
	}

	public static void clearHall() {
		hall = clear(hall);
	}

	public static void playRoom() {
		playRoom(SharedPreferenceUtil.getYinyueYinLiangValue());
	}

	public static void playRoom(int volume) {
		room = play(room, ROOM_MUSIC, volume);
	}

	public static void clearRoom() {
		room = clear(room);
	}

	public static boolean isRoomPlay() {
		return room != null && room.isPlaying();
	}

	private static MediaPlayer play(MediaPlayer mp, String path, int volume) {
		try {
			// A player is built only while the field is null, that is, on first use or after
			// clear.
			if (mp == null) {
				AssetFileDescriptor afd = GameApp.instance().getAssets().openFd(path);
				mp = new MediaPlayer();
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				// The descriptor is closed once setDataSource has taken the file region.
				afd.close();
				mp.setLooping(true);
				mp.prepare();
			}
			// Maps the 0 to 100 seek value to 0.0 to 1.0; for example, 60 gives 0.6 on both
			// channels.
			float v = volume / 100f;
			mp.setVolume(v, v);
			if (!mp.isPlaying()) {
				mp.start();
			}
		} catch (Exception e) {
			Log.w("MusicMgr", path, e);
			// On any failure the player is released and null is returned, so the field is cleared
			// and the next call starts over.
			clear(mp);
			return null;
		}
		return mp;
	}

	private static MediaPlayer clear(MediaPlayer mp) {
		if (mp != null) {
			try {
				// stop is wrapped so that release still runs if stop throws.
				mp.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mp.release();
		}
		return null;
	}
}
