package com.tortator.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.tortator.surface.scene.Sprite;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A view whose background is a picture from the net, kept in a cache file once downloaded.
 */
public class WebTextView extends TextView {

	private static final String TAG = "WebTextView";

	public WebTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the picture of url (or of cacheFile when it is there already) as the background; the
	 * current background stays when it can't be had.
	 */
	public void setImageUrl(final String url, final File cacheFile) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap b = load(url, cacheFile);
				if (b != null) {
					post(new Runnable() {
						@Override
						public void run() {
							setBackground(new BitmapDrawable(getResources(), b));
						}
					});
				}
			}
		}, TAG).start();
	}

	/**
	 * Loads the picture as setImageUrl does and gives target its own copy.
	 */
	public static void getNetImage(final String url, final File cacheFile, final Sprite target) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap b = load(url, cacheFile);
				if (b != null) {
					target.setBitmap(b);
				}
			}
		}, TAG).start();
	}

	private static Bitmap load(String url, File cacheFile) {
		if (!cacheFile.isFile()) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				if (conn.getResponseCode() / 100 != 2) {
					return null;
				}
				File part = new File(cacheFile.getPath() + ".part");
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(part);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
				if (!part.renameTo(cacheFile)) {
					return null;
				}
			} catch (Exception e) {
				Log.e(TAG, url + " " + e);
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return BitmapFactory.decodeFile(cacheFile.getPath());
	}
}
