/*
 * Stand-in for the UC game SDK (billing init and the exit flow), which can't be had here.
 * init reports success (code 0) so the order flow runs; the payment itself stays unpaid
 * (see cn.uc.paysdk.SDKCore). exit answers 10, the code that lets the game quit.
 */
package cn.uc.gamesdk.sa;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.face.commons.SDKCallbackListener;

public class UCGameSdk {

	private static final UCGameSdk SDK = new UCGameSdk();

	/** Init-result listener (type 0). */
	@SuppressWarnings("rawtypes")
	private UCCallbackListener initListener;

	public static UCGameSdk defaultSdk() {
		return SDK;
	}

	/** Pay-result listener (type 1): the stand-in never pays, so it never calls it. */
	public void setCallback(int type, SDKCallbackListener l) {
	}

	public void setCallback(int type, UCCallbackListener<?> l) {
		if (type == 0) {
			initListener = l;
		}
	}

	@SuppressWarnings("unchecked")
	public void init(Activity act, Bundle data) {
		if (initListener != null) {
			initListener.callback(0, "stand-in: init " + data.getString("app_key"));
		}
	}

	public void exit(Activity act, UCCallbackListener<String> l) {
		l.callback(10, "exit");
	}
}
