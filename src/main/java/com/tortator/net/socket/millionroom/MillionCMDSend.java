/*
 * Builds the enter-room request: a DataPacket opened with MillionRoomReader.ENTER and 1, whose
 * body is a JSON string holding fixed pground and bid values, the user's uid and token, and
 * optional room and friend ids.
 */
package com.tortator.net.socket.millionroom;

import android.util.Log;

import com.teltania.ttznm.entity.SelfInfo;
import com.tortator.net.socket.coder.DataPacket;
import com.garsanex.millionroom.MillionRoomActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MillionCMDSend {
	public static DataPacket getEnterRoomPacket(int roomId, int fid, MillionRoomActivity room) {
		int cmd = MillionRoomReader.ENTER;
		DataPacket dp = DataPacket.allocPacket();
		dp.writeBegin(cmd, (byte) 1);
		JSONObject jb = new JSONObject();
		try {
			jb.put("pground", 1);
			jb.put("bid", 4);
			jb.put("uid", SelfInfo.instance().getUID());
			jb.put("token", SelfInfo.instance().token);
			// roomid and fid are added only when positive, so 0 or a negative value leaves the key
			// out of the JSON entirely.
			if (roomId > 0) {
				jb.put("roomid", roomId);
			}
			if (fid > 0) {
				jb.put("fid", fid);
			}
		} catch (JSONException e) {
			// On a JSONException the packet is still built and returned, carrying whatever keys
			// were put before the failure.
			e.printStackTrace();
		}

		String data = jb.toString();
		Log.i("millionroom_debug", "进入房间发送的请求数据 cmd= 0x0650" + data);
		dp.writeStringContent(data);
		dp.writeEnd();
		return dp;

	}

}
