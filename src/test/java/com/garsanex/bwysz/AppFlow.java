package com.garsanex.bwysz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsanex.testsupport.Idle;
import com.garsanex.testsupport.ShadowBitmapSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

/** Runs the app as it joins its screens: the launcher, then each activity a screen starts. */
final class AppFlow {
	private AppFlow() {
	}

	/** Starts the manifest's MAIN/LAUNCHER activity. */
	static Activity launch() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		return open(launch);
	}

	/** Creates, starts and resumes the activity an intent names. */
	@SuppressWarnings("unchecked")
	static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	/** Idles until the activity starts another one of class cls, and opens that one. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from, Class<T> cls, long ms) throws Exception {
		Intent[] next = new Intent[1];
		boolean got = Idle.until(() -> {
			Intent i;
			while ((i = shadowOf(from).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					next[0] = i;
					return true;
				}
			}
			return false;
		}, ms);
		if (!got) {
			throw new AssertionError(from.getClass().getSimpleName() + " did not start " + cls.getSimpleName());
		}
		return (T) open(next[0]);
	}

	/** The intent of the next activity started from a, after idling up to ms (null if none). */
	static Intent started(Activity a, long ms) {
		Intent[] next = new Intent[1];
		Idle.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, ms);
		return next[0];
	}

	/** Saves the activity's window as target/NAME.png. */
	static File shot(Activity a, String name) throws IOException {
		View root = a.getWindow().getDecorView();
		int w = root.getWidth(), h = root.getHeight();
		if (w == 0 || h == 0) {
			w = a.getResources().getDisplayMetrics().widthPixels;
			h = a.getResources().getDisplayMetrics().heightPixels;
		}
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		root.draw(c);
		surfaces(root, c);
		File dir = new File(System.getProperty("screenshots.dir", "target/screenshots"));
		dir.mkdirs();
		File f = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** The texts shown in the latest popup window ("" if none). */
	static String popupText() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p == null ? "" : texts(p.getContentView());
	}

	/** The view with this id in the newest window that holds one (the hall's notice pops keep coming). */
	static View inWindows(Activity a, int id) {
		java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
		for (int i = windows.size() - 1; i >= 0; i--) {
			if (windows.get(i).findViewById(id) != null) {
				return windows.get(i).findViewById(id);
			}
		}
		return null;
	}

	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Runs r with System.exit blocked; returns the status r exited with (null if it didn't). */
	@SuppressWarnings("removal")
	static Integer exitStatus(Runnable r) {
		Integer[] status = new Integer[1];
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int s) {
				status[0] = s;
				throw new SecurityException("exit " + s);
			}

			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkPermission(java.security.Permission p, Object context) {
			}
		});
		try {
			r.run();
		} catch (SecurityException e) {
			if (status[0] == null) {
				throw e;
			}
		} finally {
			System.setSecurityManager(before);
		}
		return status[0];
	}

	/** Draws what a room surface last showed over its place, and the views above it again. */
	private static void surfaces(View v, Canvas c) {
		if (v instanceof SurfaceView && Shadow.extract(v) instanceof ShadowBitmapSurfaceView) {
			Bitmap frame = ((ShadowBitmapSurfaceView) Shadow.extract(v)).bitmapHolder().snapshot();
			if (frame != null) {
				int[] at = new int[2];
				v.getLocationInWindow(at);
				c.drawBitmap(frame, at[0], at[1], null);
				ViewGroup parent = (ViewGroup) v.getParent();
				for (int i = parent.indexOfChild(v) + 1; i < parent.getChildCount(); i++) {
					View above = parent.getChildAt(i);
					if (above.getVisibility() == View.VISIBLE) {
						above.getLocationInWindow(at);
						c.save();
						c.translate(at[0], at[1]);
						above.draw(c);
						c.restore();
					}
				}
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				surfaces(((ViewGroup) v).getChildAt(i), c);
			}
		}
	}
}
