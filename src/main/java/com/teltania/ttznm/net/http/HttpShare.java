/*
 * Queries invitation counts, rewards, rank and logs on the login server, and fetches the share
 * text to open the system share chooser. The query calls post the uid passed in, not the stored
 * session. getShareInfoAndShowShare makes its network call on a new thread and hands the reply to
 * the main thread, where showShare builds the intent or shows a failure toast.
 */
package com.teltania.ttznm.net.http;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 邀请分享。The String calls return the reply body, null on failure.
 */
public class HttpShare {

	/** [已邀请人数, 本周新增数] */
	public static String get_Friend_Num(int uid) throws JSONException {
		return HttpLogin.post("/share/friend_num", "uid", uid);
	}

	/** [总邀请奖励, 可领取奖励] */
	public static String get_Invite_Award(int uid) throws JSONException {
		return HttpLogin.post("/share/invite_award", "uid", uid);
	}

	/** 领取邀请奖励 */
	public static String draw_Invite_Award(int uid) throws JSONException {
		return HttpLogin.post("/share/draw_award", "uid", uid);
	}

	/** 邀请排行 */
	public static String get_Invite_Rank() throws JSONException {
		return HttpLogin.post("/share/invite_rank");
	}

	/** 邀请记录 */
	public static String get_Invite_Log(int uid) throws JSONException {
		return HttpLogin.post("/share/invite_log", "uid", uid);
	}

	/**
	 * Asks the server for the invitation (title, content, url) in the background, then offers it
	 * to the apps that can send text.
	 */
	public static void getShareInfoAndShowShare(final Context ctx) {
		// A Handler on the main looper, so the chooser and the toast are started on the UI thread.
		final Handler ui = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final String res = HttpLogin.sendAsUser(HttpConfig.LOGIN_ADDR + "/share/info");
				ui.post(new Runnable() {
					@Override
					public void run() {
						showShare(ctx, res);
					}
				});
			}
		}.start();
	}

	private static void showShare(Context ctx, String res) {
		try {
			// A null or malformed reply ends in the catch, which leads to the same toast as a
			// non-zero result.
			JSONObject json = new JSONObject(res);
			if (json.optInt("result", -1) == 0) {
				String title = json.optString("title", "");
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, title);
				// The shared text is the content, a space, then the url. Missing keys become empty
				// strings.
				send.putExtra(Intent.EXTRA_TEXT,
						json.optString("content", "") + " " + json.optString("url", ""));
				Intent chooser = Intent.createChooser(send, title);
				// NEW_TASK lets the chooser start from any Context, not only from an Activity.
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(chooser);
				return;
			}
		} catch (Exception e) {
		}
		Toast.makeText(ctx, "获取分享信息失败，请稍后再试！", Toast.LENGTH_SHORT).show();
	}
}
