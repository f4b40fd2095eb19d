package com.brinetec.share;

import android.content.Context;

/**
 * 邀请分享工具
 */
public class ShareUtil {

	/**
	 * The id of the player who invited this one, or null. The invitation only reaches the inviter's
	 * friends as text (HttpShare.getShareInfoAndShowShare), so this device knows no inviter: the
	 * server counts invitations itself.
	 */
	public static String getInviteID(Context ctx) {
		return null;
	}
}
