/*
 * Shows the player's name and UID and lets them change their password. change() checks the trimmed
 * fields locally, then posts uid, token, old and new password to the login server's
 * change_password path on a worker thread, and reads the JSON reply on the UI thread. On result 0
 * the saved login takes the new password and the pop closes. Any other reply, or a lost
 * connection, is shown in a CommTipPop.
 */
package com.teltania.ttznm.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpConfig;
import com.teltania.ttznm.pop.base.BasePop;
import com.tortator.GameApp;
import com.tortator.net.AsyncTaskNet;
import com.tortator.net.http.HttpSender;
import com.tortator.util.SharedPreferenceUtil;
import com.tortator.util.ToastUtil;
import com.garsanex.bwysz.uc.R;

import org.json.JSONObject;

/**
 * @description 修改密码: 原密码, 新密码, 确认密码
 */
public class ChangePasswordPop extends BasePop implements View.OnClickListener {

	private Activity ctx;
	private EditText change_oldpsd, changepsd_psd1, changepsd_psd2;
	private Button changepsd_btn, close;

	public ChangePasswordPop(Activity ctx) {
		super(false, true);
		this.ctx = ctx;
	}

	@Override
	protected void setWH() {
		width = LayoutParams.MATCH_PARENT;
		height = LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_change_psd;
	}

	@Override
	protected void initView(View view) {
		((TextView) view.findViewById(R.id.changepsd_name)).setText(SelfInfo.instance().name);
		((TextView) view.findViewById(R.id.changepsd_id)).setText(String.valueOf(SelfInfo.instance().getUID()));
		change_oldpsd = (EditText) view.findViewById(R.id.change_oldpsd);
		changepsd_psd1 = (EditText) view.findViewById(R.id.changepsd_psd1);
		changepsd_psd2 = (EditText) view.findViewById(R.id.changepsd_psd2);
		changepsd_btn = (Button) view.findViewById(R.id.changepsd_btn);
		close = (Button) view.findViewById(R.id.close);
		changepsd_btn.setOnClickListener(this);
		close.setOnClickListener(this);
		changepsd_btn.setOnTouchListener(GameApp.instance().getTouchListener());
		close.setOnTouchListener(GameApp.instance().getTouchListener());
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		// The base class gets the caller's gravity, but this window is always centered on the
		// activity's decor view; only the x and y offsets pass through.
		pop.showAtLocation(ctx.getWindow().getDecorView(), Gravity.CENTER, x, y);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changepsd_btn:
			change();
			break;
		case R.id.close:
			dismiss();
			break;
		default:
			break;
		}
	}

	private void change() {
		// Each field is trimmed first, so a field of only spaces counts as empty and " abc " is
		// sent as "abc".
		final String old = change_oldpsd.getText().toString().trim();
		final String psd = changepsd_psd1.getText().toString().trim();
		String confirm = changepsd_psd2.getText().toString().trim();
		if (old.length() == 0) {
			ToastUtil.showMessage("请输入原密码");
			return;
		}
		// The new-password and confirm checks are shared with FindPsdPop; when either returns
		// false, nothing is sent.
		if (!FindPsdPop.checkNewPassword(psd) || !FindPsdPop.checkConfirmPassword(psd, confirm)) {
			return;
		}
		AsyncTaskNet.start(ctx, R.string.tip_wait, false, new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				try {
					JSONObject body = new JSONObject();
					body.put("uid", SelfInfo.instance().getUID());
					body.put("token", SelfInfo.instance().token);
					body.put("old", old);
					body.put("password", psd);
					return HttpSender.post(HttpConfig.LOGIN_ADDR + "/user/change_password", null, body.toString());
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			public void onAfterUIRun(String res) {
				if (res == null) {
					new CommTipPop(ctx, "与服务器的连接有问题，请稍后再试！", true).show();
					return;
				}
				try {
					JSONObject ret = new JSONObject(res);
					// A reply without result reads as -1 and takes the failure branch, showing the
					// server's msg or a default text.
					if (ret.optInt("result", -1) == 0) {
						// Stores the new password for the last used account, so the saved login
						// matches what the server now holds.
						SharedPreferenceUtil.saveLastLogin(SharedPreferenceUtil.getLastAcc(), psd);
						dismiss();
						new CommTipPop(ctx, "修改密码成功！", true).show();
					} else {
						new CommTipPop(ctx, ret.optString("msg", "修改密码失败"), true).show();
					}
				} catch (Exception e) {
					// A reply that is not JSON is only logged: no tip is shown and the pop stays
					// open.
					e.printStackTrace();
				}
			}
		});
	}
}
