/*
 * Runs the forgotten-password flow in a popup: the user enters a phone number, requests an SMS
 * code, then submits a new password with its confirmation and the code. Both requests run through
 * AsyncTaskNet, with the network call on a worker thread and the JSON reply handled on the UI
 * thread. A successful code request starts a 300-second countdown in myCount that keeps the code
 * button disabled. dismiss cancels that timer. A successful reset either logs in through
 * ActNewLogin or saves the credentials and shows a tip, and then closes the popup.
 */
package com.teltania.ttznm.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltania.ttznm.net.http.HttpLogin;
import com.teltania.ttznm.pop.base.BasePop;
import com.myuu.activity.BaseCommond;
import com.tortator.GameApp;
import com.tortator.net.AsyncTaskNet;
import com.tortator.util.SharedPreferenceUtil;
import com.tortator.util.ToastUtil;
import com.garsanex.bwdyj.newlogin.ActNewLogin;
import com.garsanex.bwysz.EditTextFilter;
import com.garsanex.bwysz.uc.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class FindPsdPop extends BasePop implements
		View.OnClickListener {
	private Activity ctx;
	private TextView tv_find_password_phone;
	private TextView tv_find_password_newpsd;
	private TextView tv_find_password_comfpsd;
	private TextView tv_find_psd_title;
	private EditText et_find_psd_phone;
	private EditText et_find_psd_newpsd;
	private EditText et_find_psd_comfpsd;
	private EditText et_find_psd_vefcode;
	private Button bt_get_vefcode;
	private Button bt_find_psd_submit;
	private Button bt_find_psd_close;
	private ImageView  img_find_psd_submit;
	private int mTextSizeMin;
	private int mTextSizeMiddle;

	@Override
	protected void initView(View view) {
		tv_find_psd_title = (TextView) view.findViewById(R.id.tv_find_psd_title);
		tv_find_password_phone = (TextView) view
				.findViewById(R.id.tv_find_password_phone);
		tv_find_password_newpsd = (TextView) view
				.findViewById(R.id.tv_find_password_newpsd);
		tv_find_password_comfpsd = (TextView) view
				.findViewById(R.id.tv_find_password_comfpsd);
		et_find_psd_phone = (EditText) view
				.findViewById(R.id.et_find_psd_phone);
		et_find_psd_newpsd = (EditText) view
				.findViewById(R.id.et_find_psd_newpsd);
		et_find_psd_comfpsd = (EditText) view
				.findViewById(R.id.et_find_psd_comfpsd);
		et_find_psd_vefcode = (EditText) view
				.findViewById(R.id.et_find_psd_vefcode);
		bt_get_vefcode = (Button) view
				.findViewById(R.id.bt_get_vefcode);
		bt_find_psd_submit = (Button) view
				.findViewById(R.id.bt_find_psd_submit);
		img_find_psd_submit = (ImageView) view
				.findViewById(R.id.img_find_psd_submit);
		bt_find_psd_close = (Button) view
				.findViewById(R.id.bt_find_psd_close);
		bt_find_psd_close.setOnClickListener(this);
		bt_find_psd_close.setOnTouchListener(GameApp.instance().getTouchListener());
		bt_get_vefcode.setOnClickListener(this);
		bt_get_vefcode.setOnTouchListener(GameApp.instance().getTouchListener());
		bt_find_psd_submit.setOnClickListener(this);
		bt_find_psd_submit.setOnTouchListener(GameApp.instance().getTouchListener());
		// The views must already be found above, because both sizing helpers dereference them.
		setSpriteWH();
		setSpriteSize();
	}

	private void setSpriteSize()
	{
		mTextSizeMin = EditTextFilter.getFontSizeByScal(25);
		mTextSizeMiddle = EditTextFilter.getFontSizeByScal(30);
		tv_find_password_phone.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeMiddle);
		tv_find_password_newpsd.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeMiddle);
		tv_find_password_comfpsd.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeMiddle);
		et_find_psd_phone.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeMiddle);
		et_find_psd_newpsd.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeMiddle);
		et_find_psd_comfpsd.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeMiddle);
		et_find_psd_vefcode.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeMiddle);
		bt_get_vefcode.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeMin);

	}
	private void setSpriteWH() {
		BaseCommond.setViewWH(et_find_psd_phone,523,75);
		BaseCommond.setViewWH(et_find_psd_newpsd,523,75);
		BaseCommond.setViewWH(et_find_psd_comfpsd,523,75);
		BaseCommond.setViewWH(et_find_psd_vefcode,293,75);
		// The verify-code button and its field share a row, so their widths are set smaller than
		// the full-width fields.
		BaseCommond.setViewWH(bt_get_vefcode,208,97);
		BaseCommond.setViewWH(bt_find_psd_submit,430,110);
		BaseCommond.setViewWH(img_find_psd_submit,196,47);
		BaseCommond.setViewWH(bt_find_psd_close,80,80);
		BaseCommond.setViewWH(tv_find_psd_title, 154,42);
	}
	public FindPsdPop(Activity actx) {
		super(true,true);
		ColorDrawable bg = new ColorDrawable(Color.TRANSPARENT);
		pop.setBackgroundDrawable(bg);
		this.ctx = actx;
	}

	@Override
	protected void setWH() {
		// The popup size is scaled by BaseCommond.radio; for example, a radio of 0.5 gives 519 by
		// 304, since 304.5 is truncated by the cast.
		width = (int) (BaseCommond.radio*1038);
		height = (int) (BaseCommond.radio*609);
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_forget_psd;
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		pop.showAtLocation(ctx.getWindow().getDecorView(), gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_get_vefcode:
			requestVerifyCode();		
			break;
		case R.id.bt_find_psd_submit:
			resetPassword();
			break;
		case R.id.bt_find_psd_close :
			this.dismiss();
			break;

		default:
			break;
		
		}
	}
	@Override
	public void dismiss() {
		// Cancelling here stops a pending countdown from later writing to the button of a closed
		// popup.
		if (myCount != null) {
			myCount.cancel();
			myCount = null;
		}
		super.dismiss();
	}

	private void requestVerifyCode() {
		final String phone = this.et_find_psd_phone.getText().toString().trim();

		if (checkPhone(phone)) {
			// Disabling the button before the request blocks a second request while this one is in
			// flight.
			bt_get_vefcode.setClickable(false);
			AsyncTaskNet.start(ctx, R.string.tip_wait, false,
					new AsyncTaskNet.AsyncTaskEneity() {

						@Override
						public String onThreadRun() {
							return HttpLogin.requestVerifyCode(phone);
						}

						@Override
						public void onAfterUIRun(String res) {
							try {
								if (res != null && !res.equals("")) {
									JSONObject ret = new JSONObject(res);
									int result = ret.optInt("result", -1);
									String msg = ret.optString("msg",
											"短信验证码获取失败，请稍后再试试");

									// Any result other than 0 counts as failure; msg falls back to
									// the default text when the reply has no msg.
									if (result != 0) {
										Toast.makeText(ctx, msg,
												Toast.LENGTH_SHORT).show();
										bt_get_vefcode.setClickable(true);
									} else {
										bt_get_vefcode.setClickable(false);
										// 300 000 ms at 1 000 ms ticks shows about 300 seconds of
										// countdown, and the button stays unclickable until
										// onFinish.
										myCount = new MyCount(300000, 1000);
										myCount.start();
									}
								} else {
									bt_get_vefcode.setClickable(true);
									Toast.makeText(ctx, "短信验证码获取失败，请稍后再试试",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								// A malformed reply cancels any running countdown so that the
								// button text and clickability can be restored right away.
								if (myCount != null) {
									myCount.cancel();
									myCount = null;
								}

								bt_get_vefcode.setClickable(true);
								bt_get_vefcode.setText("获取验证码");
								Toast.makeText(ctx, "短信验证码获取失败，请稍后再试试",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	public static boolean checkVerifyCode(String verifyCode) {
		boolean result = false;
		// Callers pass trimmed EditText text, so they never pass null; an empty entry fails the
		// length check instead.
		if (verifyCode == null) {
			ToastUtil.showMessage("请输入验证码");
		} else if (verifyCode.length() != 6) {
			ToastUtil.showMessage("验证码输入长度不正确");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * A valid number has exactly 11 characters and starts with "1". An empty entry gets the length
	 * message, not the "enter a number" one.
	 */
	public static boolean checkPhone(String phone) {
		boolean result = false;
		if (phone == null) {
			ToastUtil.showMessage("请输入手机号码");
		} else if (phone.length() != 11) {
			ToastUtil.showMessage("手机号码输入长度不正确");
		} else if (!phone.substring(0, 1).equals("1")) {
			ToastUtil.showMessage("无效的手机号码");
		} else {
			result = true;
		}
		return result;
	}

	public static boolean checkNewPassword(String password) {
		boolean result = false;
		if (password == null) {
			ToastUtil.showMessage("请输入新密码");
		} else if (password.length() < 6 || password.length() > 10) {
			ToastUtil.showMessage("密码输入长度不正确");
		} else {
			result = true;
		}
		return result;
	}

	public static boolean checkConfirmPassword(String newPassword,
			String confirmPassword) {
		boolean result = false;
		if (confirmPassword == null) {
			ToastUtil.showMessage("请输入确认密码");
		} else if (!newPassword.equals(confirmPassword)) {
			ToastUtil.showMessage("密码确认错误");
		} else {
			result = true;
		}
		return result;
	}
	public void resetPassword() {
		final String newPassword = this.et_find_psd_newpsd.getText().toString().trim();
		String comfirmPassword = this.et_find_psd_comfpsd.getText().toString().trim();
		final String phone = this.et_find_psd_phone.getText().toString().trim();
		final String verifycode = this.et_find_psd_vefcode.getText().toString().trim();
		// The && short-circuits, so the checks run in this order and only the first failure's
		// toast is shown.
		if (checkNewPassword(newPassword) && checkConfirmPassword(newPassword, comfirmPassword) && checkPhone(phone) && checkVerifyCode(verifycode)) {
			AsyncTaskNet.start(ctx, R.string.tip_wait, false,
					new AsyncTaskNet.AsyncTaskEneity() {

						@Override
						public String onThreadRun() {
							return HttpLogin.findPassword(newPassword, phone, verifycode);
						}

						@Override
						public void onAfterUIRun(String res) {
							try {
								// A null or unparsable response lands in the catch, which tells
								// the user.
								JSONObject ret = new JSONObject(res);
								int result = ret.optInt("result", -1);
								String msg = ret.optString("msg");
								// On success ActNewLogin logs in with the new password. Any other
								// host saves the phone and password as the last login and shows a
								// tip. Either way the popup then closes.
								if (result == 0) {
									if (ctx instanceof ActNewLogin) {
										login(phone,newPassword);
									}else {
										SharedPreferenceUtil.saveLastLogin(phone,newPassword);
										new CommTipPop(ctx, "修改密码成功！", true).show();
									}

									FindPsdPop.this.dismiss();
								} else if (msg != null && msg.length() > 0) {
									new CommTipPop(ctx, msg, true).show();
								}
							} catch (Exception p_e) {
								p_e.printStackTrace();
								new CommTipPop(ctx, "亲,服务器离家出走了, 请稍后再试试", true).show();
							}

						}
					});
		}
	}
	/**
	 * Does nothing when the host activity is not ActNewLogin.
	 */
	private void login(String account, String psd) {
		if (ctx instanceof ActNewLogin) {
			((ActNewLogin)ctx).login(account,psd);
		}
	}

	/**
	 * Shared between requestVerifyCode, which creates it, and dismiss and the JSON error path,
	 * which cancel it and set it to null.
	 */
	public FindPsdPop.MyCount myCount;  

	public class MyCount extends CountDownTimer {

		long millisInFuture;
		int length;

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Reads the outer field rather than this; if dismiss had nulled it, this line would
			// throw.
			myCount.cancel();
			bt_get_vefcode.setText("获取验证码");
			bt_get_vefcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows the whole seconds left; for example, 299 500 ms shows "(299)".
			bt_get_vefcode.setText("获取验证码(" + millisUntilFinished / 1000 + ")");

		}
	}
}
