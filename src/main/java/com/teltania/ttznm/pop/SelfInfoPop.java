/*
 * The player's own profile, built on the shared layout of BaseUserInfoPop. showSelf fills the
 * header from SelfInfo, shows the controls for one's own profile and hides those for other
 * players, shows the pop, then loads the signature, contact, address, vehicles, gifts and props
 * from the server. Four radio tabs switch between the info panel, the vehicle grid and one grid
 * shared by gifts and props. The edit button saves, the icon button picks a gallery image, and the
 * safe button opens PursePop.
 */
package com.teltania.ttznm.pop;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.teltania.ttznm.adapters.InfoGiftAdapter;
import com.teltania.ttznm.adapters.UserMotoringAdapter;
import com.teltania.ttznm.adapters.UserToolAdapter;
import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.entity.UserExtendInfo;
import com.teltania.ttznm.net.http.HttpUser;
import com.tortator.net.AsyncTaskNet;
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.uc.R;

import org.json.JSONObject;

/**
 * @description 自己的信息: 头像可以从相册换, 签名, 联系方式和地址可以编辑保存, 保险箱
 */
public class SelfInfoPop extends BaseUserInfoPop {

	private InfoGiftAdapter giftAdapter;
	private UserToolAdapter toolAdapter;
	private UserMotoringAdapter motoringAdapter;

	public SelfInfoPop(Activity ctx) {
		super(ctx);
		giftAdapter = new InfoGiftAdapter(ctx);
		toolAdapter = new UserToolAdapter(ctx);
		motoringAdapter = new UserMotoringAdapter(ctx);
		// motoringgrid keeps this one adapter; gift_tool's adapter is swapped by switchItem
		// instead.
		motoringgrid.setAdapter(motoringAdapter);
		info_radio_btn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switchItem(checkedId);
			}
		});
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		user_set_icon.setOnClickListener(this);
		edit_submit.setOnClickListener(this);
		mypurse.setOnClickListener(this);
		// 只有自己的资料可以编辑
		edit_qianming.setEnabled(true);
		edit_contact.setEnabled(true);
		edit_addr.setEnabled(true);
	}

	/** 资料, 座驾, 礼物, 道具四页, 与 MillionUserInfoPop 相同 */
	private void switchItem(int checkedId) {
		// Gifts and props share gift_tool and its two header texts, and only the adapter changes.
		// For example, the props tab sets toolAdapter and hides the info panel and the vehicle
		// grid.
		boolean grid = checkedId == R.id.usergifi || checkedId == R.id.userporperty;
		userinforel.setVisibility(checkedId == R.id.userin ? View.VISIBLE : View.GONE);
		motoringgrid.setVisibility(checkedId == R.id.usermotoing ? View.VISIBLE : View.GONE);
		gift_tool.setVisibility(grid ? View.VISIBLE : View.GONE);
		gift_text_01.setVisibility(grid ? View.VISIBLE : View.GONE);
		gift_text_02.setVisibility(grid ? View.VISIBLE : View.GONE);
		if (grid) {
			gift_tool.setAdapter(checkedId == R.id.usergifi ? giftAdapter : toolAdapter);
		}
	}

	public void showSelf() {
		SelfInfo self = SelfInfo.instance();
		((RadioButton) info_radio_btn.getChildAt(0)).setChecked(true);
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
		// VIP levels 1 to 26 map to one letter, 'A' plus vip minus 1, so vip 3 shows "C"; 0 or
		// anything above 26 shows nothing.
		usertree.setText(self.vip >= 1 && self.vip <= 26 ? String.valueOf((char) ('A' + self.vip - 1)) : "");
		u_uid.setText("玩家UID:" + self.getUID());
		money.setText(SelfInfo.money2Thround(self.coin));
		gem.setText("" + self.zuan);
		init_user_info();
		uacct.setText(String.valueOf(self.accu));
		show();
		// load runs after show, so the pop is visible while the extra fields arrive. A null reply
		// leaves them as they were.
		load();
	}

	/** 自己的签名, 联系方式, 地址, 座驾, 礼物和道具, 与别人看到的相同 */
	private void load() {
		AsyncTaskNet.start(ctx, null, true, new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				return HttpUser.getUserPartInfo(SelfInfo.instance().getUID());
			}

			@Override
			public void onAfterUIRun(String content) {
				if (content == null) {
					return;
				}
				try {
					UserExtendInfo info = new UserExtendInfo();
					info.parse(content, SelfInfo.instance().getUID());
					edit_qianming.setText(info.getRemark());
					edit_contact.setText(info.getPhone());
					edit_addr.setText(info.getAddress());
					giftAdapter.refresh(info.getRgifts());
					toolAdapter.refresh(info.getProps());
					motoringAdapter.refresh(info.getTrans());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 保存签名, 联系方式和地址, 回复 {"result":0,"msg":...} */
	private void save() {
		final String remark = edit_qianming.getText().toString();
		final String phone = edit_contact.getText().toString();
		final String address = edit_addr.getText().toString();
		AsyncTaskNet.start(ctx, R.string.tip_wait, false, new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				return HttpUser.saveUserInfo(remark, phone, address);
			}

			@Override
			public void onAfterUIRun(String res) {
				// The message starts as the connection error and is replaced only when a reply
				// arrives: by its msg, or by "保存失败" when msg is missing or the reply is not JSON.
				// A tip is shown in every case.
				String msg = "与服务器的连接有问题，请稍后再试！";
				try {
					if (res != null) {
						msg = new JSONObject(res).optString("msg", "保存失败");
					}
				} catch (Exception e) {
					msg = "保存失败";
				}
				new CommTipPop(ctx, msg, true).show();
			}
		});
	}

	/** 与 MillionUserInfoPop 相同的称号 */
	private static String title(int money) {
		// Only the first tier uses a strict bound: 99999 gives "屌丝青年", both 100000 and 1000000
		// give "十万小富", and anything above 1000000000 gives "十亿富豪".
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
		} else if (v.getId() == R.id.edit_submit) {
			save();
		} else if (v.getId() == R.id.mypurse) {
			new PursePop(ctx).show();
		} else {
			// Clicks this class does not handle go to BaseUserInfoPop.
			super.onClick(v);
		}
	}
}
