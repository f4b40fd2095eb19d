package com.tortator.net.socket.coder;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * One packet of the game sockets. On the wire: a 4-byte big-endian length of what follows, the
 * 2-byte command, the flag byte given to writeBegin, then the body (UTF-8 JSON text, may be empty).
 */
public class DataPacket {

	/** Length field + command + flag. */
	public static final int HEAD_LEN = 7;

	private int cmd;
	private byte flag;
	private ByteArrayOutputStream body;
	private byte[] content = new byte[0];
	private byte[] frame;

	public static DataPacket allocPacket() {
		return new DataPacket();
	}

	/**
	 * Starts a packet for cmd, dropping anything written before.
	 */
	public void writeBegin(int cmd, byte flag) {
		this.cmd = cmd;
		this.flag = flag;
		body = new ByteArrayOutputStream();
		frame = null;
	}

	public void writeStringContent(String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		body.write(b, 0, b.length);
	}

	/**
	 * Finishes the packet: the frame is ready for getBytes.
	 */
	public void writeEnd() {
		content = body.toByteArray();
		ByteBuffer bb = ByteBuffer.allocate(HEAD_LEN + content.length);
		bb.putInt(HEAD_LEN - 4 + content.length);
		bb.putShort((short) cmd);
		bb.put(flag);
		bb.put(content);
		frame = bb.array();
	}

	public int getCmd() {
		return cmd;
	}

	/**
	 * The body as text, "" when the packet has none.
	 */
	public String readStringContent() {
		return new String(content, StandardCharsets.UTF_8);
	}

	/**
	 * The whole frame as sent, after writeEnd.
	 */
	public byte[] getBytes() {
		return frame;
	}

	/**
	 * Reads one whole packet from in; null when the stream ends between packets.
	 */
	public static DataPacket read(InputStream in) throws IOException {
		byte[] len = new byte[4];
		int n = in.read(len, 0, 4);
		if (n < 0) {
			return null;
		}
		readFully(in, len, n);
		int size = ByteBuffer.wrap(len).getInt();
		if (size < HEAD_LEN - 4) {
			throw new IOException("bad packet length " + size);
		}
		byte[] rest = new byte[size];
		readFully(in, rest, 0);
		ByteBuffer bb = ByteBuffer.wrap(rest);
		DataPacket dp = new DataPacket();
		dp.cmd = bb.getShort() & 0xFFFF;
		dp.flag = bb.get();
		dp.content = new byte[size - 3];
		bb.get(dp.content);
		dp.frame = new byte[4 + size];
		System.arraycopy(len, 0, dp.frame, 0, 4);
		System.arraycopy(rest, 0, dp.frame, 4, size);
		return dp;
	}

	private static void readFully(InputStream in, byte[] b, int off) throws IOException {
		while (off < b.length) {
			int n = in.read(b, off, b.length - off);
			if (n < 0) {
				throw new EOFException();
			}
			off += n;
		}
	}
}
