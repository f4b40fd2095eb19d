/*
 * Stand-in for the outside update service (it can't be had here): there is never an update
 * from it (result 0). The game's own version check is its server's /version/check.
 */
package com.excelliance.kxqp.sdk;

import android.app.Activity;

public class GameSdk {

	public static void queryUpdate(Activity act, IQueryUpdateCallback cb, boolean b) {
		cb.onUpdateResult(0);
	}
}
