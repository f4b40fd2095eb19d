package com.tortator.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Runs a request off the UI thread and hands its result back on the UI thread. With a loading
 * text, a progress dialog shows until then (cancelable when cancelable is true).
 */
public class AsyncTaskNet {

	private static final String TAG = "AsyncTaskNet";

	public interface AsyncTaskEneity {
		/** On a worker thread; the result goes to onAfterUIRun. */
		String onThreadRun();

		/** On the UI thread; res is null when the request failed. */
		void onAfterUIRun(String res);
	}

	public static void start(Context ctx, int loadingText, boolean cancelable, AsyncTaskEneity task) {
		start(ctx, ctx.getString(loadingText), cancelable, task);
	}

	public static void start(Context ctx, String loadingText, boolean cancelable, final AsyncTaskEneity task) {
		final ProgressDialog dialog = showLoading(ctx, loadingText, cancelable);
		final Handler ui = new Handler(Looper.getMainLooper());
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String res = null;
				try {
					res = task.onThreadRun();
				} catch (RuntimeException e) {
					Log.e(TAG, "onThreadRun", e);
				}
				final String result = res;
				ui.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							try {
								dialog.dismiss();
							} catch (RuntimeException e) {
								// the activity has gone
							}
						}
						task.onAfterUIRun(result);
					}
				});
			}
		}, TAG);
		t.start();
	}

	private static ProgressDialog showLoading(Context ctx, String text, boolean cancelable) {
		if (text == null || !(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
			return null;
		}
		try {
			ProgressDialog d = new ProgressDialog(ctx);
			d.setMessage(text);
			d.setCancelable(cancelable);
			d.show();
			return d;
		} catch (RuntimeException e) {
			Log.e(TAG, "loading " + e);
			return null;
		}
	}
}
