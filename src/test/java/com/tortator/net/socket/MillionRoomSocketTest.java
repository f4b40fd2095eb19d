/*
 * Opens MillionRoomActivity against a one-connection ServerSocket on loopback and reads its frames
 * with DataPacket. The first frame must be the login carrying the uid and the token. The chat, bet
 * and leave frames queued after it must arrive in call order, then end of stream once the socket
 * is closed, and no new connection may follow.
 */
package com.tortator.net.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.garsanex.millionroom.MillionRoomActivity;
import com.garsanex.testsupport.Idle;
import com.teltania.ttznm.entity.SelfInfo;
import com.tortator.net.socket.coder.DataPacket;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The million room's socket as the room opens it, against a loopback server that decodes the
 * frames with DataPacket.
 */
@RunWith(RobolectricTestRunner.class)
public class MillionRoomSocketTest {

	@Test
	public void roomLogsInFirstThenItsCommandsArriveInOrder() throws Exception {
		// The token is set before the activity is created so that the login frame carries it.
		SelfInfo.instance().token = "tok-1";
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			server.setSoTimeout(10000);
			Intent in = new Intent().putExtra("ip", "127.0.0.1").putExtra("port", server.getLocalPort());
			ActivityController<MillionRoomActivity> c = Robolectric.buildActivity(MillionRoomActivity.class, in);
			MillionRoomActivity room = c.create().get();
			// create() alone makes the room connect; the 10 s accept timeout fails the test if it
			// never does.
			Socket peer = server.accept();
			peer.setSoTimeout(10000);
			InputStream s = peer.getInputStream();

			DataPacket enter = DataPacket.read(s);
			assertEquals(0x0650, enter.getCmd());
			JSONObject body = new JSONObject(enter.readStringContent());
			assertEquals(1, body.getInt("pground"));
			assertEquals(4, body.getInt("bid"));
			assertEquals(SelfInfo.instance().getUID(), body.getInt("uid"));
			assertEquals("tok-1", body.getString("token"));

			// All four calls are made before any frame is read, so they go through the send queue,
			// with close() last.
			room.socket.sendTextMsg("你好");
			room.socket.betting(2, 50000);
			room.socket.leaveRoom();
			room.socket.close();
			DataPacket chat = DataPacket.read(s);
			assertEquals(0x0663, chat.getCmd());
			assertEquals("你好", new JSONObject(chat.readStringContent()).getString("msg"));
			DataPacket bet = DataPacket.read(s);
			assertEquals(0x0652, bet.getCmd());
			assertEquals("{\"area\":2,\"coins\":50000}", bet.readStringContent());
			DataPacket leave = DataPacket.read(s);
			assertEquals(0x0660, leave.getCmd());
			assertEquals("", leave.readStringContent());
			// closed after what was queued, and no reconnect follows
			assertNull(DataPacket.read(s));
			// An Idle.until whose condition never holds simply waits 300 ms, giving any reconnect
			// time to start; the 4 s accept below must then time out.
			Idle.until(() -> false, 300);
			server.setSoTimeout(4000);
			try {
				server.accept();
				throw new AssertionError("reconnected after close");
			} catch (java.net.SocketTimeoutException expected) {
				// none
			}
			peer.close();
		}
	}
}
