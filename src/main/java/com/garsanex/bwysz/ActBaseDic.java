/*
 * Runs the dice game screen. onCreate registers this activity as the app's current one, copies the
 * player's coins and asks the room-address endpoint, off the UI thread, for a dice room. A result
 * of 0 leads to openGame. No reply, bad JSON or any other result shows a tip, and dismissing that
 * tip finishes the activity. The round's fields are public so the socket can write them and the
 * game view can read them. onDestroy leaves the room and closes the socket.
 */
package com.garsanex.bwysz;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltania.ttznm.entity.DiceResultMyHistory;
import com.teltania.ttznm.entity.DiceResultPlayer;
import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.game.DiceGameView;
import com.teltania.ttznm.net.http.HttpConfig;
import com.teltania.ttznm.net.socket.dice.DiceSockerPro;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.hall.BroadPop;
import com.tortator.GameApp;
import com.tortator.net.AsyncTaskNet;
import com.tortator.net.http.HttpSender;
import com.garsanex.bwysz.uc.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 摇色子: asks the server for the dice room's address, opens the dice socket and then shows
 * DiceGameView. The socket writes the round's state into these fields; the view reads them on
 * every frame.
 */
public class ActBaseDic extends Activity {

	/** 1 betting, 2 bets closed and rolling, 3 round over, 4 disconnected, 1546 close */
	public int status;
	public boolean isCountTime;
	public boolean isOneShowTime;
	public boolean isResultPop;
	public boolean pourOk;
	public boolean isTen;
	public boolean isBrokenPop;
	public int top;
	public int havepour;
	public int coins;
	public int number;
	public int total;
	public int allcoins;
	public int chip = 1000;
	public int countDiceTiem;
	public int firstPour;
	public int secondPour;
	public int nowWinMoney;
	public ArrayList<DiceResultMyHistory> resultMyHistories = new ArrayList<DiceResultMyHistory>();
	public ArrayList<DiceResultPlayer> resultPlayers = new ArrayList<DiceResultPlayer>();
	public String history;
	public ArrayList<Integer> diceHistorys = new ArrayList<Integer>();
	public DiceSockerPro socket;
	public View dice_broad_text;

	/**
	 * Static, so these counters and the per-area bets below are shared by every instance and keep
	 * their values after this activity is gone.
	 */
	public static int countMaiDing, countTouzhu;
	// 各投注区域自己的下注
	public static int three, four, five, six, sevent, eight, nine, ten, eleven, twelve, thirteen, fourteen, fifteen, sixteen, seventeen, eighteen, nineteen, twenty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_dic);
		// Set before the request so that code reading GameApp.currentAct, such as the floating
		// share ball, attaches to this screen.
		GameApp.instance().currentAct = this;
		coins = SelfInfo.instance().coin;
		AsyncTaskNet.start(this, null, false, new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				try {
					JSONObject req = new JSONObject();
					req.put("uid", SelfInfo.instance().getUID());
					req.put("token", SelfInfo.instance().token);
					req.put("type", "dice");
					req.put("roomType", 1);
					return HttpSender.post(HttpConfig.LOGIN_ADDR + "/room/address", null, req.toString());
				} catch (JSONException e) {
					// A null result falls into the same generic failure tip as a lost connection.
					return null;
				}
			}

			@Override
			public void onAfterUIRun(String res) {
				String msg = "网络连接失败，请稍后再试";
				try {
					if (res != null) {
						JSONObject jo = new JSONObject(res);
						// The default of -1 makes a reply without a result field count as a
						// failure.
						if (jo.optInt("result", -1) == 0) {
							openGame(jo.getString("ip"), jo.getInt("port"));
							return;
						}
						msg = jo.optString("msg", msg);
					}
				} catch (JSONException e) {
				}
				// No tip is shown once the activity is finishing; the tip's only action would
				// finish it anyway.
				if (!isFinishing()) {
					new CommTipPop(ActBaseDic.this, msg, false, new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}).show();
				}
			}
		});
	}

	private void openGame(String ip, int port) {
		// The address reply can arrive after the user has left; in that case no socket is opened
		// at all.
		if (isFinishing()) {
			return;
		}
		socket = new DiceSockerPro(this, ip, port);
		// Published in GameApp before open() is called, so other code can reach the dice socket as
		// soon as it starts.
		GameApp.instance().diceSoc = socket;
		socket.open();
		ViewGroup lay = (ViewGroup) findViewById(R.id.act_base_dic_lay);
		lay.addView(new DiceGameView(this), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// 广播: the newest one, a tap opens the broadcast list under it
		final TextView broad = new TextView(this);
		broad.setTextColor(Color.YELLOW);
		broad.setSingleLine(true);
		broad.setGravity(Gravity.CENTER);
		broad.setText("广播");
		broad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BroadPop(ActBaseDic.this).showDiceBroad();
			}
		});
		lay.addView(broad, new FrameLayout.LayoutParams(GameApp.dip2px(300), GameApp.dip2px(30),
				Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		dice_broad_text = broad;
		// Ticks every 1000 ms and shows the last entry of GameApp.broads; with three entries it
		// shows index 2. It stops rescheduling itself once the activity is finishing.
		broad.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> broads = GameApp.instance().broads;
				if (broads.size() > 0) {
					broad.setText(broads.get(broads.size() - 1));
				}
				if (!isFinishing()) {
					broad.postDelayed(this, 1000);
				}
			}
		});
	}

	/** 充值后: SelfInfo is already raised; the room and the server get the coins too */
	public void updateUMoney(int addCoins) {
		// Only the local coins field changes here. The socket is sent the amount added, not the
		// new total; before the room opens, socket is null and only the local value rises.
		coins += addCoins;
		if (socket != null) {
			socket.sendUpdateMoney(addCoins);
		}
	}

	@Override
	protected void onDestroy() {
		if (socket != null) {
			socket.leave();
			socket.close();
			// Another screen may have replaced GameApp.diceSoc in the meantime, so only this
			// activity's own socket is cleared.
			if (GameApp.instance().diceSoc == socket) {
				GameApp.instance().diceSoc = null;
			}
		}
		super.onDestroy();
	}
}
