/*
 * NIOSocket subclass for one million-room connection. MillionRoomActivity supplies the room and
 * friend ids and the connection-state manager, and every received packet is handed straight to the
 * MillionRoomReader. Each request method follows the same order: allocPacket, writeBegin(cmd, 1),
 * an optional JSON string body, writeEnd, then write. open starts the connect, and onConnected
 * marks the room connected and immediately sends the enter-room packet, so that request is the
 * first one written after each connection. On disconnect it flags the room and may call
 * updateLocal(0, "") on the hall socket.
 */
package com.tortator.net.socket.millionroom;

import android.util.Log;

import com.tortator.GameApp;
import com.tortator.net.socket.NIOSocket;
import com.tortator.net.socket.coder.DataPacket;
import com.garsanex.millionroom.MillionRoomActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MillionRoomSocketPro extends NIOSocket {

	private MillionRoomReader reader;
	public static final String TAG = MillionRoomSocketPro.class.getSimpleName();
	private MillionRoomActivity room;
	public MillionRoomSocketPro(MillionRoomActivity room, String host, int port, MillionRoomReader reader) {
		super(host, port);
		this.reader = reader;
		this.room = room;
	}

	
	public void open() {
		super.connect();
	}

	@Override
	protected void handCMD(DataPacket dp) {
		// No filtering happens here; the reader decides what each command means.
		reader.handCMD(dp);

	}

	@Override
	protected void onConnected() throws Exception {
		// The room is marked connected before the login packet is written.
		room.manager.roomDisconnet.setConnectOk();
		room_login();
	}

	@Override
	protected void onDisconnected() {
		// Any exception raised while reaching the room manager or the hall socket is logged and
		// swallowed, so disconnect handling never throws back into NIOSocket.
		try {
			Log.i("millionroom_debug", "连接断开");
			room.manager.roomDisconnet.setDisconnect();
			boolean iscon = GameApp.instance().hallSoc.canUse(); // 大厅状态
			if ((GameApp.instance().hallSoc != null) & iscon) {
				GameApp.instance().hallSoc.updateLocal(0, "");
			}
		} catch (Exception e) {
			Log.i("millionroom_debug", "连接断开" + e);
		}
	}

	public void room_login() {
		// The ids are read from the activity each time this runs, so a reconnect sends whatever
		// values the activity holds at that moment.
		DataPacket dp = MillionCMDSend.getEnterRoomPacket(room.millionRoomId, room.millionFriendId, room);
		write(dp);
	}

	public void room_sitdown(int seatId) {
		int cmd = MillionRoomReader.SIT;
		try {
			DataPacket dp = DataPacket.allocPacket();
			dp.writeBegin(cmd, (byte) 1);
			JSONObject jso = new JSONObject();
			jso.put("seatid", seatId);
			dp.writeStringContent(jso.toString());
			dp.writeEnd();
			write(dp);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void leaveRoom() {
		// The only request here whose command is written inline instead of taken from a
		// MillionRoomReader constant; it has no body.
		int cmd = 0x0660; // 离开房间
		DataPacket dp = DataPacket.allocPacket();
		dp.writeBegin(cmd, (byte) 1);
		dp.writeEnd();
		write(dp);

	}

	public void leaveSeat() {

		int cmd = MillionRoomReader.STAND; // 站起
		DataPacket dp = DataPacket.allocPacket();
		dp.writeBegin(cmd, (byte) 1);
		dp.writeEnd();
		write(dp);
	}
	

	/**
	 * area and coins go out exactly as given; nothing here checks their range.
	 */
	public void betting(int area, int coins) {
		int cmd = MillionRoomReader.BET;
		try {
			DataPacket dp = DataPacket.allocPacket();
			dp.writeBegin(cmd, (byte) 1);
			JSONObject jso = new JSONObject();
			jso.put("area", area);
			jso.put("coins", coins);
			dp.writeStringContent(jso.toString());
			dp.writeEnd();
			write(dp);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void requestBanker() {

		int cmd = MillionRoomReader.APPLY_BANKER; // 申请庄
		DataPacket dp = DataPacket.allocPacket();
		dp.writeBegin(cmd, (byte) 1);
		dp.writeEnd();
		write(dp);

	}

	public void requestDownBanker() {
		int cmd = MillionRoomReader.QUIT_BANKER; // 申请下庄
		DataPacket dp = DataPacket.allocPacket();
		dp.writeBegin(cmd, (byte) 1);
		dp.writeEnd();
		write(dp);

	}

	public void requestBankerList() {
		int cmd = MillionRoomReader.BANKER_LIST; // 请求庄列表
		DataPacket dp = DataPacket.allocPacket();
		dp.writeBegin(cmd, (byte) 1);
		dp.writeEnd();
		write(dp);

	}
	
	
	/**
	 * index (of the gif or phrase) is sent as its decimal string in msg, for example 7 becomes "7".
	 * The command is the same as sendTextMsg, where type is fixed at 3.
	 */
	public void sendCommonMsg(int type, int index) {
		int cmd = MillionRoomReader.CHAT; // 发送聊天
		try {
			DataPacket dp = DataPacket.allocPacket();
			dp.writeBegin(cmd, (byte) 1);
			JSONObject jso = new JSONObject();
			jso.put("type", type);
			jso.put("msg", index+"");
			String data = jso.toString();
			Log.i("millionroom_debug", "发送聊天 cmd=0x0663"+data);
			dp.writeStringContent(data);
			dp.writeEnd();
			write(dp);
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}
	
	
	public void sendTextMsg(final String msg) {
		int cmd = MillionRoomReader.CHAT; // 发送聊天
		try {
			DataPacket dp = DataPacket.allocPacket();
			dp.writeBegin(cmd, (byte) 1);
			JSONObject jso = new JSONObject();
			// type is fixed at 3; msg + "" turns a null message into the four-character string
			// "null" instead of leaving the key out.
			jso.put("type", 3);
			jso.put("msg", msg+"");
			String data = jso.toString();
			Log.i("millionroom_debug", "发送聊天 cmd=0x0663"+data);
			dp.writeStringContent(data);
			dp.writeEnd();
			write(dp);
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}
	
	public void sendkickuser(int seatId) {
		int cmd = MillionRoomReader.KICK; 
		try {
			DataPacket dp = DataPacket.allocPacket();
			dp.writeBegin(cmd, (byte) 1);
			JSONObject jso = new JSONObject();
			jso.put("seatid", seatId);
			dp.writeStringContent(jso.toString());
			dp.writeEnd();
			write(dp);
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}
	//	添加好友
	public void sendAddFriend(int uid) throws JSONException {
	// Unlike the other senders, a JSONException is not caught here but thrown to the caller, and
	// in that case nothing is written.
	int cmd = MillionRoomReader.ADD_FRIEND;
	DataPacket dp = DataPacket.allocPacket();
	dp.writeBegin(cmd, (byte) 1);
	JSONObject jsa = new JSONObject();
	jsa.put("uid", uid);
	dp.writeStringContent(jsa.toString());
	dp.writeEnd();
	write(dp);
	}
	
	
	//添加好友
	public void sendAddFriendStatus(int res, int uid)throws JSONException {
		// Same framing as sendAddFriend, with the answer code res sent next to uid; JSONException
		// also reaches the caller.
		int cmd = MillionRoomReader.FRIEND_ANSWER;
		DataPacket dp = DataPacket.allocPacket();
		dp.writeBegin(cmd, (byte) 1);
		JSONObject jsa = new JSONObject();
		jsa.put("uid", uid);
		jsa.put("res", res);
		dp.writeStringContent(jsa.toString());
		dp.writeEnd();
		write(dp);
		}
}
