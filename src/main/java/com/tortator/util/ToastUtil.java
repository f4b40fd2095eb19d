/*
 * Shows a short toast from any thread by posting its creation to the main looper, with the
 * application as context.
 */
package com.tortator.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tortator.GameApp;

/**
 * Short toasts from any thread.
 */
public class ToastUtil {

	public static void showMessage(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GameApp.instance(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
