package com.teltania.ttznm.net.socket.room;

import android.util.Log;

import com.teltania.ttznm.entity.SelfInfo;
import com.tortator.GameApp;
import com.tortator.net.socket.NIOSocket;
import com.tortator.net.socket.coder.DataPacket;
import com.garsanex.bwysz.ActGameLand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Socket of one three-card room session. Every received packet goes to the reader; the enter
 * request is the first packet of every connection, so NIOSocket's reconnect after a drop
 * re-enters the room.
 */
public class RoomSockerPro extends NIOSocket {
	// client -> server (the replies and broadcasts reuse the number of their request)
	public static final int ENTER = 0x0701, READY = 0x0702, FOLLOW = 0x0703, ADD = 0x0704,
			LOOK = 0x0705, GIVE_UP = 0x0706, COMPARE = 0x0707, ALL_IN = 0x0708, USE_TOOL = 0x0709,
			CHANGE_CARD = 0x070A, CHANGE_ROOM = 0x070B, LEAVE = 0x070C, UPDATE_MONEY = 0x070D,
			FRIEND_REPLY = 0x070E, CHAT = 0x0729;
	// server -> client only
	public static final int SIT = 0x0720, STAND = 0x0721, GAME_START = 0x0722, TURN = 0x0723,
			GAME_OVER = 0x0724, FRIEND_ASK = 0x0725, HORN = 0x0726, NO_MONEY = 0x0727,
			MATCH_WAIT = 0x0728;
	private static final String TAG = "RoomSockerPro";

	private RoomReader reader;
	private ActGameLand room;

	public RoomSockerPro(ActGameLand room, String host, int port, RoomReader reader) {
		super(host, port);
		this.room = room;
		this.reader = reader;
	}

	public void open() {
		connect();
	}

	@Override
	protected void handCMD(DataPacket dp) {
		reader.handCMD(dp);
	}

	@Override
	protected void onConnected() throws Exception {
		room.manager.table.disconnect.setConnectOk();
		room.manager.cmp.onConnect();
		JSONObject jso = new JSONObject();
		jso.put("uid", SelfInfo.instance().getUID());
		jso.put("token", SelfInfo.instance().token);
		jso.put("roomtype", ActGameLand.roomType);
		if (room.roomid > 0) {
			jso.put("roomid", room.roomid);
		}
		if (room.friendUid > 0) {
			jso.put("fid", room.friendUid);
		}
		write(packet(ENTER, jso.toString()));
	}

	@Override
	protected void onDisconnected() {
		try {
			Log.i(TAG, "连接断开");
			room.manager.table.disconnect.setDisconnect();
			if (GameApp.instance().hallSoc != null && GameApp.instance().hallSoc.canUse()) {
				GameApp.instance().hallSoc.updateLocal(0, "");
			}
		} catch (Exception e) {
			Log.i(TAG, "连接断开" + e);
		}
	}

	private static DataPacket packet(int cmd, String body) {
		DataPacket dp = DataPacket.allocPacket();
		dp.writeBegin(cmd, (byte) 1);
		if (body != null) {
			dp.writeStringContent(body);
		}
		dp.writeEnd();
		return dp;
	}

	/** One request: cmd with no body (key null) or the body {key: value}. */
	public void send(int cmd, String key, int value) {
		try {
			send(cmd, new JSONObject().put(key, value));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void send(int cmd, JSONObject body) {
		write(packet(cmd, body == null ? null : body.toString()));
	}

	public void changeRoom() {
		send(CHANGE_ROOM, null);
	}

	public void leaveRoom() {
		send(LEAVE, null);
	}

	/** The player's coins grew by addCoins (purchase, chest, pawn). */
	public void sendUpdateMoney(int addCoins) {
		send(UPDATE_MONEY, "coins", addCoins);
	}

	/** Answer a friend request of uid: 1 accept, 0 reject. */
	public void sendAddFriendStatus(int res, int uid) throws JSONException {
		JSONObject jso = new JSONObject();
		jso.put("uid", uid);
		jso.put("res", res);
		send(FRIEND_REPLY, jso);
	}

	public void sendChat(int type, String msg) {
		try {
			send(CHAT, new JSONObject().put("type", type).put("msg", msg + ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
