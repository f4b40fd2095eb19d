package com.teltania.ttznm.pop;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;

import com.teltania.ttznm.entity.SelfInfo;
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.uc.R;

/**
 * @description 自己的信息: 头像可以从相册换
 */
public class SelfInfoPop extends BaseUserInfoPop {

	public SelfInfoPop(Activity ctx) {
		super(ctx);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		user_set_icon.setOnClickListener(this);
	}

	public void showSelf() {
		SelfInfo self = SelfInfo.instance();
		((RadioButton) info_radio_btn.getChildAt(0)).setChecked(true);
		userinforel.setVisibility(View.VISIBLE);
		gift_tool.setVisibility(View.GONE);
		motoringgrid.setVisibility(View.GONE);
		gift_text_01.setVisibility(View.GONE);
		gift_text_02.setVisibility(View.GONE);
		edit_submit.setVisibility(View.VISIBLE);
		mypurse.setVisibility(View.VISIBLE);
		user_set_icon.setVisibility(View.VISIBLE);
		user_bt_lay.setVisibility(View.GONE);
		kick_user.setVisibility(View.GONE);
		friends_add.setVisibility(View.GONE);

		icon.setBackgroundResource(self.sex == 0 ? R.drawable.user_icon_default_m : R.drawable.user_icon_default_w);
		ActMain.setUIcon(icon, self.icon);
		u_sex.setChecked(self.sex == 0);
		sex_text.setText(self.sex == 0 ? "男" : "女");
		u_nick.setText(self.name == null ? "无名小卒" : self.name);
		usertitle.setText(title(self.coin));
		uservip.setText("VIP" + self.vip);
		if (self.vip == 0) {
			uservip.setTextColor(ctx.getResources().getColor(R.color.gray1));
		}
		u_vip.setVisibility(self.vip > 0 ? View.VISIBLE : View.GONE);
		u_vip.setText("VIP" + self.vip);
		usertree.setText(self.vip >= 1 && self.vip <= 26 ? String.valueOf((char) ('A' + self.vip - 1)) : "");
		u_uid.setText("玩家UID:" + self.getUID());
		money.setText(SelfInfo.money2Thround(self.coin));
		gem.setText("" + self.zuan);
		init_user_info();
		uacct.setText(String.valueOf(self.accu));
		show();
	}

	/** 与 MillionUserInfoPop 相同的称号 */
	private static String title(int money) {
		if (money < 100000) {
			return "屌丝青年";
		} else if (money <= 1000000) {
			return "十万小富";
		} else if (money <= 10000000) {
			return "百万土豪";
		} else if (money <= 100000000) {
			return "千万富豪";
		} else if (money <= 1000000000) {
			return "亿万富豪";
		}
		return "十亿富豪";
	}

	/** 从相册选头像, 结果由 ctx 的 onActivityResult (requestCode 1) 处理 */
	public void selectPic() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		ctx.startActivityForResult(intent, 1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_set_icon) {
			selectPic();
		} else {
			super.onClick(v);
		}
	}
}
