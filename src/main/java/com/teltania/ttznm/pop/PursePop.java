/*
 * The safe: shows the coins on hand and in the safe, and moves coins between them through
 * HttpUser.purse. Every action goes through move(), including opening, which sends "info" with 0.
 * move() runs the request on a worker thread; on result 0 it copies the returned counts into
 * SelfInfo and the two labels. Errors are shown in a PurseTipPop.
 */
package com.teltania.ttznm.pop;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpUser;
import com.tortator.net.AsyncTaskNet;
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.uc.R;

import org.json.JSONObject;

/**
 * @description 保险箱 (purse1): 身上和保险箱里的金币, 存入和取出都经服务器; 帮助打开 PurseHelpPop
 */
public class PursePop extends BaseUserInfoPop {

	private TextView currentcoin, purse_coin;
	private EditText purse_deposit_edit, purse_takeout_edit;

	public PursePop(Activity ctx) {
		super(ctx);
	}

	@Override
	protected int getLayout() {
		return R.layout.purse1;
	}

	@Override
	protected void initView(View view) {
		currentcoin = (TextView) view.findViewById(R.id.currentcoin);
		purse_coin = (TextView) view.findViewById(R.id.purse_coin);
		purse_deposit_edit = (EditText) view.findViewById(R.id.purse_deposit_edit);
		purse_takeout_edit = (EditText) view.findViewById(R.id.purse_takeout_edit);
		int[] buttons = { R.id.purse_deposit, R.id.purse_takeout, R.id.purse_help, R.id.close_mypurse };
		for (int id : buttons) {
			view.findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void show() {
		super.show();
		// Asks the server for the balances as soon as the pop is shown, so the labels are filled
		// from the reply rather than from local state.
		move("info", 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.purse_deposit:
			move("deposit", coins(purse_deposit_edit));
			break;
		case R.id.purse_takeout:
			move("takeout", coins(purse_takeout_edit));
			break;
		case R.id.purse_help:
			new PurseHelpPop(ctx).show();
			break;
		case R.id.close_mypurse:
			dismiss();
			break;
		}
	}

	/**
	 * Blank, non-numeric or out-of-int input such as "12a" or "9999999999" becomes 0, which is
	 * still sent. A sign parses, so "-5" is sent as -5.
	 */
	private static int coins(EditText edit) {
		try {
			return Integer.parseInt(edit.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 存入或取出 coins 金币 ("info" 只查看), 回复 {"result":0,"coins":身上,"safe":保险箱} */
	private void move(final String op, final int coins) {
		AsyncTaskNet.start(ctx, R.string.tip_wait, false, new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				return HttpUser.purse(op, coins);
			}

			@Override
			public void onAfterUIRun(String res) {
				if (res == null) {
					new PurseTipPop(ctx, "与服务器的连接有问题，请稍后再试！", true).show();
					return;
				}
				try {
					JSONObject ret = new JSONObject(res);
					if (ret.optInt("result", -1) != 0) {
						new PurseTipPop(ctx, ret.optString("msg", "操作失败"), true).show();
						return;
					}
					// If the reply lacks coins, the local count is kept; a missing safe value
					// shows as 0.
					SelfInfo.instance().coin = ret.optInt("coins", SelfInfo.instance().coin);
					currentcoin.setText(String.valueOf(SelfInfo.instance().coin));
					purse_coin.setText(String.valueOf(ret.optInt("safe")));
					// Only the main activity's money display is refreshed to the new coin count.
					if (ctx instanceof ActMain) {
						((ActMain) ctx).updateUMoney();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
