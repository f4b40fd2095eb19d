/*
 * Lets the player trade gems for coins in one of six fixed packages, or switch to FastBuyGoldPop.
 * A package click checks the local gem balance, then posts uid, token and the gem count to the
 * shop. A successful reply sets the SelfInfo coins and gems from the server's figures and redraws
 * the two balance labels. The coin gain, new balance minus old, goes to the room socket when the
 * host is ActGameLand or to updateUMoney when it is ActBaseDic, and is then shown in a tip.
 */
package com.teltania.ttznm.pop.room;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpConfig;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.base.BaseGrayPop;
import com.tortator.GameApp;
import com.tortator.net.AsyncTaskNet;
import com.tortator.net.http.HttpSender;
import com.garsanex.bwysz.ActBaseDic;
import com.garsanex.bwysz.ActGameLand;
import com.garsanex.bwysz.uc.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间内钻石换金币: six packages of gems for coins. The server's reply gives the new balances;
 * the room's server is told about the added coins (in the three-card room its reply updates the
 * seat's coins).
 */
public class RoomZuanBuyGoldPop extends BaseGrayPop implements View.OnClickListener {

	/** gems of the six packages; each gem buys ZUAN_COINS coins */
	private static final int[] ZUANS = { 2, 5, 10, 20, 50, 100 };
	/**
	 * Used only for the button labels; the coins actually credited come from the server reply.
	 */
	private static final int ZUAN_COINS = 10000;
	/**
	 * Parallel to ZUANS: BTNS[i] sells ZUANS[i] gems, so both arrays must keep the same length and
	 * order.
	 */
	private static final int[] BTNS = { R.id.room_zuanbuygold_btn1, R.id.room_zuanbuygold_btn2, R.id.room_zuanbuygold_btn3, R.id.room_zuanbuygold_btn4, R.id.room_zuanbuygold_btn5, R.id.room_zuanbuygold_btn6 };

	private Activity act;
	private TextView room_how_money, room_how_zuan;

	public RoomZuanBuyGoldPop(Activity act) {
		super(true, true);
		this.act = act;
		// Fills the balance labels, which initView assigns.
		updateMoney();
	}

	@Override
	protected void setWH() {
		width = GameApp.dip2px(420);
		height = GameApp.dip2px(280);
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_room_zuanbuygold;
	}

	@Override
	protected void initView(View view) {
		room_how_money = (TextView) view.findViewById(R.id.room_how_money);
		room_how_zuan = (TextView) view.findViewById(R.id.room_how_zuan);
		for (int i = 0; i < BTNS.length; i++) {
			TextView b = (TextView) view.findViewById(BTNS[i]);
			// For example, ZUANS[2] = 10 gives "10钻石=100000金币".
			b.setText(ZUANS[i] + "钻石=" + ZUANS[i] * ZUAN_COINS + "金币");
			b.setOnClickListener(this);
		}
		view.findViewById(R.id.room_kuaisugoumai).setOnClickListener(this);
	}

	private void updateMoney() {
		room_how_money.setText(String.valueOf(SelfInfo.instance().coin));
		room_how_zuan.setText(String.valueOf(SelfInfo.instance().zuan));
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		// Always centered with no offset; the passed position is ignored.
		pop.showAtLocation(act.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.room_kuaisugoumai) {
			dismiss();
			new FastBuyGoldPop(act, false).show();
			return;
		}
		// Finds the chosen package by matching the clicked id against BTNS; an id that matches
		// none does nothing.
		for (int i = 0; i < BTNS.length; i++) {
			if (v.getId() == BTNS[i]) {
				buy(ZUANS[i]);
			}
		}
	}

	private void buy(final int zuan) {
		// A local check only; for example, 4 gems and the 5-gem package shows the tip without
		// contacting the server.
		if (SelfInfo.instance().zuan < zuan) {
			new CommTipPop(act, "亲，您的钻石不足！", true).show();
			return;
		}
		AsyncTaskNet.start(act, R.string.tip_loading, false, new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				try {
					JSONObject req = new JSONObject();
					req.put("uid", SelfInfo.instance().getUID());
					req.put("token", SelfInfo.instance().token);
					req.put("zuan", zuan);
					return HttpSender.post(HttpConfig.MARKET_ADDR + "/shop/zuan_gold", null, req.toString());
				} catch (JSONException e) {
					return null;
				}
			}

			@Override
			public void onAfterUIRun(String res) {
				try {
					// Any exception while parsing or reading the reply, including a null res, ends
					// in the catch and the generic failure tip.
					JSONObject jo = new JSONObject(res);
					if (jo.optInt("result", -1) == 0) {
						// Computed before coin is overwritten; for example, 30000 before and 80000
						// in the reply gives add = 50000.
						int add = jo.getInt("coins") - SelfInfo.instance().coin;
						SelfInfo.instance().coin = jo.getInt("coins");
						SelfInfo.instance().zuan = jo.getInt("gems");
						updateMoney();
						// Any other host gets only the SelfInfo and label update.
						if (act instanceof ActGameLand) {
							((ActGameLand) act).socket.sendUpdateMoney(add);
						} else if (act instanceof ActBaseDic) {
							((ActBaseDic) act).updateUMoney(add);
						}
						new CommTipPop(act, "兑换成功，获得" + add + "金币", true).show();
						return;
					}
					new CommTipPop(act, jo.optString("msg", "兑换失败"), true).show();
				} catch (Exception e) {
					new CommTipPop(act, "兑换失败", true).show();
				}
			}
		});
	}
}
