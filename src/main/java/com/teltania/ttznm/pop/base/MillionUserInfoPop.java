/*
 * Shows a player's profile in a popup with four tabs: basic info, vehicles, received gifts and
 * props. Each of showUser, setUser and setRankUser records the uid and seat, fills the info tab
 * from the data it was given through initPop, then calls getUserInfo. getUserInfo locks the three
 * other tabs and fetches extended data off the UI thread. When the reply belongs to the current
 * uid, updateUserExtendInfo overwrites coins, title, profile text and win rate, feeds the three
 * list adapters, and the tabs unlock. Clicks add a friend, ask the room to kick a seated player,
 * or close the popup.
 */
package com.teltania.ttznm.pop.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.teltania.ttznm.adapters.InfoGiftAdapter;
import com.teltania.ttznm.adapters.UserMotoringAdapter;
import com.teltania.ttznm.adapters.UserToolAdapter;
import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.entity.UserExtendInfo;
import com.teltania.ttznm.net.http.HttpUser;
import com.teltania.ttznm.pop.BaseUserInfoPop;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.hall.FriendsAddPop;
import com.tortator.net.AsyncTaskNet;
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.uc.R;
import com.garsanex.million.game.widget.MillionBaseUser;
import com.garsanex.millionroom.MillionRoomActivity;

/**
 * 角色信息弹框
 */
public class MillionUserInfoPop extends BaseUserInfoPop {

	protected int uid;
	
	private int num = 0;
	/**
	 * Tab lock flag. At 0 the vehicle, gift and prop tabs do not switch content, and at 1 they do.
	 * It is written only by setTabsUnlocked.
	 */
	private int checknum = 0;
	private int vip = -1;
	/**
	 * A value of -1 means the player has no seat. Both switchItem and the kick handler treat only
	 * values above -1 as seated.
	 */
	private int seatid = -1;
	/**
	 * When this is 1, adding a friend also opens FriendsAddPop for rankUid.
	 */
	private int showUserBt = 0;
	private int showSendGift = 0;
	public int rankUid = 0;
	
	private InfoGiftAdapter giftAdapter;
	private UserToolAdapter toolAdapter;
	private UserMotoringAdapter motoringAdapter;
	
	public MillionUserInfoPop(Activity ctx) {
		super(ctx);

		giftAdapter = new InfoGiftAdapter(ctx);
		toolAdapter = new UserToolAdapter(ctx);
		motoringAdapter = new UserMotoringAdapter(ctx);
		
		info_radio_btn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The RadioGroup has already moved its check when this runs. So while checknum is
				// 0, a locked tab looks selected but the panel below keeps showing the previous
				// tab.
				switch (checkedId) {
				case R.id.userin:
					switchItem(1);
					break;
				case R.id.usermotoing:			
					if(MillionUserInfoPop.this.checknum != 0){
						switchItem(2);
					}
					break;
				case R.id.usergifi:
					if(MillionUserInfoPop.this.checknum != 0){
						switchItem(3);
					}
					break;
				case R.id.userporperty:
					if(MillionUserInfoPop.this.checknum != 0){
						switchItem(4);
					}
					break;
				}
			}
		});

		((RadioButton)info_radio_btn.getChildAt(0)).setChecked(true);
	}
	
	/**
	 * Shows one panel and hides the rest. Item 1 is the info panel and item 2 the vehicle grid.
	 * Items 3 and 4 share the gift_tool grid but bind the gift or the prop adapter to it. Any
	 * other value changes nothing.
	 */
	private void switchItem(int item){
		
		switch (item) {
		case 1:
			userinforel.setVisibility(View.VISIBLE);
			gift_tool.setVisibility(View.GONE);
			motoringgrid.setVisibility(View.GONE);
			gift_text_01.setVisibility(View.GONE);
			gift_text_02.setVisibility(View.GONE);
			edit_submit.setVisibility(View.GONE);
			mypurse.setVisibility(View.GONE);
			user_set_icon.setVisibility(View.GONE);
			// A uid of 0 keeps the add-friend button's space in the layout but hides the button.
			friends_add.setVisibility(uid == 0 ? View.INVISIBLE : View.VISIBLE);
			// The button row and kick button depend on uid and seatid. Callers must assign both
			// before calling this, as setUser and setRankUser do.
			if(uid != SelfInfo.instance().getUID()){
				user_bt_lay.setVisibility(View.VISIBLE);
				kick_user.setText("踢下座位");
				kick_user.setVisibility(seatid > -1 ? View.VISIBLE : View.GONE);
			}else{
				user_bt_lay.setVisibility(View.GONE);
				kick_user.setVisibility(View.GONE);
			}
			break;
		case 2:					
			userinforel.setVisibility(View.GONE);
			gift_tool.setVisibility(View.GONE);
			motoringgrid.setVisibility(View.VISIBLE);
			user_bt_lay.setVisibility(View.GONE);
			edit_submit.setVisibility(View.GONE);
			mypurse.setVisibility(View.GONE);
			user_set_icon.setVisibility(View.GONE);
			motoringgrid.setAdapter(motoringAdapter);
			gift_text_01.setVisibility(View.GONE);
			gift_text_02.setVisibility(View.GONE);
			break;
		case 3:
			userinforel.setVisibility(View.GONE);
			gift_tool.setVisibility(View.VISIBLE);
			user_bt_lay.setVisibility(View.GONE);
			motoringgrid.setVisibility(View.GONE);
			edit_submit.setVisibility(View.GONE);
			mypurse.setVisibility(View.GONE);
			user_set_icon.setVisibility(View.GONE);
			gift_tool.setAdapter(giftAdapter);
			gift_text_01.setVisibility(View.VISIBLE);
			gift_text_02.setVisibility(View.VISIBLE);
			break;
		case 4:
			userinforel.setVisibility(View.GONE);
			gift_tool.setVisibility(View.VISIBLE);
			user_bt_lay.setVisibility(View.GONE);
			motoringgrid.setVisibility(View.GONE);
			edit_submit.setVisibility(View.GONE);
			mypurse.setVisibility(View.GONE);
			user_set_icon.setVisibility(View.GONE);
			gift_tool.setAdapter(toolAdapter);
			gift_text_01.setVisibility(View.VISIBLE);
			gift_text_02.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 角色信息弹框：在MillionUserInfoPop中主要是初始化角色信息，主要信息有：
	 * icon头像,sex性别,name昵称,coin金币,gem元宝,vip级别,uid编号
	 */
	@SuppressLint("ResourceAsColor")
	protected void initPop(String icon, String name, int uid, int money, int gem, int sex, int vip, int acct, int seatid) {
		// These fields are stored before anything else because getUserInfo later compares its
		// reply against this.uid, and onClick reads vip and seatid.
		this.uid = uid;
		this.vip = vip;
		this.seatid = seatid;
		
		//先设置默认的图片
		this.icon.setBackgroundResource(sex == 0 ? R.drawable.user_icon_default_m : R.drawable.user_icon_default_w);
		
		// The sex-based background is set first, so the view has a placeholder whatever setUIcon
		// does with the icon string.
		ActMain.setUIcon(this.icon, icon);
		
		if(sex == 0){
			u_sex.setChecked(true);
			sex_text.setText("男");
		}else{
			u_sex.setChecked(false);
			sex_text.setText("女");
		}
		
		// This stays hidden unless setVip later gets a fetched VIP level above 0.
		u_vip.setVisibility(View.GONE);
		
		if(name == null){
			u_nick.setText("无名小卒");
		}else{
			u_nick.setText(name);
		}
		
		// The first matching branch wins, so a shared bound gets the lower title: 1,000,000 shows
		// 十万小富 and 1,000,001 shows 百万土豪. The branches cover every int, so usertitle is always
		// overwritten here. showUser and setRankUser pass money 0, which shows 屌丝青年 until the
		// fetch replies.
		if (money < 100000) {
			usertitle.setText("屌丝青年");
		} else if (money >= 100000 && money <= 1000000) {
			usertitle.setText("十万小富");
		} else if (money >= 1000000 && money <= 10000000) {
			usertitle.setText("百万土豪");
		} else if (money >= 10000000 && money <= 100000000) {
			usertitle.setText("千万富豪");
		} else if (money >= 100000000 && money <= 1000000000) {
			usertitle.setText("亿万富豪");
		} else if (money >= 1000000000) {
			usertitle.setText("十亿富豪");
		}		
		
		if(vip == 0){
			uservip.setText("VIP"+vip);
			uservip.setTextColor(ctx.getResources().getColor(R.color.gray1));
		}else{
			uservip.setText("VIP"+vip);
			uservip.setTextColor(ctx.getResources().getColor(R.color.white));
		} 			
		u_uid.setText("玩家UID:" + uid);
		this.money.setText(SelfInfo.money2Thround(money));
		
		// Levels 1 to 26 map to the letters A to Z, so 1 gives A and 26 gives Z. Level 0 clears
		// the text. Any other value leaves whatever the previous player showed.
		if (vip == 0) {
			usertree.setText("");
		} else if (vip == 1) {
			usertree.setText("A");
		} else if (vip == 2) {
			usertree.setText("B");
		} else if (vip == 3) {
			usertree.setText("C");
		} else if (vip == 4) {
			usertree.setText("D");
		} else if (vip == 5) {
			usertree.setText("E");
		} else if (vip == 6) {
			usertree.setText("F");
		} else if (vip == 7) {
			usertree.setText("G");
		} else if (vip == 8) {
			usertree.setText("H");
		} else if (vip == 9) {
			usertree.setText("I");
		} else if (vip == 10) {
			usertree.setText("J");
		} else if (vip == 11) {
			usertree.setText("K");
		} else if (vip == 12) {
			usertree.setText("L");
		} else if (vip == 13) {
			usertree.setText("M");
		} else if (vip == 14) {
			usertree.setText("N");
		} else if (vip == 15) {
			usertree.setText("O");
		} else if (vip == 16) {
			usertree.setText("P");
		} else if (vip == 17) {
			usertree.setText("Q");
		} else if (vip == 18) {
			usertree.setText("R");
		} else if (vip == 19) {
			usertree.setText("S");
		} else if (vip == 20) {
			usertree.setText("T");
		} else if (vip == 21) {
			usertree.setText("U");
		} else if (vip == 22) {
			usertree.setText("V");
		} else if (vip == 23) {
			usertree.setText("W");
		} else if (vip == 24) {
			usertree.setText("X");
		} else if (vip == 25) {
			usertree.setText("Y");
		} else if (vip == 26) {
			usertree.setText("Z");
		}
		this.gem.setText("" + gem);
		
		init_user_info();
	}
	
	/** 显示用户信息。服务器没有返回的显示为空 */
	public void showUser(String icon, String name, int uid, int sex, int vip, int acct,int showSendGiftBtn,int seatid) {				
		this.uid = uid;
		this.vip = vip;
		this.seatid = seatid;
		// Unlike setUser and setRankUser, this neither resets the radio group nor calls
		// switchItem, so the panel that was open stays open.
		edit_submit.setVisibility(View.GONE);
		mypurse.setVisibility(View.GONE);
		user_set_icon.setVisibility(View.GONE);
		user_bt_lay.setVisibility(View.VISIBLE);
		send_motoing.setVisibility(View.GONE);
		friends_add.setVisibility(View.GONE);
		kick_user.setVisibility(View.GONE);
		gift_send.setVisibility(View.VISIBLE);				
		showSendGift = showSendGiftBtn;
		initPop(icon, name, uid, 0, 0, sex, vip, acct, seatid);
		
		getUserInfo();
	}
	
	// 没有accu信息,接口
	public void setUser(MillionBaseUser user) {
		edit_submit.setVisibility(View.GONE);
		mypurse.setVisibility(View.GONE);
		user_set_icon.setVisibility(View.GONE);
		user_bt_lay.setVisibility(View.VISIBLE);
		// The room user's uIndex is its seat index and becomes seatid, which enables the kick
		// button in switchItem.
		uid = user.uid;
		seatid = user.uIndex;
		send_motoing.setVisibility(View.GONE);
		gift_send.setVisibility(View.GONE);
		friends_add.setVisibility(View.GONE);
		kick_user.setVisibility(View.GONE);
		
		// A uid of 0 is handled as a system account and gets no add-friend button.
		if(user.uid == 0){
			friends_add.setVisibility(View.INVISIBLE);
			usertitle.setText("系统");
		}else if(user.uid == SelfInfo.instance().getUID()){
			friends_add.setVisibility(View.GONE);
		}else {
			friends_add.setVisibility(View.VISIBLE);
		}
		
		((RadioButton)info_radio_btn.getChildAt(0)).setChecked(true);
		switchItem(1);		
		
		// The coin amount is known from the room user, so the title is set from it now instead of
		// waiting for the fetch.
		initPop(user.icon, user.name, user.uid, user.coin, 0, user.sex, user.vip, 0, user.uIndex);
		
		getUserInfo();
	}
	
	public void setRankUser(String icon, String name, int uid, int sex, int vip, int acct, int showUserbt) {

		this.uid = uid;
		// Ranking entries are never seated, so the kick button stays hidden in switchItem and
		// kicks are refused.
		this.seatid = -1;
		
		if(uid == SelfInfo.instance().getUID()){//判断UID相同的话，显示自己的个人信息
			user_bt_lay.setVisibility(View.GONE);
			kick_user.setVisibility(View.GONE);
			edit_submit.setVisibility(View.GONE);
			send_motoing.setVisibility(View.GONE);
		}else{
			user_bt_lay.setVisibility(View.VISIBLE);
			kick_user.setVisibility(View.GONE);
			edit_submit.setVisibility(View.GONE);
			send_motoing.setVisibility(View.GONE);
		}
		
		showUserBt = showUserbt;
		// rankUid is kept apart from uid for use by FriendsAddPop in onClick.
		rankUid = uid;
		((RadioButton)info_radio_btn.getChildAt(0)).setChecked(true);
		switchItem(1);
		initPop(icon, name, uid, 0, 0, sex, vip, acct, seatid);
		
		getUserInfo();
	}
		
	private void getUserInfo() {
		// Locks the vehicle, gift and prop tabs until this fetch succeeds. A null reply or a parse
		// error leaves them locked until the next show call fetches again.
		setTabsUnlocked(false);
		final int id = uid;
		AsyncTaskNet.start(ctx, null, true, new AsyncTaskNet.AsyncTaskEneity() {

			@Override
			public String onThreadRun() {
				// uid is taken when the request is queued. A reply that comes after another show
				// call changed uid is dropped below.
				return HttpUser.getUserPartInfo(id);
			}

			@Override
			public void onAfterUIRun(String content) {
				if (content != null && id == uid) {
					try {
						UserExtendInfo info = new UserExtendInfo();
						info.parse(content, id);
						// The parsed info is also stored on the base-class user field, but only
						// when one is set.
						if(user != null){
							user.uExtendInfo = info;
						}
						updateUserExtendInfo(info);
						setTabsUnlocked(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 显示VIP等级信息
	 * @param vip
	 */
	protected void setVip(int vip){
		// At level 0 or below, u_vip stays as initPop left it, which is hidden.
		if(vip > 0){
			u_vip.setVisibility(View.VISIBLE);
			u_vip.setText("VIP"+vip);
		}
	}
	
	/**
	 * 界面接收到更新玩家信息通知
	 */
	protected void updateUserExtendInfo(UserExtendInfo info) {
		// Runs on the UI thread from the reply handled in getUserInfo. It replaces the placeholder
		// values that initPop showed, including the coin title.
		this.money.setText(SelfInfo.money2Thround(info.getCoin()));
		
		setVip(info.getVip());
		
		if (info.getSex()==0) {
			this.sex_text.setText("男");
		} else {
			this.sex_text.setText("女");
		}
		
		// Only an empty nickname is replaced, so a name already set by initPop is kept.
		if("".equals(u_nick.getText().toString())){
			u_nick.setText("无名小卒");
		}
		
		uacct.setText(String.valueOf(info.accu));
		
		int usercoin = info.getCoin();
		
		if (usercoin < 100000) {
			usertitle.setText("屌丝青年");
		} else if (usercoin >= 100000 && usercoin <= 1000000) {
			usertitle.setText("十万小富");
		} else if (usercoin >= 1000000 && usercoin <= 10000000) {
			usertitle.setText("百万土豪");
		} else if (usercoin >= 10000000 && usercoin <= 100000000) {
			usertitle.setText("千万富豪");
		} else if (usercoin >= 100000000 && usercoin <= 1000000000) {
			usertitle.setText("亿万富豪");
		} else if (usercoin >= 1000000000) {
			usertitle.setText("十亿富豪");
		}
		
		String remark = info.getRemark();
		String phone = info.getPhone();
		String addr = info.getAddress();

		// A blank remark or phone becomes empty text, while a blank address falls back to a fixed
		// default.
		if (remark.trim().length() == 0) {
			remark = "";
			this.edit_qianming.setText(remark);
		}
		if (phone.trim().length() == 0) {
			phone = "";
			this.edit_contact.setText(phone);
		}
		if (addr.trim().length() == 0) {
			addr = "广东省深圳";
		}

		this.edit_qianming.setText(remark);
		this.edit_qianming.setTextColor(ctx.getResources().getColor(R.color.white));
		this.edit_contact.setText(phone);
		this.edit_contact.setTextColor(ctx.getResources().getColor(R.color.white));
		this.edit_addr.setText(addr);
		this.gem.setText("" + info.getGem());

		int winTime = info.getWins();
		int loseTime = info.getFaileds();
		
		String wl = "%";
		
		// The win rate is a whole percent from integer division. For example, 3 wins and 1 loss
		// give 300/4 = 75, shown as "75%  (3胜/1负)". With no games played it reads 0%.
		if(winTime+loseTime>0){
			wl = winTime*100/(winTime+loseTime) + wl;
		}else{
			wl = "0" + wl;
		}

		String zj = "  (" + winTime + "胜/" + loseTime + "负)";

		this.edit_win_pre.setText(wl + zj);

		// Feeds the lists behind the gift, prop and vehicle tabs; getUserInfo unlocks those tabs
		// right after this returns.
		giftAdapter.refresh(info.getRgifts());
		toolAdapter.refresh(info.getProps());
		motoringAdapter.refresh(info.getTrans());
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		
		case R.id.friends_add:
			
			try {
				// The friend request goes through the room manager only inside
				// MillionRoomActivity. An exception there is printed, and the click still goes on
				// to the pop and the dismiss below.
				if (ctx instanceof MillionRoomActivity) {
					((MillionRoomActivity)ctx).manager.friend.addFriend(((MillionRoomActivity)ctx).manager.seatMgr.selfSeat, seatid, uid);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(showUserBt == 1){
				new FriendsAddPop(ctx, rankUid).show();
			}
			dismiss();
			break;
		case R.id.kick_user:
			// Outside MillionRoomActivity this click does nothing and the popup stays open.
			if (ctx instanceof MillionRoomActivity) {
				MillionRoomActivity room = (MillionRoomActivity)ctx;
				
				// A kick needs a seated target and a VIP level above the target's. With your own
				// VIP at 3, a VIP 3 target is refused, while a VIP 2 target in seat 4 leads to
				// sendkickuser(4).
				if (vip >= SelfInfo.instance().vip || seatid <=-1) {
					new CommTipPop(room, "亲，VIP等级比别人高才能踢人哦！", true).show();
					
					dismiss();
				}else{
					// Seat 8 is refused with a message about the banker, telling the player to
					// take that seat instead.
					if (seatid==8) {
						new CommTipPop(room, "亲，庄家你也想踢啊，赶紧去上庄吧！", true).show();
						
						dismiss();
					}else {
						room.socket.sendkickuser(seatid);
						dismiss();
					}				
				}
			}
			break;
		case R.id.close_userinfo:
			dismiss();
			break;
		}
	}
	
	/**
	 * Maps the flag to checknum, which the radio listener reads before switching to tabs 2 to 4.
	 */
	public void setTabsUnlocked (Boolean unlocked){
		if (unlocked) {
			checknum = 1;
		}else {
			checknum = 0;
		}
	}
}
