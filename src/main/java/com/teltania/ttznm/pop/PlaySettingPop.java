/*
 * Builds the full-screen hall settings popup. A radio group picks one of six panels: system
 * options, recommend friends, update, help page, customer service and feedback. switchItem shows
 * the chosen panel and hides the rest. The system panel links the auto-login and remember-password
 * checkboxes so auto-login is never left on with remember-password off; its music and sound
 * sliders keep their values in static fields and save them to preferences when a drag ends.
 * Opening the update panel reads the installed versionCode and asks the server for the latest
 * version, and the update button fetches update details and starts UpdateGameBaseAct; the feedback
 * panel posts text plus a contact field, and the switch-account button tears down the hall session
 * and opens the login screen.
 */
package com.teltania.ttznm.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltania.ttznm.entity.RoomInfo;
import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpFeedback;
import com.teltania.ttznm.net.http.HttpLogin;
import com.teltania.ttznm.pop.base.BasePop;
import com.teltania.ttznm.sound.MusicMgr;
import com.teltania.ttznm.updateGame.UpdateGameBaseAct;
import com.tortator.GameApp;
import com.tortator.net.AsyncTaskNet;
import com.tortator.surface.scene.SurfaceDrawable;
import com.tortator.util.SharedPreferenceUtil;
import com.garsanex.bwdyj.newlogin.ActNewLogin;
import com.garsanex.bwysz.ActBaseHall;
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.BaseRoomActivity;
import com.garsanex.bwysz.uc.R;

import org.json.JSONObject;

/**
 * Handles its own button clicks, both sliders and long presses on the help WebView; every callback
 * routes by view id.
 */
public class PlaySettingPop extends BasePop implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,View.OnLongClickListener
{
	private CheckBox play_setting_checkbox_automatic_login; // 自动登录
	private CheckBox play_setting_checkbox_remember_pwd; // 记住密码
	private SeekBar play_setting_music_seekbar; // 音乐音量
	private SeekBar play_setting_sound_seekbar; // 音效音量
	private Button play_setting_btn_switch; // 切换账号按钮
	private Button play_setting_btn_protect; // 密码保护按钮

	/**
	 * Latest slider positions, shared by every instance because they are static. onProgressChanged
	 * updates them on each move, onStopTrackingTouch writes them to preferences, and initView
	 * reloads them from preferences whenever the view is built.
	 */
	public static int musicVolume;
	public static int soundVolume;
	/**
	 * Host activity: the anchor window when showing, the parent for tip popups and intents, and
	 * the activity finished on account switch.
	 */
	private Activity ctx;

	// 大厅设置
	private RadioGroup set_radiogroup;
	private RelativeLayout hallset_sys1;
	private LinearLayout hallset_sys2;
	private LinearLayout hallset_sys3;
	private LinearLayout hallset_sys4;
	// 帮助
	private LinearLayout set_help;
	// 推荐好友
	private LinearLayout set_tj;
	// 更新
	private LinearLayout set_update;
	// 客服
	private LinearLayout set_ser;
	// 意见反馈
	private LinearLayout user_feedback;
	private TextView update_text;
	private Button update_ver_btn;
	private WebView webView;


	private EditText user_edit_con;
	private EditText user_call;
	private Button user_feedback_sure;
	private  TextView set_versions;
	private Button invite_share;


	private String msg;
	private Button pop_close;

	public PlaySettingPop(Activity ctx)
	{
		// Replaces the popup window's background with a fully transparent drawable.
		super(true, true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.pop.setBackgroundDrawable(dw);

		this.ctx = ctx;

		// Maps each radio button id to a panel number 1–6 for switchItem; unknown ids do nothing,
		// and each call is wrapped so a failure only logs. Checking the group's first child right
		// after this listener is attached fires it once, so a panel is already visible when the
		// popup opens.
		set_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				switch (checkedId)
				{
				case R.id.hallset_sysradio:
					try
					{
						switchItem(1);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
					break;
				case R.id.hallset_recommend:
					try
					{
						switchItem(2);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
					break;
				case R.id.hallset_update:
					try
					{
						switchItem(3);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
					break;
				case R.id.hallset_helpword:
					try
					{
						switchItem(4);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
					break;
				case R.id.hallset_service:
					try
					{
						switchItem(5);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}

					break;
				case R.id.hallset_feedback:
					try
					{
						switchItem(6);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		});

		((RadioButton) set_radiogroup.getChildAt(0)).setChecked(true);
	}

	/**
	 * Shows the content area for the chosen tab and hides the others; only tab 1 shows the four
	 * hallset_sys rows. Any id outside 1–6 leaves visibility unchanged.
	 */
	private void switchItem(int id)
	{

		switch (id)
		{
		case 1:
			hallset_sys1.setVisibility(View.VISIBLE);
			hallset_sys2.setVisibility(View.VISIBLE);
			hallset_sys3.setVisibility(View.VISIBLE);
			hallset_sys4.setVisibility(View.VISIBLE);
			set_help.setVisibility(View.GONE);
			set_tj.setVisibility(View.GONE);
			set_update.setVisibility(View.GONE);
			set_ser.setVisibility(View.GONE);
			user_feedback.setVisibility(View.GONE);
			break;
		case 2:
			hallset_sys1.setVisibility(View.GONE);
			hallset_sys2.setVisibility(View.GONE);
			hallset_sys3.setVisibility(View.GONE);
			hallset_sys4.setVisibility(View.GONE);
			set_help.setVisibility(View.GONE);
			set_tj.setVisibility(View.VISIBLE);
			set_update.setVisibility(View.GONE);
			set_ser.setVisibility(View.GONE);
			user_feedback.setVisibility(View.GONE);
			break;
		case 3:
			hallset_sys1.setVisibility(View.GONE);
			hallset_sys2.setVisibility(View.GONE);
			hallset_sys3.setVisibility(View.GONE);
			hallset_sys4.setVisibility(View.GONE);
			set_help.setVisibility(View.GONE);
			set_tj.setVisibility(View.GONE);
			set_update.setVisibility(View.VISIBLE);
			user_feedback.setVisibility(View.GONE);
			set_ser.setVisibility(View.GONE);
			// GameApp.update_is sets the button's initial state; getSettingVersion below can
			// overwrite it once the server replies.
			if (GameApp.update_is)
			{
				update_ver_btn.setVisibility(View.VISIBLE);
			}
			else
			{
				update_ver_btn.setVisibility(View.GONE);
			}
			// getAppVersion must run first because it fills versionCode as a side effect, and the
			// next line sends that field to the server. If the package lookup fails the text reads
			// "vnull" and versionCode keeps its previous value, 0 on a fresh instance.
			set_versions.setText("v"+getAppVersion(ctx));
			getSettingVersion(versionCode);
			break;
		case 4:
			hallset_sys1.setVisibility(View.GONE);
			hallset_sys2.setVisibility(View.GONE);
			hallset_sys3.setVisibility(View.GONE);
			hallset_sys4.setVisibility(View.GONE);
			set_help.setVisibility(View.VISIBLE);
			webView.setBackgroundColor(0xc8);
			// The bundled help page is reloaded from the app's assets each time the help tab is
			// chosen.
			webView.loadUrl("file:///android_asset/bangzhu.html");
			set_tj.setVisibility(View.GONE);
			set_update.setVisibility(View.GONE);
			set_ser.setVisibility(View.GONE);
			user_feedback.setVisibility(View.GONE);
			break;
		case 5:
			hallset_sys1.setVisibility(View.GONE);
			hallset_sys2.setVisibility(View.GONE);
			hallset_sys3.setVisibility(View.GONE);
			hallset_sys4.setVisibility(View.GONE);
			set_help.setVisibility(View.GONE);
			set_tj.setVisibility(View.GONE);
			set_update.setVisibility(View.GONE);
			set_ser.setVisibility(View.VISIBLE);
			user_feedback.setVisibility(View.GONE);
			break;
		case 6:
			hallset_sys1.setVisibility(View.GONE);
			hallset_sys2.setVisibility(View.GONE);
			hallset_sys3.setVisibility(View.GONE);
			hallset_sys4.setVisibility(View.GONE);
			set_help.setVisibility(View.GONE);
			set_tj.setVisibility(View.GONE);
			set_update.setVisibility(View.GONE);
			set_ser.setVisibility(View.GONE);
			user_feedback.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setWH()
	{
		width = LayoutParams.MATCH_PARENT;
		height = LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout()
	{
		return R.layout.hall_set;
	}

	@Override
	protected void initView(View view)
	{
		try
		{
			// Most buttons get GameApp's shared touch listener in addition to this class as click
			// listener; update_ver_btn gets only the click listener.
			pop_close = (Button) view.findViewById(R.id.hall_setback);
			pop_close.setOnClickListener(this);
			pop_close.setOnTouchListener(GameApp.instance().getTouchListener());

			play_setting_btn_switch = (Button) view.findViewById(R.id.play_setting_btn_switch);
			play_setting_btn_switch.setOnClickListener(this);
			play_setting_btn_switch.setOnTouchListener(GameApp.instance().getTouchListener());

			play_setting_btn_protect = (Button) view.findViewById(R.id.play_setting_btn_protect);
			// Quick (isFast) accounts see an account-binding label and other accounts a
			// change-password label; onClick uses the same flag to choose AccountSecurityPop or
			// ChangePasswordPop.
			play_setting_btn_protect.setText(SelfInfo.instance().isFast ? "帐号绑定" : "修改密码");
			play_setting_btn_protect.setOnClickListener(this);
			play_setting_btn_protect.setOnTouchListener(GameApp.instance().getTouchListener());

			play_setting_music_seekbar = (SeekBar) view.findViewById(R.id.play_setting_music_seekbar);
			play_setting_music_seekbar.setOnSeekBarChangeListener(this);
			// The change listener is attached before setProgress, so restoring a saved value that
			// differs from the bar's current position runs onProgressChanged and can restart music
			// at that volume.
			musicVolume = SharedPreferenceUtil.getYinyueYinLiangValue();
			play_setting_music_seekbar.setProgress(musicVolume);

			play_setting_sound_seekbar = (SeekBar) view.findViewById(R.id.play_setting_sound_seekbar);
			play_setting_sound_seekbar.setOnSeekBarChangeListener(this);
			soundVolume = SharedPreferenceUtil.getYinXiaoYinLiangValue();
			play_setting_sound_seekbar.setProgress(soundVolume);

			play_setting_checkbox_automatic_login = (CheckBox) view.findViewById(R.id.play_setting_checkbox_automatic_login);
			play_setting_checkbox_remember_pwd = (CheckBox) view.findViewById(R.id.play_setting_checkbox_remember_pwd);

			// The initial states are set before the listeners below are attached, so loading them
			// writes nothing back to preferences.
			play_setting_checkbox_automatic_login.setChecked(SharedPreferenceUtil.getAutoLogin());
			play_setting_checkbox_remember_pwd.setChecked(SharedPreferenceUtil.getPsdRemember());

			// Turning auto-login on also checks remember-password, and that box's own listener
			// then stores true; together with the next listener this keeps auto-login on only
			// while remember-password is on.
			play_setting_checkbox_automatic_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					SharedPreferenceUtil.setAutoLogin(isChecked);
					if (isChecked)
						play_setting_checkbox_remember_pwd.setChecked(true);
				}
			});

			// Unchecking remember-password also unchecks auto-login, whose listener stores false
			// and leaves this box alone, so the two listeners cannot loop.
			play_setting_checkbox_remember_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					SharedPreferenceUtil.setPsdRemember(isChecked);
					if (!isChecked)
						play_setting_checkbox_automatic_login.setChecked(isChecked);
				}
			});

			set_radiogroup = (RadioGroup) view.findViewById(R.id.set_radiogroup);
			set_radiogroup.setEnabled(true);

			hallset_sys1 = (RelativeLayout) view.findViewById(R.id.hallset_sys1);
			hallset_sys2 = (LinearLayout) view.findViewById(R.id.hallset_sys2);
			hallset_sys3 = (LinearLayout) view.findViewById(R.id.hallset_sys3);
			hallset_sys4 = (LinearLayout) view.findViewById(R.id.hallset_sys4);
			// 帮助
			set_help = (LinearLayout) view.findViewById(R.id.set_help);
			// 推荐好友
			set_tj = (LinearLayout) view.findViewById(R.id.set_tj);
			// 更新
			set_update = (LinearLayout) view.findViewById(R.id.set_update);
			// 客服
			set_ser = (LinearLayout) view.findViewById(R.id.set_ser);
			// 意见反馈
			user_feedback = (LinearLayout) view.findViewById(R.id.user_feedback);
			webView = (WebView) view.findViewById(R.id.webView);
			// Long presses on the help page go to onLongClick, which consumes them.
			webView.setOnLongClickListener(this);
			user_edit_con=(EditText) view.findViewById(R.id.user_edit_con);
			user_call=(EditText) view.findViewById(R.id.user_call);
			set_versions=(TextView) view.findViewById(R.id.set_versions);
			update_text=(TextView) view.findViewById(R.id.update_text);
			update_ver_btn=(Button) view.findViewById(R.id.update_ver_btn);
			update_ver_btn.setOnClickListener(this);
			invite_share=(Button) view.findViewById(R.id.invite_share);
			invite_share.setOnClickListener(this);
			invite_share.setOnTouchListener(GameApp.instance().getTouchListener());
			user_feedback_sure=(Button) view.findViewById(R.id.user_feedback_sure);
			user_feedback_sure.setOnClickListener(this);
			user_feedback_sure.setOnTouchListener(GameApp.instance().getTouchListener());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void showAtLocation(int gravity, int x, int y)
	{
		try
		{
			// The base show logic runs first, then the window is anchored to the host activity's
			// decor view.
			super.showAtLocation(gravity, x, y);
			pop.showAtLocation(this.ctx.getWindow().getDecorView(), gravity, x, y);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			int id = v.getId();
			switch (id)
			{
			case R.id.hall_setback:
				dismiss();
				break;
			case R.id.play_setting_btn_protect:
				if (SelfInfo.instance().isFast)
					new AccountSecurityPop(ctx).show();
				else
					new ChangePasswordPop(ctx).show();
				break;
			case R.id.play_setting_btn_switch:
				try
				{
					// Teardown order: close an open room activity, leave the hall connection and
					// stop reconnecting, drop cached bitmaps, and finish the hall activity unless
					// the host is ActMain. Then open the login screen and finish the host.
					if(ctx instanceof BaseRoomActivity){
			   			((BaseRoomActivity) ctx).close();
			   			Log.d("SettingPop", "关闭了BaseRoomActivity3");
        			   }
					GameApp.instance().hallSoc.userExit();
					GameApp.instance().hallSoc.isReconnect = false;
					SurfaceDrawable.BitmapPool.instance().freeAllCache();
					
					if(!(ctx instanceof ActMain)){
						GameApp.instance().Hall.finish();
					}
					// Auto-login is cleared so the stored preference is already off when
					// ActNewLogin starts.
					SharedPreferenceUtil.setAutoLogin(false);
					Intent intent = new Intent(ctx, ActNewLogin.class);
					
					ctx.startActivity(intent);
					ctx.finish();
				}
				catch (Exception e)
				{
					Log.d("SettingPop", "SettingPop切换帐号出错");
				}
				break;
			case R.id.update_ver_btn:
		        // Uses the versionCode that was filled when the update tab was opened.
		        getSetVersion(versionCode);
				break;

			case R.id.user_feedback_sure:
				// The feedback text and the contact field must both be non-empty. Each empty field
				// shows its own tip and stops before anything is sent.
				if(user_edit_con.getText().length()<=0){
					new CommTipPop(ctx,"请输入反馈内容...",true).show();
					break;
				}
				if(user_call.getText().length()<=0){
					new CommTipPop(ctx,"QQ/电话.",true).show();
					break;
				}
				PostfeedbackTo();
				break;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Returns type followed by the current time in milliseconds, or the milliseconds alone when
	 * type is null. For example, "img" becomes "img" followed by the millisecond digits.
	 */
	private String buildTransaction(final String type)
	{

		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		try
		{
			Log.d("PlaySettingPop", "progress" + progress + " seekBar" + seekBar.getId());
			// Moving the music bar changes the volume live: the hall track when the host is an
			// ActBaseHall, the room track in the other branch. Moving the sound bar only records
			// the value, and nothing is persisted until the drag ends.
			switch (seekBar.getId())
			{
			case R.id.play_setting_music_seekbar:
				musicVolume = progress;
				// 游戏大厅界面
				if (ctx instanceof ActBaseHall)
				{
					MusicMgr.playHall(progress);
				}
				// 房间
				else if (ctx instanceof RoomInfo)
				{
					MusicMgr.playRoom(progress);
				}
				break;
			case R.id.play_setting_sound_seekbar:
				soundVolume = progress;
				break;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		try
		{
			Log.d("PlaySettingPop", "seekBar" + seekBar.getId());
			switch (seekBar.getId())
			{
			case R.id.play_setting_music_seekbar:
				// Persisting only when the drag ends gives one preference write per gesture
				// instead of one per progress step.
				SharedPreferenceUtil.saveYinyueYingLiangValue(musicVolume);
				break;
			case R.id.play_setting_sound_seekbar:
				SharedPreferenceUtil.saveYinxiaoYingLiangValue(soundVolume);
				break;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}
	/**
	 * Installed versionCode, 0 until getAppVersion succeeds; the update check and updateOrNo
	 * compare server versions against it.
	 */
	public int versionCode;
	/**
	 * Returns versionName and stores versionCode as a side effect. On any lookup failure it
	 * returns null and leaves versionCode unchanged.
	 */
	public String getAppVersion(Context context) {
		try
		{
			PackageManager pckMan = context.getPackageManager();
			try
			{
				PackageInfo packageInfo = pckMan.getPackageInfo(context.getPackageName(), 0);
				 versionCode = packageInfo.versionCode;
				return packageInfo.versionName;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	/** 大厅设置里面的检验更新 */
	private void getSettingVersion(final int versionCode)
	{
		try
		{
		
			// The reply from HttpLogin.getAppUpdteVersion reaches onAfterUIRun, where a null reply
			// shows a connection tip.
			AsyncTaskNet.start(ctx, "正在检测版本...", false, new AsyncTaskNet.AsyncTaskEneity()
			{
				@Override
				public String onThreadRun()
				{
					return HttpLogin.getAppUpdteVersion(versionCode);
				}

				@Override
				public void onAfterUIRun(String res)
				{
					try
					{
						if(res ==null){
							new CommTipPop(ctx, "与服务器的连接有问题，请稍后再试！", true).show();
							return;
						}
						JSONObject SettingVersion = new JSONObject(res);
						// A missing result defaults to 3 and a missing version to 0, so an
						// incomplete reply counts as a failure or as no newer version. Example:
						// installed 12 and server 15 shows the update prompt and button; server 12
						// or 0 hides the button.
						int result = SettingVersion.optInt("result",3);
						int httpVersion = SettingVersion.optInt("version",0);
						if(result ==0)
						{
							if(versionCode<httpVersion)
							{
								update_text.setText("系统检测到最新版本,是否立即更新?");
								update_ver_btn.setVisibility(View.VISIBLE);
							}else
							{
								update_text.setText("恭喜您,目前使用版本已经是最新版本!");
								update_ver_btn.setVisibility(View.GONE);
							}

						}
						else if(result!=0)
						{
							new PurseTipPop(ctx, "与服务器的连接有问题，请稍后再试！", true).show();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/** 大厅设置的手动更新 */
	private void getSetVersion(final int versionCode)
	{
		try
		{
			AsyncTaskNet.start(ctx, null, false, new AsyncTaskNet.AsyncTaskEneity()
			{
				@Override
				public String onThreadRun()
				{
					return HttpLogin
							.getAppUpdteVersionHand(versionCode);
				}

				@Override
				public void onAfterUIRun(String res)
				{
					updateOrNo(res);
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Starts the update activity only when the server's version is above the stored versionCode. A
	 * missing version counts as 0, and a missing url, title or content becomes a null extra. A
	 * null or unparsable reply throws inside the try and is only logged, so nothing opens.
	 */
	public void updateOrNo(String res)
	{
		try
		{
			JSONObject js = new JSONObject(res);

			int httpVersion = (js.has("version")) ? js.optInt("version") : 0;

			if ((this.versionCode < httpVersion))
			{
				String url = (js.has("url")) ? js.optString("url") : null;
				String title = (js.has("title")) ? js.optString("title") : null;
				String content = (js.has("content")) ? js.optString("content") : null;
				updateGame(url, title, content, 1, 1);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Passes all five values as intent extras under the keys url, title, content, type and i;
	 * updateOrNo always sends 1 for both type and i.
	 */
	public void updateGame(String url, String title, String content, int type, int i)
	{
		try
		{
			Intent intent = new Intent(ctx, UpdateGameBaseAct.class);
			intent.putExtra("url",url );
			intent.putExtra("title", title);
			intent.putExtra("content",content );
			intent.putExtra("type", type);
			intent.putExtra("i",i );
			ctx.startActivity(intent);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}
	/** 在线反馈信息给服务器 */
	private void PostfeedbackTo(){
		try
		{
			AsyncTaskNet.start(ctx,R.string.tip_wait, false, new AsyncTaskNet.AsyncTaskEneity() {

				@Override
				public String onThreadRun() {

					return HttpFeedback.get_feedback_in(SelfInfo.instance().getUID(), SelfInfo.instance().token, user_edit_con.getText().toString(), user_call.getText().toString());
				}

				@Override
				public void onAfterUIRun(String res) {
					try {
						if(res==null){
							new CommTipPop(GameApp.instance().currentAct,
									 "与服务器的连接有问题，请稍后再试！", true)
							.show();
							return;
						}
						JSONObject js=new JSONObject(res);
						int result = js.optInt("result", 3);
						if(result==0){
							new CommTipPop(ctx,"反馈成功,我们将在第一时间为您处理.", true).show();
						}else if(result!=0){
							new PurseTipPop(ctx,"反馈失败,请重新提交.", true).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}


	}

	/**
	 * Returning true marks every long press on the WebView as handled, so the default long-press
	 * behaviour does not run.
	 */
	@Override
	public boolean onLongClick(View v) {
		return true;
	}


}
