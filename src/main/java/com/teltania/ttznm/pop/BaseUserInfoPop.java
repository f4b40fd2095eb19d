/*
 * Base popup for the full-screen pop_user_info layout, used for both the player's own info and
 * other players' info. initView caches every view into protected fields for subclasses and wires
 * the friend-add, kick and close buttons to onClick. showAtLocation centres the popup on the
 * activity's window. The base onClick handles only the close button, so friend-add and kick clicks
 * reach it and do nothing here.
 */
package com.teltania.ttznm.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltania.ttznm.game.widget.User;
import com.teltania.ttznm.pop.base.BasePop;
import com.tortator.GameApp;
import com.tortator.widget.WebTextView;
import com.garsanex.bwysz.uc.R;

/**
 * @description 用户信息弹窗的基类 (pop_user_info), 自己的信息和别人的信息共用
 */
public class BaseUserInfoPop extends BasePop implements View.OnClickListener {

	/**
	 * The activity whose window decor view anchors the popup.
	 */
	protected Activity ctx;
	/**
	 * The player being shown; this class never assigns it.
	 */
	protected User user;

	protected RadioGroup info_radio_btn;
	protected GridView gift_tool, motoringgrid;
	protected View userinforel, gift_text_01, gift_text_02, edit_submit, mypurse, user_set_icon, friends_add,
			user_bt_lay, send_motoing, gift_send;
	protected TextView kick_user;
	protected WebTextView icon;
	protected CompoundButton u_sex;
	protected TextView sex_text, u_vip, u_nick, usertitle, uservip, u_uid, money, usertree, gem, uacct,
			edit_qianming, edit_contact, edit_addr, edit_win_pre;

	public BaseUserInfoPop(Activity ctx) {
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
		return R.layout.pop_user_info;
	}

	/**
	 * Every field is looked up here before any subclass uses it. findViewById returns null for an
	 * id the layout lacks, so a missing friends_add, kick_user or close view fails with a
	 * NullPointerException at its listener line.
	 */
	@Override
	protected void initView(View view) {
		info_radio_btn = (RadioGroup) view.findViewById(R.id.info_radio_btn);
		gift_tool = (GridView) view.findViewById(R.id.gift_tool);
		motoringgrid = (GridView) view.findViewById(R.id.motoringgrid);
		userinforel = view.findViewById(R.id.userinforel);
		gift_text_01 = view.findViewById(R.id.gift_text_01);
		gift_text_02 = view.findViewById(R.id.gift_text_02);
		edit_submit = view.findViewById(R.id.edit_submit);
		mypurse = view.findViewById(R.id.mypurse);
		user_set_icon = view.findViewById(R.id.user_set_icon);
		friends_add = view.findViewById(R.id.friends_add);
		user_bt_lay = view.findViewById(R.id.user_bt_lay);
		send_motoing = view.findViewById(R.id.send_motoing);
		gift_send = view.findViewById(R.id.gift_send);
		kick_user = (TextView) view.findViewById(R.id.kick_user);
		icon = (WebTextView) view.findViewById(R.id.u_icon);
		u_sex = (CompoundButton) view.findViewById(R.id.u_sex);
		sex_text = (TextView) view.findViewById(R.id.sex_text);
		u_vip = (TextView) view.findViewById(R.id.u_vip);
		u_nick = (TextView) view.findViewById(R.id.u_nick);
		usertitle = (TextView) view.findViewById(R.id.usertitle);
		uservip = (TextView) view.findViewById(R.id.uservip);
		u_uid = (TextView) view.findViewById(R.id.u_uid);
		money = (TextView) view.findViewById(R.id.money);
		usertree = (TextView) view.findViewById(R.id.usertree);
		gem = (TextView) view.findViewById(R.id.gem);
		uacct = (TextView) view.findViewById(R.id.uacct);
		edit_qianming = (TextView) view.findViewById(R.id.edit_qianming);
		edit_contact = (TextView) view.findViewById(R.id.edit_contact);
		edit_addr = (TextView) view.findViewById(R.id.edit_addr);
		edit_win_pre = (TextView) view.findViewById(R.id.edit_win_pre);

		friends_add.setOnClickListener(this);
		kick_user.setOnClickListener(this);
		View close = view.findViewById(R.id.close_userinfo);
		close.setOnClickListener(this);
		// The close button also gets the app's shared touch listener, in addition to its click.
		close.setOnTouchListener(GameApp.instance().getTouchListener());
	}

	/**
	 * The base call runs first. The popup is then always shown centred on the decor view, so
	 * gravity is ignored and x, y act as offsets from the centre.
	 */
	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		pop.showAtLocation(ctx.getWindow().getDecorView(), Gravity.CENTER, x, y);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close_userinfo) {
			dismiss();
		}
	}

	/** 清空等待服务器返回的资料 */
	protected void init_user_info() {
		// Only these five fields are cleared; the nick, coins and the other views keep their text.
		edit_qianming.setText("");
		edit_contact.setText("");
		edit_addr.setText("");
		edit_win_pre.setText("");
		uacct.setText("");
	}
}
