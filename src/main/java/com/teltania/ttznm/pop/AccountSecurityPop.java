/*
 * Shows a full-screen popup where the player binds the current account to a phone number and
 * password. Requesting an SMS code disables the code button and starts a five-minute MyCount
 * countdown on it. Submitting runs local checks in binding, then sends the bind request in
 * bangding. A successful bind closes the popup and stores the credentials for the next login, and
 * dismiss stops any running countdown.
 */
package com.teltania.ttznm.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpLogin;
import com.teltania.ttznm.pop.base.BasePop;
import com.teltania.ttznm.task.TaskSystemActivity;
import com.tortator.GameApp;
import com.tortator.net.AsyncTaskNet;
import com.tortator.util.SharedPreferenceUtil;
import com.tortator.util.ToastUtil;
import com.garsanex.bwysz.uc.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSecurityPop extends BasePop implements View.OnClickListener {

	private Button pop_close;
	private Button btn_verifycode;//获取验证码的按钮
	/**
	 * A new timer is created on each code request. dismiss cancels it and sets it to null.
	 */
	public  MyCount myCount;
	private Activity ctx;
	/**
	 * Filled by binding on the UI thread, then read by bangding's background request and by
	 * saveLogin.
	 */
	private String acc,psd, phone, code;
	private Button accountBtn;

	private TextView accountName;

	private TextView accountId;

	private EditText accountPhone;

	private EditText accountPsd2;

	private EditText accountPsd;

	private TextView verrifycode;
	
	public AccountSecurityPop(Activity actx) {
		super(true, true);
		// Transparent background, so only the layout's own drawing shows over the game.
		ColorDrawable bgd = new ColorDrawable(Color.TRANSPARENT);
		pop.setBackgroundDrawable(bgd);
		ctx = actx;
	}
	@Override
	protected void setWH() {
		// The popup fills the whole window in both directions.
		width = ViewGroup.LayoutParams.MATCH_PARENT;
		height = ViewGroup.LayoutParams.MATCH_PARENT;
	}
	@Override
	protected int getLayout() {
		return R.layout.pop_account_security;
	}
	
	@Override
	protected void initView(View view) {
		pop_close = (Button)view.findViewById(R.id.play_setting_close);
		pop_close.setOnClickListener(this);
		pop_close.setOnTouchListener(GameApp.instance().getTouchListener());
		
		accountBtn = (Button) view.findViewById(R.id.account_security_btn);
		accountBtn.setOnClickListener(this);
		accountBtn.setOnTouchListener(GameApp.instance().getTouchListener());
		
		accountName = (TextView) view.findViewById(R.id.account_security_name);
		accountName.setText(SelfInfo.instance().name);
		
		accountId = (TextView) view.findViewById(R.id.account_security_id);
		accountId.setText(SelfInfo.instance().getUID()+"");
		
		accountPsd = (EditText) view.findViewById(R.id.account_security_password);
		accountPsd2 = (EditText) view.findViewById(R.id.account_security_password2);
		accountPhone = (EditText) view.findViewById(R.id.account_security_phone);
		
		btn_verifycode = (Button) view.findViewById(R.id.btn_verifycode);
		verrifycode =  (TextView) view.findViewById(R.id.verrifycode);
		btn_verifycode.setOnClickListener(this);
	}
	
	public void showAtLocation(int gravity, int x, int y){
        super.showAtLocation(gravity, x, y);
		// Anchors the popup to the activity's decor view, so it needs the Activity passed to the
		// constructor.
		pop.showAtLocation(ctx.getWindow().getDecorView(), gravity, x, y);
    }
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.play_setting_close:
			dismiss();
			break;
		case R.id.account_security_btn:
			binding();
			break;
		case R.id.btn_verifycode://点击获取验证码之后
			requestVerifyCode();
			break;
		default:
			break;
		}
	}
	private void binding(){
		// The account and the phone both come from the phone field, so the phone number serves as
		// the account. An 11-digit number passes the 5–15 account length check.
		acc = accountPhone.getText().toString().trim();
		psd = accountPsd.getText().toString().trim();
		String psd2 = accountPsd2.getText().toString().trim();
		phone = accountPhone.getText().toString().trim();
		code = verrifycode.getText().toString().trim();
		
		int actLength = acc.length();
		int psdLength = psd.length();
		
		// Checks run in order: account length, password length 6–10, matching passwords, phone,
		// then code. The first failure shows its message and stops.
		if (actLength < 5 || actLength > 15) {
			ToastUtil.showMessage("帐号必须是5-15位字母或者数字");
			return;
		}
		if (psdLength < 6 || psdLength > 10) {
			ToastUtil.showMessage("密码必须是6-10位字母或者数字");
			Toast.makeText(ctx, "", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(!psd.equals(psd2)){
			ToastUtil.showMessage("两次输入密码不相同");
			return;
		}
		
		if (!checkPhone(phone)) {
			return;
		}
		if (!checkVerifyCode(code)) {
			return;
		}
		
		bangding();
	}
	public void bangding() {
		// The request runs in the background, and the UI-thread handler parses the reply. A null
		// reply makes the JSONObject constructor throw, and the catch shows the "server away" tip.
		AsyncTaskNet.start(ctx, R.string.tip_wait,false, new AsyncTaskNet.AsyncTaskEneity() {
			
			@Override
			public void onAfterUIRun(String res) {
				try {
					JSONObject ret = new JSONObject(res);
					int result = ret.optInt("result", -1);
					String msg = ret.optString("msg");
					// Result 0 marks the system task, shows the server message and saves the
					// login. Any other result shows the message only when it is non-empty.
					if (result == 0) {
						//绑定成功
						TaskSystemActivity.setSystem4();
						new CommTipPop(ctx, msg, true).show();
						saveLogin(acc,psd);
					}else{
						if(msg !=null && msg.length() > 0){
							new CommTipPop(ctx, msg, true).show();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					new CommTipPop(ctx, "亲,服务器离家出走了, 请稍后再试试", true).show();
				}
			}
			
			@Override
			public String onThreadRun() {
				return HttpLogin.bindAccount(acc, psd, phone, code);
			}
		});
	}

	/**
	 * Closes the popup, clears the fast-login entry and stores the account field and this password
	 * as the remembered last login.
	 */
	private void saveLogin(String account,String psd){
		dismiss();
		
		SharedPreferenceUtil.saveFastLogin("", "");
		SharedPreferenceUtil.saveLastLogin(acc, psd);
		SharedPreferenceUtil.setPsdRemember(true);
		
	}
	/**
	 * An empty string fails the length check, and "21234567890" fails the leading-1 check. Only
	 * the first character and the length are checked, so any 11 characters starting with 1 pass.
	 */
	public static boolean checkPhone(String phone) {
		if (phone == null) {
			ToastUtil.showMessage("请输入手机号码");
			return false;
		}else if (phone.length() != 11) {
			ToastUtil.showMessage("手机号码输入长度不正确");
			return false;
		}else if (!phone.substring(0, 1).equals("1")) {
			ToastUtil.showMessage("无效的手机号码");
			return false;
		}
		return true;
	}
	
	/**
	 * Only the length is checked, so any 6 characters pass.
	 */
	public static boolean checkVerifyCode(String verifyCode) {
		if (verifyCode == null) {
			ToastUtil.showMessage("请输入验证码");
			return false;
		}else if (verifyCode.length() != 6) {
			ToastUtil.showMessage("验证码输入长度不正确");
			return false;
		}
		return true;
	}
	
	/**
	 * 请求验证码
	 */
	private void requestVerifyCode(){
		// Unlike binding, this text is not trimmed, so surrounding spaces count toward the 11
		// characters.
		final String phone = accountPhone.getText().toString();
		if (!checkPhone(phone)) {
			return;
		}
		// The button is disabled and the 300000 ms countdown, ticking every 1000 ms, starts before
		// the request is sent, so repeat taps cannot fire while it is pending.
		btn_verifycode.setClickable(false);
		btn_verifycode.setBackgroundResource(R.drawable.friend_del);
		myCount = new MyCount(300000, 1000);   
		myCount.start();
		AsyncTaskNet.start(ctx, R.string.tip_wait,false, new AsyncTaskNet.AsyncTaskEneity() {
			
			@Override
			public void onAfterUIRun(String res) {
				try {
					if(res != null && !res.equals("")){
						JSONObject ret = new JSONObject(res);
						int result = ret.optInt("result", -1);
						String msg = ret.optString("msg");
						// A non-zero result restores the button and stops the countdown. Result 0
						// leaves the countdown running until it ends.
						if(result != 0){
							ToastUtil.showMessage(msg);
							btn_verifycode.setClickable(true);
							btn_verifycode.setBackgroundResource(R.drawable.friend_trace);
							btn_verifycode.setText("获取验证码");
							myCount.cancel();
						}
						//发送成功
					}else{
						ToastUtil.showMessage("短信验证码获取失败，请稍后再试试");
						// Calling onFinish directly cancels the timer and re-enables the button at
						// once.
						myCount.onFinish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					myCount.onFinish();
				}
			}
			
			public String onThreadRun() {
				return HttpLogin.requestVerifyCode(phone);
			}
		});
	}
	
	/**
	 * Drives the code button's label and clickability. It works on the outer popup's button and
	 * its myCount field.
	 */
	public class MyCount extends CountDownTimer{  
		int length ;
        public MyCount(long millisInFuture, long countDownInterval) {      
            super(millisInFuture, countDownInterval);  
        }  
          
        @Override  
        public void onFinish() {
        	// This cancels the outer myCount field, so onFinish may run after dismiss has set
        	// myCount to null.
        	myCount.cancel();
        	btn_verifycode.setBackgroundResource(R.drawable.friend_trace);
        	btn_verifycode.setText("获取验证码");
        	btn_verifycode.setClickable(true);
        }
          
        @Override  
        public void onTick(long millisUntilFinished) {
        	// Pads the seconds to three digits: 9500 ms gives "009", 45000 ms gives "045" and
        	// 120000 ms gives "120".
        	if(millisUntilFinished < 10000)
        		btn_verifycode.setText("获取验证码（" + "00"+millisUntilFinished / 1000 + "）");
        	else if(millisUntilFinished < 100000)
        		btn_verifycode.setText("获取验证码（" + "0"+millisUntilFinished / 1000 + "）");
        	else btn_verifycode.setText("获取验证码（" + millisUntilFinished / 1000 + "）");
        }
          
    }  
	@Override
	public void dismiss() {
		super.dismiss();
		// Stops the timer and drops it, so no further ticks update the button after the popup
		// closes.
		if(myCount != null){
			myCount.cancel();
			myCount = null;
		}
	}

}
