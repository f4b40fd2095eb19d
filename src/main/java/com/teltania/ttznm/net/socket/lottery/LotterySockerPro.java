package com.teltania.ttznm.net.socket.lottery;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

import com.teltania.ttznm.entity.LotteryInfo;
import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpConfig;
import com.teltania.ttznm.net.socket.hall.HallSockerPro;
import com.tortator.GameApp;
import com.tortator.net.socket.NIOSocket;
import com.tortator.net.socket.coder.DataPacket;

/**
 * 开奖socket: the lottery channel of the im server (HttpConfig.IM_ADDR). It enters the channel on
 * every connection, keeps the time to the next draw in GameApp.lotteryInfo and leaves the channel
 * at game exit.
 */
public class LotterySockerPro extends NIOSocket {

	/** 进入开奖频道 {uid, token} */
	public static final int CMD_ENTER = 0x0201;
	/** 离开开奖频道 */
	public static final int CMD_EXIT = 0x0202;
	/** 开奖时间 {time}: seconds to the next draw, on entering and after each draw */
	public static final int CMD_TIME = 0x0203;

	public LotterySockerPro() {
		super(HallSockerPro.imHost(HttpConfig.IM_ADDR),
				HallSockerPro.imPort(HttpConfig.IM_ADDR, HallSockerPro.IM_PORT));
	}

	public void open() {
		super.connect();
	}

	@Override
	protected void onConnected() throws Exception {
		JSONObject json = new JSONObject();
		json.put("uid", SelfInfo.instance().getUID());
		json.put("token", SelfInfo.instance().token);
		write(HallSockerPro.packet(CMD_ENTER, json.toString()));
	}

	@Override
	protected void onDisconnected() {
	}

	@Override
	protected void handCMD(DataPacket dp) {
		if (dp.getCmd() == CMD_TIME) {
			try {
				GameApp.instance().lotteryInfo = new LotteryInfo(new JSONObject(dp.readStringContent()).getInt("time"));
			} catch (JSONException e) {
				Log.i("LotterySockerPro", "handCMD " + e);
			}
		}
	}

	/** 离开开奖频道, then close. */
	public void exitLottery() {
		isReconnect = false;
		write(HallSockerPro.packet(CMD_EXIT, null));
		close();
	}
}
