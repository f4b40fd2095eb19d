package com.tortator.net.socket;

import android.util.Log;

import com.tortator.net.socket.coder.DataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A game-server connection. connect() opens it on its own I/O thread, which calls onConnected,
 * then hands every received packet to handCMD. Packets given to write go out on a writer thread in
 * the order written; those written from onConnected go out first. When the connection fails or
 * drops, onDisconnected is called and, while isReconnect holds and close() was not called, the
 * connection is opened again after RECONNECT_DELAY ms.
 */
public abstract class NIOSocket {

	private static final String TAG = "NIOSocket";
	private static final int CONNECT_TIMEOUT = 10000;
	private static final long RECONNECT_DELAY = 3000;
	/** Queued after close() so the writer sends what came before it, then closes. */
	private static final DataPacket CLOSE = new DataPacket();

	/** Open the connection again after it drops. */
	public boolean isReconnect = true;

	private final String host;
	private final int port;
	private final LinkedBlockingQueue<DataPacket> queue = new LinkedBlockingQueue<DataPacket>();
	private final Object sendLock = new Object();
	private volatile SocketChannel channel;
	private volatile boolean connected;
	private volatile boolean closed;
	private Thread ioThread;

	public NIOSocket(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * Starts connecting in the background.
	 */
	protected synchronized void connect() {
		if (ioThread != null && ioThread.isAlive()) {
			return;
		}
		closed = false;
		queue.remove(CLOSE);
		ioThread = new Thread(new Runnable() {
			@Override
			public void run() {
				runConnection();
			}
		}, TAG + " " + host + ":" + port);
		ioThread.setDaemon(true);
		ioThread.start();
	}

	/**
	 * Connected and not closed.
	 */
	public boolean canUse() {
		return connected && !closed;
	}

	/**
	 * Sends dp from any thread.
	 */
	public void write(DataPacket dp) {
		if (Thread.currentThread() == ioThread && connected) {
			try {
				send(dp);
			} catch (IOException e) {
				Log.e(TAG, "write " + e);
			}
			return;
		}
		queue.offer(dp);
	}

	/**
	 * Sends what is queued, then closes; no reconnect follows.
	 */
	public void close() {
		closed = true;
		queue.offer(CLOSE);
		if (!connected) {
			closeChannel();
		}
		Thread t = ioThread;
		if (t != null && t != Thread.currentThread() && !connected) {
			t.interrupt();
		}
	}

	protected abstract void handCMD(DataPacket dp);

	protected abstract void onConnected() throws Exception;

	protected abstract void onDisconnected();

	private void runConnection() {
		while (!closed) {
			Thread writer = null;
			try {
				SocketChannel ch = SocketChannel.open();
				channel = ch;
				ch.socket().connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
				if (closed) {
					break;
				}
				connected = true;
				onConnected();
				writer = startWriter(ch);
				InputStream in = Channels.newInputStream(ch);
				DataPacket dp;
				while ((dp = DataPacket.read(in)) != null) {
					try {
						handCMD(dp);
					} catch (RuntimeException e) {
						Log.e(TAG, "handCMD 0x" + Integer.toHexString(dp.getCmd()), e);
					}
				}
			} catch (Exception e) {
				Log.i(TAG, host + ":" + port + " " + e);
			}
			boolean wasClosed = closed;
			connected = false;
			if (writer != null) {
				writer.interrupt();
			}
			closeChannel();
			onDisconnected();
			if (wasClosed || closed || !isReconnect) {
				break;
			}
			try {
				Thread.sleep(RECONNECT_DELAY);
			} catch (InterruptedException e) {
				break;
			}
		}
		connected = false;
	}

	private Thread startWriter(final SocketChannel ch) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						DataPacket dp = queue.take();
						if (dp == CLOSE) {
							break;
						}
						send(dp);
					}
				} catch (InterruptedException e) {
					return;
				} catch (IOException e) {
					Log.i(TAG, "send " + e);
				}
				closeChannel();
			}
		}, TAG + " writer " + host + ":" + port);
		t.setDaemon(true);
		t.start();
		return t;
	}

	private void send(DataPacket dp) throws IOException {
		synchronized (sendLock) {
			SocketChannel ch = channel;
			if (ch == null) {
				throw new IOException("not connected");
			}
			ByteBuffer bb = ByteBuffer.wrap(dp.getBytes());
			while (bb.hasRemaining()) {
				ch.write(bb);
			}
		}
	}

	private void closeChannel() {
		SocketChannel ch = channel;
		if (ch != null) {
			try {
				ch.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
