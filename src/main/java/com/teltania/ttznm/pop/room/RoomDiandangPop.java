/*
 * Lets the player pawn two owned item types, gift ids 4 and 5, for coins. Plus and minus buttons
 * pick a count between zero and the amount owned. A pawn button sends the chosen count to the
 * server through HttpMarket.shopDiandang. On success, the reply's coins are added to SelfInfo and
 * sent over the activity's socket. The owned counts are reloaded from SelfInfo and the selection
 * goes back to zero. Selection and owned counts live in static fields, so all instances share
 * them, and initView resets the selections each time the view is built.
 */
package com.teltania.ttznm.pop.room;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpMarket;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.base.BaseGrayPop;
import com.tortator.net.AsyncTaskNet;
import com.tortator.util.ToastUtil;
import com.garsanex.bwysz.ActBaseDic;
import com.garsanex.bwysz.ActGameLand;
import com.garsanex.bwysz.uc.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomDiandangPop extends BaseGrayPop implements android.view.View.OnClickListener {

	private Button room_rule_close;
	private ImageButton btnJiezhi;
	private ImageButton btnChengbao;
	public Activity act;
	private Button shopJiezhiSubtract;
	private Button shopJiezhiAdd;
	private Button shopChengbaoSubtract;
	private Button shopChengbaoAdd;
	/**
	 * The owned counts for ids 4 and 5 are the upper limits for the matching selection counters. A
	 * successful pawn reloads them from SelfInfo.
	 */
	private static int jiezhiNum;
	private static int jiezhiNumDiandang = 0;
	private static int chengbaoNumDiandang = 0;
	private static int chengbaoNum;
	private TextView shopJiezhiNumber;
	private TextView shopChengbaoNumber;
	private Button vip_know;
	private TextView jiezhiText;
	private TextView chengbaoText;

	/**
	 * Uses the activity for showing the popup, starting the network task and the result dialogs.
	 * It also sends the coin update over the socket when the activity is an ActGameLand or
	 * ActBaseDic.
	 */
	public RoomDiandangPop(Activity ctx) {
		super(false, true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pop.setBackgroundDrawable(dw);
		act = ctx;
	}

	@Override
	protected void setWH() {
		this.width = ViewGroup.LayoutParams.MATCH_PARENT;
		this.height = ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_room_diandang;
	}

	@Override
	protected void initView(View _v) {
		// Resets the shared selections to 0, because the static values would otherwise carry over
		// from an earlier popup.
		jiezhiNumDiandang = 0;
		chengbaoNumDiandang = 0;
		room_rule_close = (Button) _v.findViewById(R.id.room_rule_close);
		room_rule_close.setOnClickListener(this);
		shopJiezhiNumber = (TextView) _v.findViewById(R.id.shop_jiezhi_number);
		shopChengbaoNumber = (TextView) _v.findViewById(R.id.shop_chengbao_number);

		jiezhiText = (TextView) _v.findViewById(R.id.shop_jiezhi_diandangnum);
		chengbaoText = (TextView) _v.findViewById(R.id.shop_chengbao_diandangnum);
		
		shopJiezhiSubtract =(Button) _v.findViewById(R.id.shop_jiezhi_subtract);
		shopJiezhiSubtract.setOnClickListener(this);
		shopJiezhiAdd =(Button) _v.findViewById(R.id.shop_jiezhi_add);
		shopJiezhiAdd.setOnClickListener(this);
		shopChengbaoSubtract =(Button) _v.findViewById(R.id.shop_chengbao_subtract);
		shopChengbaoSubtract.setOnClickListener(this);
		shopChengbaoAdd =(Button) _v.findViewById(R.id.shop_chengbao_add);
		btnJiezhi = (ImageButton) _v.findViewById(R.id.shop_jiezhi_diandang);
		btnJiezhi.setOnClickListener(this);
		btnChengbao = (ImageButton) _v.findViewById(R.id.shop_chengbao_diandang);
		btnChengbao.setOnClickListener(this);
		shopChengbaoAdd.setOnClickListener(this);
		// Any exception while reading the owned counts zeroes both, which disables both pawn
		// buttons below.
		try {
			jiezhiNum = SelfInfo.instance().getGiftNum(4);
			shopJiezhiNumber.setText(String.valueOf(jiezhiNum));
			chengbaoNum = SelfInfo.instance().getGiftNum(5);
			shopChengbaoNumber.setText(String.valueOf(chengbaoNum));
		} catch (Exception e) {
			 jiezhiNum = 0;
			 chengbaoNum = 0;
		}
		
		// Buttons are disabled only here at build time; a later pawn that uses up all items does
		// not disable them again.
		if (jiezhiNum==0) {
			btnJiezhi.setEnabled(false);
		}
		if (chengbaoNum==0) {
			btnChengbao.setEnabled(false);
		}
		
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		// 带阴影
		super.showAtLocation(gravity, x, y);
		// 不带阴影
		pop.showAtLocation(act.getWindow().getDecorView(), gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.shop_jiezhi_subtract:
			// Minus never goes below 0 and plus never above the owned count. Example: with 3
			// owned, presses move the selection through 1, 2, 3 and stop there.
			if (jiezhiNumDiandang > 0) {
				if (jiezhiNumDiandang>0) {
					jiezhiNumDiandang--;
					jiezhiText.setText(""+jiezhiNumDiandang);
				}
			}
			break;
		case R.id.shop_jiezhi_add:
			
			if (jiezhiNumDiandang <jiezhiNum) {
				if (jiezhiNumDiandang <jiezhiNum) {
					jiezhiNumDiandang++;
					jiezhiText.setText(""+jiezhiNumDiandang);
				}
				
			}
			break;
		case R.id.shop_jiezhi_diandang:

				// A selection of 0 shows a toast instead of sending a request.
				if (jiezhiNumDiandang!=0) {
					getHttpDiandang(4, jiezhiNumDiandang);
				}else {
					ToastUtil.showMessage("亲,请选择典当个数");
				}
			
			break;
		case R.id.shop_chengbao_subtract:
			if (chengbaoNumDiandang> 0) {
				if (chengbaoNumDiandang> 0) {
					chengbaoNumDiandang--;
					chengbaoText.setText(""+chengbaoNumDiandang);
				}
			}
			break;
		case R.id.shop_chengbao_add:
			
			if (chengbaoNumDiandang<chengbaoNum) {
				if (chengbaoNumDiandang<chengbaoNum) {
					chengbaoNumDiandang++;
					chengbaoText.setText(""+chengbaoNumDiandang);
				}
			}
			break;
		case R.id.shop_chengbao_diandang:
		
				if (chengbaoNumDiandang!=0) {
					getHttpDiandang(5, chengbaoNumDiandang);
				}else {
					ToastUtil.showMessage("亲,请选择典当个数");
				}
		
			break;
		case R.id.room_rule_close:
			dismiss();
			break;

		default:
			break;
		}
	}
	
	
	
	/**
	 * Sends the request through AsyncTaskNet with a loading tip. onThreadRun returns null when
	 * shopDiandang throws, and onAfterUIRun then handles the reply.
	 */
	public void getHttpDiandang(final int giftId, final int giftNumber) {
		AsyncTaskNet.start(act, R.string.tip_loading, false, new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				String result = null;
				try {
					result = HttpMarket.shopDiandang(giftId, giftNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			public void onAfterUIRun(String result) {
				// A null reply, a non-zero result field and unparsable JSON all show the same
				// failure dialog.
				if (result == null) {
					new CommTipPop(act, "对不起，典当失败", false).show();
					return;
				}
				JSONObject json;
				try {
					json = new JSONObject(result);
					// optInt returns 0 when the key is absent, so a reply without a "result" field
					// takes the success path. A missing "addcoins" adds 0.
					int res = json.optInt("result", 0);
					if (res == 0) {
						int addcoins = json.optInt("addcoins", 0);
						// The added coins go to SelfInfo here. Further on, they are sent over the
						// activity's socket, and an ActBaseDic also adds them to its coins field.
						SelfInfo.instance().coin += addcoins;
						if (giftId==4) {
							// The local count is reduced first, but then replaced by SelfInfo's
							// count after reduceGiftNum, so the owned value shown always comes
							// from SelfInfo.
							jiezhiNum -= jiezhiNumDiandang;
							SelfInfo.instance().reduceGiftNum(4, jiezhiNumDiandang);
							jiezhiNumDiandang = 0;
							jiezhiText.setText(""+jiezhiNumDiandang);
							shopJiezhiNumber.setText(String.valueOf(jiezhiNum = SelfInfo.instance().getGiftNum(4)));
						}else if (giftId==5) {
							chengbaoNum -= chengbaoNumDiandang;
							SelfInfo.instance().reduceGiftNum(5, chengbaoNumDiandang);
							chengbaoNumDiandang = 0;
							chengbaoText.setText(""+chengbaoNumDiandang);
							shopChengbaoNumber.setText(String.valueOf(chengbaoNum = SelfInfo.instance().getGiftNum(5)));
						}
						// 修改自己金币
						if (act instanceof ActGameLand) {
							((ActGameLand) act).socket.sendUpdateMoney(addcoins);
						} else if (act instanceof ActBaseDic) {
							((ActBaseDic) act).socket.sendUpdateMoney(addcoins);
							((ActBaseDic) act).coins = ((ActBaseDic) act).coins + addcoins;
						}
						// The success message includes the number of coins the server returned.
						new CommTipPop(act, "恭喜您，典当"+addcoins+"金币成功", false).show();
					} else {
						new CommTipPop(act, "对不起，典当失败", false).show();
					}
				} catch (JSONException e) {
					new CommTipPop(act, "对不起，典当失败", false).show();
					e.printStackTrace();
				}
			}
		});
	}
	
}
