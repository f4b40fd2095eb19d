/*
 * Drives the game's entry screen: a two-page vertical pager whose first page offers one-tap start,
 * phone registration or account login, and whose second page holds either the registration form or
 * the login form. One-tap start reuses stored fast-login credentials or asks the server to create
 * them. Every network call goes through AsyncTaskNet, with the request on a worker thread and the
 * reply handled on the UI thread. Successful replies are parsed by SelfInfo in proLoginRes, which
 * saves credentials to SharedPreferenceUtil and opens ActMain. A CountDownTimer held in myCount
 * locks the verification-code button while a code is pending.
 */
package com.garsanex.bwdyj.newlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpLogin;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.FindPsdPop;
import com.teltania.ttznm.sound.MusicMgr;
import com.myuu.activity.BaseCommond;
import com.tortator.GameApp;
import com.tortator.net.AsyncTaskNet;
import com.tortator.util.APNUtil;
import com.tortator.util.SharedPreferenceUtil;
import com.tortator.util.ToastUtil;
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.ActZhajinhua;
import com.garsanex.bwysz.EditTextFilter;
import com.garsanex.bwysz.uc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for every button. Touch feedback on those buttons comes
 * from GameApp's shared listener, not from this class's onTouch.
 */
public class ActNewLogin extends Activity implements OnTouchListener,
		OnClickListener {

	/**
	 * Only one of these two overlays on page 1 is visible at a time; the button that opened page 1
	 * picks which one.
	 */
	private RelativeLayout lay_register, lay_login;
	private TextView tv_qq,tv_ver;
	private Button bt_start, bt_fast_register, bt_to_login, bt_login,
			bt_phone_complete_register, bt_get_verifycode, bt_find_psd;
	private EditText et_account, et_password, et_phone_account,
			et_phone_password, et_verifycode;
	private ImageView img_logo, img_register_logo, img_login_logo,
			img_bg_gril,img_gril_bg;

	/**
	 * Frame animation read from img_bg_gril's background. It starts in onResume and stops in
	 * onPause.
	 */
	private AnimationDrawable gril_eye_anim;

	/**
	 * Pager pages in adapter order: loginMain is item 0, fastRegisterOrLogin is item 1. Every
	 * setCurrentItem call relies on this order.
	 */
	private View loginMain, fastRegisterOrLogin;

	private ImageView img_start, img_fast_register, img_to_login,
			img_phone_complete_register, img_login;

	/**
	 * Assigned in findViewsAndInit and read on back navigation to tell which page is showing.
	 */
	public VerticalViewPager viewPager;

	private ImageButton bt_back;

	/**
	 * Pixel text sizes from EditTextFilter.getFontSizeByScal, applied with COMPLEX_UNIT_PX so they
	 * are not scaled a second time.
	 */
	private int mTextSize,mSmallTextSize;

	/**
	 * Running verification-code countdown, or null when none is active. Every place that stops it
	 * also nulls it so a later check sees no timer.
	 */
	public MyCount myCount;

	/**
	 * The sizes are computed before findViewsAndInit because that method applies them to the text
	 * views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_login);
		mTextSize = EditTextFilter.getFontSizeByScal(35);
		mSmallTextSize = EditTextFilter.getFontSizeByScal(25);
		findViewsAndInit();
	}

	/**
	 * Pager pages must be inflated before their children can be looked up. Views under loginMain
	 * or fastRegisterOrLogin are found on those page views, while bt_back, tv_ver, tv_qq and the
	 * two girl images come from the activity layout.
	 */
	private void findViewsAndInit() {
		viewPager = (VerticalViewPager) findViewById(R.id.verticalViewPager1);
		// Creates loginMain and fastRegisterOrLogin; every lookup on them below would throw
		// NullPointerException if this ran later.
		inflateView();
		bt_start = (Button) loginMain.findViewById(R.id.bt_start);
		bt_fast_register = (Button) loginMain.findViewById(R.id.bt_fast_register);
		bt_to_login = (Button) loginMain.findViewById(R.id.bt_to_login);
		img_logo = (ImageView) loginMain.findViewById(R.id.img_logo);
		bt_back = (ImageButton) findViewById(R.id.bt_back);

		bt_login = (Button) fastRegisterOrLogin.findViewById(R.id.bt_login);
		img_login_logo = (ImageView) fastRegisterOrLogin.findViewById(R.id.img_login_logo);
		et_account = (EditText) fastRegisterOrLogin.findViewById(R.id.et_account);
		et_password = (EditText) fastRegisterOrLogin.findViewById(R.id.et_password);
		lay_register = (RelativeLayout) fastRegisterOrLogin.findViewById(R.id.lay_register);
		lay_login = (RelativeLayout) fastRegisterOrLogin.findViewById(R.id.lay_login);
		img_register_logo = (ImageView) fastRegisterOrLogin.findViewById(R.id.img_register_logo);
		bt_phone_complete_register = (Button) fastRegisterOrLogin.findViewById(R.id.bt_phone_complete_register);
		bt_get_verifycode = (Button)fastRegisterOrLogin.findViewById(R.id.bt_get_verifycode);
		et_phone_account = (EditText) fastRegisterOrLogin.findViewById(R.id.et_phone_register);
		et_verifycode = (EditText) fastRegisterOrLogin.findViewById(R.id.et_verifycode);
		et_phone_password = (EditText) fastRegisterOrLogin.findViewById(R.id.et_phone_password);
		
		img_start = (ImageView) loginMain.findViewById(R.id.img_start);
		img_fast_register = (ImageView) loginMain.findViewById(R.id.img_fast_register);
		img_to_login = (ImageView) loginMain.findViewById(R.id.img_to_login);
		img_phone_complete_register = (ImageView) fastRegisterOrLogin.findViewById(R.id.img_phone_complete_register);
		img_login = (ImageView) fastRegisterOrLogin.findViewById(R.id.img_login);

		img_bg_gril = (ImageView)findViewById(R.id.img_bg_gril);
		tv_ver = (TextView) findViewById(R.id.tv_ver);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		bt_find_psd = (Button)fastRegisterOrLogin.findViewById(R.id.bt_find_psd);
		img_gril_bg = (ImageView)findViewById(R.id.img_gril_bg);
		
		img_bg_gril.setBackgroundResource(R.anim.gril_eye);
		// getBackground returns the AnimationDrawable built from R.anim.gril_eye, so the cast
		// holds only while that resource stays an animation list.
		gril_eye_anim = (AnimationDrawable) img_bg_gril.getBackground();
		
		bt_get_verifycode.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSmallTextSize);
		et_verifycode.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		et_phone_password.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		et_phone_account.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		et_account.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		et_password.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		tv_ver.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSmallTextSize);
		tv_qq.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSmallTextSize);

		// Prefills the login form with the last successful normal login. Both the auto-login below
		// and the result-16 fallback depend on this, because login() reads these fields.
		et_account.setText(SharedPreferenceUtil.getLastAcc());
		et_password.setText(SharedPreferenceUtil.getLastPsd());

		// Puts the cursor at the end of the prefilled text.
		et_account.setSelection(et_account.getText().toString().length());
		et_password.setSelection(et_password.getText().toString().length());
		
		initViewWH();
		bt_phone_complete_register.setOnTouchListener(GameApp.instance().getTouchListener());
		bt_get_verifycode.setOnTouchListener(GameApp.instance().getTouchListener());
		bt_start.setOnTouchListener(GameApp.instance().getTouchListener());
		bt_to_login.setOnTouchListener(GameApp.instance().getTouchListener());
		bt_login.setOnTouchListener(GameApp.instance().getTouchListener());
		bt_fast_register.setOnTouchListener(GameApp.instance().getTouchListener());
		bt_find_psd.setOnClickListener(this);
		bt_find_psd.setOnTouchListener(GameApp.instance().getTouchListener());
		bt_to_login.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		bt_fast_register.setOnClickListener(this);
		bt_start.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		bt_get_verifycode.setOnClickListener(this);
		bt_phone_complete_register.setOnClickListener(this);

		// post queues the block on the UI thread to run after onCreate returns and the view is
		// attached. Any popup or activity switch the automatic login triggers therefore happens
		// once the screen exists.
		bt_start.post(new Runnable() {
			@Override
			public void run() {
				// A first launch goes straight to one-tap start. Later launches log in silently
				// only when auto-login is on and both saved values are longer than one character,
				// matching login()'s two-character minimum.
				if (SharedPreferenceUtil.IsFrist()) {
					fastLoginReg();
				} else {
					if (SharedPreferenceUtil.getAutoLogin()) {
						String account =SharedPreferenceUtil.getLastAcc();
						String psd =SharedPreferenceUtil.getLastPsd();
						if (account.length() > 1 && psd.length() > 1)
							login();
					}
				}
			}
		});
		
		// If getAppVersion returns null, string concatenation shows the literal text "null" after
		// the label.
		tv_ver.setText("版本："+getAppVersion(this));
	}

	/**
	 * Holds the two pager pages in display order; passed to LoginViewPagerAdapter.
	 */
	private List<View> viewList;

	private void inflateView() {
		LayoutInflater inflater = getLayoutInflater();
		loginMain = inflater.inflate(R.layout.login_main, null);
		fastRegisterOrLogin = inflater.inflate(R.layout.login_register, null);

		viewList = new ArrayList<View>();

		viewList.add(loginMain);
		viewList.add(fastRegisterOrLogin);

		viewPager.setAdapter(new LoginViewPagerAdapter(viewList));
	}

	/**
	 * Gives each view a fixed width and height pair through BaseCommond.setViewWH. The 430 by 110
	 * buttons use the same base size that onTouch restores on release.
	 */
	private void initViewWH() {
		BaseCommond.setViewWH(img_logo, 269, 135);
		BaseCommond.setViewWH(img_login_logo, 269, 135);
		BaseCommond.setViewWH(img_register_logo, 269, 135);
		BaseCommond.setViewWH(img_bg_gril, 525, 707);
		BaseCommond.setViewWH(img_gril_bg, 525, 707);
		BaseCommond.setViewWH(bt_start, 430, 110);
		BaseCommond.setViewWH(bt_fast_register, 430, 110);
		BaseCommond.setViewWH(bt_to_login, 430, 110);
		BaseCommond.setViewWH(et_account, 416, 91);
		BaseCommond.setViewWH(et_password, 416, 91);
		BaseCommond.setViewWH(bt_login, 430, 110);
		BaseCommond.setViewWH(bt_find_psd, 60, 60);
		BaseCommond.setViewWH(bt_phone_complete_register, 430, 110);
		BaseCommond.setViewWH(et_phone_account, 416, 91);
		BaseCommond.setViewWH(et_phone_password, 416, 91);
		BaseCommond.setViewWH(et_verifycode, 210, 92);
		BaseCommond.setViewWH(bt_get_verifycode, 208, 97);
		BaseCommond.setViewWH(bt_back, 80, 80);
		BaseCommond.setViewWH(img_start, 199, 46);
		BaseCommond.setViewWH(img_fast_register, 199, 46);
		BaseCommond.setViewWH(img_to_login, 117, 46);
		BaseCommond.setViewWH(img_phone_complete_register, 117, 46);
		BaseCommond.setViewWH(img_login, 117, 46);
	}
	/**
	 * Grows the touched view on press and restores it on release. For example, ACTION_DOWN sets
	 * 430 * 1.05 = 451.5 by 121, and ACTION_UP sets 430 by 110.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			BaseCommond.setViewWH(v,430 * 1.05f,121);
			break;
		case MotionEvent.ACTION_UP:
			BaseCommond.setViewWH(v,430,110);
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's click handling still runs.
		return false;
	}
	/**
	 * Dispatches every registered button by view id. bt_fast_register and bt_to_login open the
	 * same page 1 and differ only in which overlay they show.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			// Going back to page 0 also stops any countdown and resets the code button, so
			// returning to the form never shows a stale timer. onBackPressed repeats these steps,
			// and the two must stay in sync.
			viewPager.setCurrentItem(0, true);
			bt_back.setVisibility(View.INVISIBLE);
			if (myCount!=null) {
				myCount.cancel();
				myCount=null;
			}
			bt_get_verifycode.setText("获取验证码");
			bt_get_verifycode.setClickable(true);
			tv_ver.setVisibility(View.VISIBLE);
			tv_qq.setVisibility(View.VISIBLE);
			break;
		case R.id.bt_start:
			fastLoginReg();
			break;
		case R.id.bt_fast_register:
			bt_back.setVisibility(View.VISIBLE);
			lay_register.setVisibility(View.VISIBLE);
			lay_login.setVisibility(View.INVISIBLE);
			tv_ver.setVisibility(View.INVISIBLE);
			tv_qq.setVisibility(View.INVISIBLE);
			viewPager.setCurrentItem(1, true);
			break;
		case R.id.bt_to_login:
			bt_back.setVisibility(View.VISIBLE);
			lay_register.setVisibility(View.INVISIBLE);
			lay_login.setVisibility(View.VISIBLE);
			tv_ver.setVisibility(View.INVISIBLE);
			tv_qq.setVisibility(View.INVISIBLE);
			viewPager.setCurrentItem(1, true);
			break;
		case R.id.bt_get_verifycode:
			requestVerifyCode();
			break;
		case R.id.bt_phone_complete_register:
			regist();
			break;
		case R.id.bt_find_psd:
			new FindPsdPop(this).show();
			break;
		case R.id.bt_login:
			login();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing when APNUtil reports no network. Stored fast credentials are reused directly;
	 * otherwise the server is asked to create an account first.
	 */
	public void fastLoginReg() {
		if (APNUtil.tipNetWorkAvailable(this)) {
			String fast_acc = SharedPreferenceUtil.getFastAcc();
			String fast_psd = SharedPreferenceUtil.getFastPsd();
			// Both stored values must be non-empty. proLoginRes blanks them on a failed fast
			// login, which sends the next attempt down the creation path.
			if (fast_acc.length() > 0 && fast_psd.length() > 0)
				fastLogin(fast_acc, fast_psd);
			else {
				AsyncTaskNet.start(this, R.string.tip_login, true,
						new AsyncTaskNet.AsyncTaskEneity() {
							@Override
							public String onThreadRun() {
								return HttpLogin.fastLogin();
							}

							@Override
							public void onAfterUIRun(String res) {
								try {
									// Replies are JSON with an integer result and an optional msg;
									// a missing result reads as -1.
									if (res != null && !(res.equals(""))) {
										JSONObject ret = new JSONObject(res);
										int result = ret.optInt("result", -1);
										String msg = ret.optString("msg","快速登录失败,请尝试注册账号登录.");
										// A result of 0 carries a newly created account and
										// password, which go straight into fastLogin and are saved
										// there only if that login succeeds.
										if (result == 0) {// 注册成功
											String account = ret.optString(
													"account", "");
											String psd = ret.optString(
													"password", "");
											fastLogin(account, psd);
										} else if (result == 16) {
											String account =SharedPreferenceUtil.getLastAcc();
											String psd =SharedPreferenceUtil.getLastPsd();
											if (account.length()>1&&psd.length()>1)
												login();
											else {
												new CommTipPop(
														ActNewLogin.this, msg,
														false).show();
												bt_back.setVisibility(View.VISIBLE);
												lay_register.setVisibility(View.INVISIBLE);
												lay_login.setVisibility(View.VISIBLE);
												tv_ver.setVisibility(View.INVISIBLE);
												tv_qq.setVisibility(View.INVISIBLE);
												viewPager.setCurrentItem(1,true);
											}
										} else {
											// Any other result shows the server message, or the
											// default failure text from optString.
											new CommTipPop(ActNewLogin.this, msg, false).show();
										}
									} else {
											// An empty or null reply and a malformed JSON reply
											// both end in the same server-error toast.
											ToastUtil.showMessage("亲,服务器离家出走了, 请稍后再试试");
									}
								} catch (Exception e) {
									ToastUtil.showMessage("亲,服务器离家出走了, 请稍后再试试");
								}
							}
						});
			}
		}
	}

	/**
	 * Logs in with fast credentials on a worker thread. A JSONException while building the request
	 * leaves the result null, which takes the server-error popup branch.
	 */
	private void fastLogin(final String account, final String psd) {
		AsyncTaskNet.start(this, R.string.tip_login, false,
				new AsyncTaskNet.AsyncTaskEneity() {
					@Override
					public String onThreadRun() {
						String s = null;
						try {
							s = HttpLogin.fastLogin("", account, psd);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return s;
					}

					@Override
					public void onAfterUIRun(String res) {
						if (res != null && !res.equals("")) {
							proLoginRes(res, account, psd, true);
						} else {
							new CommTipPop(ActNewLogin.this,
									"亲,服务器离家出走了, 请稍后再试试", false).show();
						}
					}
				});
	}

	/**
	 * Shared handler for fast and normal login replies. SelfInfo.parse decides success, and isFast
	 * chooses which credential pair gets stored.
	 */
	private void proLoginRes(String res, String acc, String psd, boolean isFast) {
		if (SelfInfo.instance().parse(res, isFast)) {
			if (isFast) {
				// Only a normal login turns on auto-login; a fast login just stores its pair for
				// the next one-tap start.
				SharedPreferenceUtil.saveFastLogin(acc, psd);
			} else {
				SharedPreferenceUtil.saveLastLogin(acc, psd);
				SharedPreferenceUtil.setAutoLogin(true);
			}
			toActMain();
		} else {
			if (isFast) {
				// Blanking the fast pair makes the next fastLoginReg ask the server for a new
				// account instead of retrying these values.
				SharedPreferenceUtil.saveFastLogin("", "");
			}
			// On failure the message is read from SelfInfo after parse; nothing is shown when it
			// is null or empty.
			String msg = SelfInfo.instance().msg;
			if (msg != null && msg.length() > 0) {
				new CommTipPop(this, msg, false).show();
			}
		}
	}

	private void toActMain() {
		Intent intent = new Intent(this, ActMain.class);
		startActivity(intent);
		// finish removes this screen from the back stack, so Back in ActMain does not return here.
		finish();
	}

	/**
	 * Reads the two login fields. Each must be at least two characters, checked account first, or
	 * a length toast is shown and no request is sent.
	 */
	public void login() {
		if (APNUtil.tipNetWorkAvailable(this)) {
			String account = et_account.getText().toString();
			String psd = et_password.getText().toString();
			if (account != null && account.length() >= 2) {
				if (psd != null && psd.length() >= 2) {
					AsyncTaskNet.start(this, R.string.tip_login, false,
							new AsyncTaskNet.AsyncTaskEneity() {
								@Override
								public String onThreadRun() {
									String s = null;
									try {
										// A JSONException is ignored, leaving s null so the UI
										// callback shows the server-error toast.
										s = HttpLogin.login("", account, psd,false);
									} catch (JSONException e) {
									}
									return s;
								}

								@Override
								public void onAfterUIRun(String res) {
									try {
										if (res != null && !res.equals("")) {
											proLoginRes(res, account, psd, false);
										} else {
												ToastUtil.showMessage("亲,服务器离家出走了, 请稍后再试试");
										}
									} catch (Exception e) {
										ToastUtil.showMessage("亲,服务器离家出走了, 请稍后再试试");
									}
								}
							});
				}
				else
					ToastUtil.showMessage("密码输入长度不正确");
			} else {
				ToastUtil.showMessage("账号输入长度不正确");
			}
		}
	}

	/**
	 * Sends a broadcast with ActZhajinhua.CLOSE_ACT_RECEIVER as its action, to be handled by
	 * whatever receivers are registered for it.
	 */
	public void closeReserive() {
		Intent intent = new Intent();
		intent.setAction(ActZhajinhua.CLOSE_ACT_RECEIVER);
		sendBroadcast(intent);
	}

	/**
	 * Hall music plays only when the saved music setting is on. The close broadcast goes out on
	 * every resume, not just the first.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (SharedPreferenceUtil.getYinyueValue())
			MusicMgr.playHall();
		gril_eye_anim.start();
		closeReserive();
	}

	/**
	 * Undoes onResume's music and animation so neither runs while the screen is hidden.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MusicMgr.clearHall();
		gril_eye_anim.stop();
	}

	/**
	 * Stops the countdown so its callbacks cannot update the button after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myCount!=null) {
			myCount.cancel();
			myCount=null;
		}
	}
	
	/**
	 * The phone field supplies both the account name and the phone number, so it must pass both
	 * the 5-to-15 account length check and the 11-digit phone check.
	 */
	private void regist() {
		final String acc = et_phone_account.getText().toString();
		final String psd = et_phone_password.getText().toString();
		final String phone = et_phone_account.getText().toString();
		final String verifyCode = et_verifycode.getText().toString();

		// && stops at the first failing check, so only one toast appears per attempt.
		if (checkRegAcc(acc) && checkRegPsd(psd) && checkPhone(phone)
				&& checkVerifyCode(verifyCode)) {// 满足条件则注册
			AsyncTaskNet.start(ActNewLogin.this, R.string.tip_wait, false,
					new AsyncTaskNet.AsyncTaskEneity() {
						@Override
						public String onThreadRun() {
							return HttpLogin.regist(acc, psd, phone, verifyCode);
						}

						@Override
						public void onAfterUIRun(String res) {
							try {
								if (res != null && !res.equals("")) {
									JSONObject ret = new JSONObject(res);
									int result = ret.optInt("result", -1);
									String msg = ret.optString("msg");
									if (result == 0) {// 注册成功
										// After a successful registration, the new credentials are
										// put in the login fields and logged in through login(acc,
										// psd).
										login(acc,psd);
									} else {
										if (msg != null && msg.length() > 0) {
											new CommTipPop(
													ActNewLogin.this,
													msg,
													true).show();
										}
									}
								} else {
										ToastUtil.showMessage("亲,服务器离家出走了, 请稍后再试试");
								}
							} catch (Exception e) {
								ToastUtil.showMessage("亲,服务器离家出走了, 请稍后再试试");
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Accepts exactly 11 characters starting with "1"; other characters are not checked. For
	 * example, "2345678901" fails the length test with its own toast before the prefix test runs.
	 */
	public static boolean checkPhone(String phone) {
		if (phone == null) {
			ToastUtil.showMessage("请输入手机号码");
			return false;
		}
		if (phone.length() != 11) {
			ToastUtil.showMessage("手机号码输入长度不正确");
			return false;
		}
		if (!phone.substring(0, 1).equals("1")) {
			ToastUtil.showMessage("无效的手机号码");
			return false;
		}

		return true;
	}

	/**
	 * Accepts 5 to 15 characters inclusive. A null account returns false without a toast.
	 */
	public static boolean checkRegAcc(String account) {
		if (account != null) {
			if (account.length() < 5 || account.length() > 15) {
				ToastUtil.showMessage("用户名输入长度不正确");
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Accepts 6 to 15 characters inclusive, so "abc12" (5) is rejected. A null password returns
	 * false without a toast.
	 */
	public static boolean checkRegPsd(String psd) {
		if (psd != null) {
			if (psd.length() < 6 || psd.length() > 15) {
				ToastUtil.showMessage("密码输入长度不正确");
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Passes only when both are non-null and equal; a null on either side fails without a toast.
	 */
	public static boolean checkRegConfirm(String psd, String confirm) {
		if (psd != null && confirm != null) {
			if (!psd.equals(confirm)) {
				ToastUtil.showMessage("两次密码确认不一样");
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Only the length is checked: exactly 6 characters of any kind.
	 */
	public static boolean checkVerifyCode(String verifyCode) {
		if (verifyCode == null) {
			ToastUtil.showMessage("请输入验证码");
			return false;
		}
		if (verifyCode.length() != 6) {
			ToastUtil.showMessage("验证码输入长度不正确");
			return false;
		}

		return true;
	}

	/**
	 * Unlike regist, the phone number is trimmed before validation.
	 */
	private void requestVerifyCode() {
		final String phone = et_phone_account.getText().toString().trim();

		if (checkPhone(phone)) {
			// The button is disabled before the request goes out so repeated taps cannot send
			// duplicates. Each failure path enables it again.
			bt_get_verifycode.setClickable(false);
			AsyncTaskNet.start(this, null, false, new AsyncTaskNet.AsyncTaskEneity() {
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
							if (result != 0) {
								Toast.makeText(ActNewLogin.this, msg, Toast.LENGTH_SHORT).show();
								bt_get_verifycode.setClickable(true);
							} else {
								bt_get_verifycode.setClickable(false);
								// Starts a 300000 ms (five-minute) lock that ticks every 1000 ms;
								// MyCount re-enables the button when it ends.
								myCount = new MyCount(300000, 1000);
								myCount.start();
							}
						} else {
							bt_get_verifycode.setClickable(true);
							Toast.makeText(ActNewLogin.this, "短信验证码获取失败，请稍后再试试",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// Malformed JSON clears any running timer and restores the button label
						// and clickability.
						if (myCount != null) {
							myCount.cancel();
							myCount = null;
						}
						bt_get_verifycode.setClickable(true);
						bt_get_verifycode.setText("获取验证码");
						Toast.makeText(ActNewLogin.this, "短信验证码获取失败，请稍后再试试",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

	}
	
	/**
	 * Fills the login form and calls login(). Auto-login is switched on right after the request is
	 * started, before its reply arrives.
	 */
	public void login(String acc, String psd) {
		et_account.setText(acc);
		et_password.setText(psd);
		login();
		SharedPreferenceUtil.setAutoLogin(true);
	}
	
	/**
	 * Countdown that shows the seconds left on the verification-code button. The millisInFuture
	 * and length fields are never assigned beyond their defaults.
	 */
	public class MyCount extends CountDownTimer {

		long millisInFuture;
		int length;

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Cancels through the outer myCount field, then restores the label and makes the button
		 * clickable again.
		 */
		@Override
		public void onFinish() {
			myCount.cancel();
			bt_get_verifycode.setText("获取验证码");
			bt_get_verifycode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates; with 299999 ms left the label shows 299.
			bt_get_verifycode.setText("获取验证码(" + millisUntilFinished
					/ 1000 + ")");
		}

	}
	
	/**
	 * Looks up this package's versionName through PackageManager and returns null when the lookup
	 * throws NameNotFoundException.
	 */
	public String getAppVersion(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		String version_name = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			version_name = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return version_name;
	}

	/**
	 * Back on page 1 returns to page 0 with the same cleanup as bt_back. Only on page 0 does Back
	 * run the default action and leave the activity.
	 */
	@Override
	public void onBackPressed() {
		if (viewPager.getCurrentItem()==1) {
			viewPager.setCurrentItem(0, true);
			bt_back.setVisibility(View.INVISIBLE);
			if (myCount!=null) {
				myCount.cancel();
				myCount=null;
			}
			bt_get_verifycode.setText("获取验证码");
			bt_get_verifycode.setClickable(true);
			tv_ver.setVisibility(View.VISIBLE);
			tv_qq.setVisibility(View.VISIBLE);
		}else {
			super.onBackPressed();
		}
	}
}
