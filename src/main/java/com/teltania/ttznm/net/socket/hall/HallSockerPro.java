package com.teltania.ttznm.net.socket.hall;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;

import com.garsanex.bwysz.ActBaseHall;
import com.garsanex.bwysz.ActGameLand;
import com.garsanex.bwysz.uc.R;
import com.garsanex.millionroom.MillionRoomActivity;
import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpConfig;
import com.tortator.GameApp;
import com.tortator.net.socket.NIOSocket;
import com.tortator.net.socket.coder.DataPacket;
import com.tortator.util.ToastUtil;
import com.garsanex.bwysz.ActMain;

/**
 * 大厅socket, on HttpConfig.IM_ADDR ("host" or "host:port"). It logs in on every connection and
 * is usable once the server accepts; it reports where the player is, relays world broadcasts
 * (received ones go to GameApp.broads and to the screen shown, see showBroad) and friends' private
 * messages (received ones are stored unread in GameApp.chatMsgDB for the hall's badge) and logs
 * out on exit.
 */
public class HallSockerPro extends NIOSocket {

	public static final String TAG = HallSockerPro.class.getSimpleName();
	/** Port of the im server when IM_ADDR names none. */
	public static final int IM_PORT = 8890;

	/** 登录 {uid, token}; the reply {result} */
	public static final int CMD_LOGIN = 0x0101;
	/** 位置 {type, addr} */
	public static final int CMD_LOCAL = 0x0102;
	/** 发广播 {msg} */
	public static final int CMD_BROADCAST = 0x0103;
	/** 收广播 {msg} */
	public static final int CMD_BROADCAST_PUSH = 0x0104;
	/** 退出 */
	public static final int CMD_EXIT = 0x0105;
	/** 私聊 {to, msg}; the reply {result, msg}, result 1 when the friend is offline */
	public static final int CMD_FRIEND_MSG = 0x0106;
	/** 收私聊 {from, msg} */
	public static final int CMD_FRIEND_MSG_PUSH = 0x0107;
	/** Colour of a world broadcast in a room's horn marquee, that of a room horn without one. */
	public static final int HORN_COLOR = 0xFFFFFF00;

	private volatile boolean logined;

	public HallSockerPro() {
		super(imHost(HttpConfig.IM_ADDR), imPort(HttpConfig.IM_ADDR, IM_PORT));
	}

	public void open() {
		super.connect();
	}

	/** Connected and logged in. */
	@Override
	public boolean canUse() {
		return logined && super.canUse();
	}

	@Override
	protected void onConnected() throws Exception {
		JSONObject json = new JSONObject();
		json.put("uid", SelfInfo.instance().getUID());
		json.put("token", SelfInfo.instance().token);
		write(packet(CMD_LOGIN, json.toString()));
	}

	@Override
	protected void onDisconnected() {
		logined = false;
	}

	@Override
	protected void handCMD(DataPacket dp) {
		try {
			JSONObject json = new JSONObject(dp.readStringContent());
			switch (dp.getCmd()) {
			case CMD_LOGIN:
				logined = json.optInt("result", -1) == 0;
				break;
			case CMD_BROADCAST_PUSH:
				final String msg = json.optString("msg", "");
				synchronized (GameApp.instance().broads) {
					GameApp.instance().broads.add(msg);
				}
				GameApp.instance().handler.post(new Runnable() {
					@Override
					public void run() {
						showBroad(GameApp.instance().currentAct, msg);
					}
				});
				break;
			case CMD_FRIEND_MSG:
				if (json.optInt("result", -1) != 0) {
					ToastUtil.showMessage(json.optString("msg", "发送失败"));
				}
				break;
			case CMD_FRIEND_MSG_PUSH:
				final int from = json.optInt("from");
				GameApp.instance().chatMsgDB.addMsg(from, SelfInfo.instance().getUID(), json.optString("msg", ""), 0);
				final ActMain hall = GameApp.instance().Hall;
				if (hall != null) {
					hall.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hall.setFriendMsg(true);
							if (hall.friendPop != null) {
								hall.friendPop.onFriendMsg(from);
							}
						}
					});
				}
				break;
			}
		} catch (JSONException e) {
			Log.i(TAG, "handCMD " + e);
		}
	}

	/** 更新位置: roomType 0 and addr "" is the hall. */
	public void updateLocal(int roomType, String addr) {
		try {
			JSONObject json = new JSONObject();
			json.put("type", roomType);
			json.put("addr", addr);
			write(packet(CMD_LOCAL, json.toString()));
		} catch (JSONException e) {
			Log.i(TAG, "updateLocal " + e);
		}
	}

	/** 退出大厅 */
	public void userExit() {
		isReconnect = false;
		write(packet(CMD_EXIT, null));
		close();
	}

	/** 世界广播 */
	public void sendBroadcast(String msg) {
		try {
			JSONObject json = new JSONObject();
			json.put("msg", msg);
			write(packet(CMD_BROADCAST, json.toString()));
		} catch (JSONException e) {
			Log.i(TAG, "sendBroadcast " + e);
		}
	}

	/** 私聊: msg to the friend to */
	public void sendFriendMsg(int to, String msg) {
		try {
			JSONObject json = new JSONObject();
			json.put("to", to);
			json.put("msg", msg);
			write(packet(CMD_FRIEND_MSG, json.toString()));
		} catch (JSONException e) {
			Log.i(TAG, "sendFriendMsg " + e);
		}
	}

	/**
	 * Shows a world broadcast on act: the hall's broadcast bar, or the horn marquee of the
	 * three-card or the million room. The dice screen reads GameApp.broads itself.
	 */
	public static void showBroad(Activity act, String msg) {
		if (act instanceof ActBaseHall) {
			((TextView) act.findViewById(R.id.broad_text)).setText(msg);
		} else if (act instanceof ActGameLand) {
			((ActGameLand) act).manager.table.setHornText(msg, HORN_COLOR);
		} else if (act instanceof MillionRoomActivity) {
			((MillionRoomActivity) act).manager.tableMgr.setHornText(msg, HORN_COLOR);
		}
	}

	/** A packet for cmd with the JSON body, or none. */
	public static DataPacket packet(int cmd, String body) {
		DataPacket dp = DataPacket.allocPacket();
		dp.writeBegin(cmd, (byte) 1);
		if (body != null) {
			dp.writeStringContent(body);
		}
		dp.writeEnd();
		return dp;
	}

	/** The host of an "host[:port]" address. */
	public static String imHost(String addr) {
		int i = addr.lastIndexOf(':');
		return i < 0 ? addr : addr.substring(0, i);
	}

	/** The port of an "host[:port]" address, or def. */
	public static int imPort(String addr, int def) {
		int i = addr.lastIndexOf(':');
		return i < 0 ? def : Integer.parseInt(addr.substring(i + 1));
	}
}
