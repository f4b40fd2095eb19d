/*
 * Shows an update notice. On request it downloads the package at the given url into a cache
 * directory on a worker thread, reports size and percent on the UI thread, then starts the system
 * installer for the file. For a forced update (type 2) only the forced download button shows, back
 * does nothing, and close finishes GameApp.actZjh and this activity. Otherwise later, close and
 * back all go through later, which moves on to the login screen only when this activity came from
 * the start flow. downloading blocks a second download while one is running.
 */
package com.teltania.ttznm.updateGame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsanex.bwdyj.newlogin.ActNewLogin;
import com.tortator.GameApp;
import com.garsanex.bwysz.uc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @description 版本更新: 显示更新内容, 下载 apk 并安装. type 2 为强制更新 (没有"以后再说").
 * 没有 "i" 的是从启动页来的, 不更新时接着进入登录.
 */
public class UpdateGameBaseAct extends Activity implements View.OnClickListener {

	private String url;
	private int type;
	private boolean fromStart;
	private boolean downloading;
	private ProgressBar update_game_progressbar;
	private TextView update_game_pb_txt, update_game_length;
	private Button update_game_btn_instantly, update_game_btn_later, update_game_btn_instantly_qiangzhi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_game);
		Intent in = getIntent();
		url = in.getStringExtra("url");
		// A missing type defaults to 1, an optional update.
		type = in.getIntExtra("type", 1);
		// Only the presence of the "i" extra matters, not its value.
		fromStart = !in.hasExtra("i");
		String title = in.getStringExtra("title");
		String content = in.getStringExtra("content");
		((TextView) findViewById(R.id.update_game_title)).setText(title == null ? "发现新版本" : title);
		((TextView) findViewById(R.id.update_game_content)).setText(content == null ? "" : content);
		update_game_progressbar = (ProgressBar) findViewById(R.id.update_game_progressbar);
		update_game_pb_txt = (TextView) findViewById(R.id.update_game_pb_txt);
		update_game_length = (TextView) findViewById(R.id.update_game_length);
		update_game_btn_instantly = (Button) findViewById(R.id.update_game_btn_instantly);
		update_game_btn_later = (Button) findViewById(R.id.update_game_btn_later);
		update_game_btn_instantly_qiangzhi = (Button) findViewById(R.id.update_game_btn_instantly_qiangzhi);
		update_game_btn_instantly.setOnClickListener(this);
		update_game_btn_later.setOnClickListener(this);
		update_game_btn_instantly_qiangzhi.setOnClickListener(this);
		findViewById(R.id.update_game_close).setOnClickListener(this);
		// The forced button takes the place of both normal buttons, so a forced update offers no
		// way to skip.
		boolean force = type == 2;
		update_game_btn_instantly_qiangzhi.setVisibility(force ? View.VISIBLE : View.GONE);
		update_game_btn_instantly.setVisibility(force ? View.GONE : View.VISIBLE);
		update_game_btn_later.setVisibility(force ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_game_btn_instantly:
		case R.id.update_game_btn_instantly_qiangzhi:
			// Ignored while a download runs; the flag is cleared when it ends, on success or
			// failure, so a failed download can be retried.
			if (!downloading) {
				download();
			}
			break;
		case R.id.update_game_btn_later:
			later();
			break;
		case R.id.update_game_close:
			if (type == 2) {
				// 强制更新不更新就退出
				if (GameApp.actZjh != null) {
					GameApp.actZjh.finish();
				}
				finish();
			} else {
				later();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// For a forced update back is swallowed, so the screen cannot be left that way.
		if (type != 2) {
			later();
		}
	}

	private void later() {
		if (fromStart) {
			startActivity(new Intent(this, ActNewLogin.class));
		}
		finish();
	}

	private void download() {
		downloading = true;
		update_game_progressbar.setVisibility(View.VISIBLE);
		update_game_pb_txt.setText("0%");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Prefers the external cache and falls back to internal cache when that is
				// unavailable; the same file name is overwritten on each download.
				final File apk = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "update.apk");
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// getContentLength gives -1 when the server sends no length; then the size
					// label stays blank and the percent stays 0.
					final int length = conn.getContentLength();
					runOnUiThread(new Runnable() {
						public void run() {
							// Integer division by 1024; for example, 5300000 bytes shows 5175KB.
							update_game_length.setText(length > 0 ? (length / 1024) + "KB" : "");
						}
					});
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					int n, done = 0;
					// read returns -1 at the end of the stream; the loop also stops on a 0-byte
					// read.
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						done += n;
						// The multiplication is done in long so large files do not overflow int;
						// for example, 3000000 of 12000000 bytes gives 25.
						final int percent = length > 0 ? (int) (done * 100L / length) : 0;
						runOnUiThread(new Runnable() {
							public void run() {
								update_game_progressbar.setProgress(percent);
								update_game_pb_txt.setText(percent + "%");
							}
						});
					}
					out.close();
					in.close();
					// Set only after both streams close without error.
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean done = ok;
				runOnUiThread(new Runnable() {
					public void run() {
						// Cleared on both outcomes so another click can start a new download.
						downloading = false;
						if (done) {
							update_game_pb_txt.setText("100%");
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							// NEW_TASK lets the installer run in its own task.
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(install);
						} else {
							update_game_pb_txt.setText("下载失败,请重试");
						}
					}
				});
			}
		}).start();
	}
}
