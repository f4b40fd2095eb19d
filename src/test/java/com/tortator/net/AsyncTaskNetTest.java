/*
 * Runs AsyncTaskNet against a JDK HttpServer on a free loopback port. Each task records in seen
 * the thread of onThreadRun, the thread of onAfterUIRun and the result, in that order. A test can
 * then check that the request ran off the main thread, that the answer came back on it, and what
 * the answer held. Idle.until waits for those three entries.
 */
package com.tortator.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import com.garsanex.testsupport.Idle;
import com.sun.net.httpserver.HttpServer;
import com.tortator.net.http.HttpSender;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A request as the pops make it: HttpSender.post inside AsyncTaskNet, with a loading dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncTaskNetTest {

	/**
	 * Shared by the tasks and the assertions, and cleared between two requests in the same test.
	 */
	private final List<Object> seen = new ArrayList<Object>();

	/**
	 * Builds a task that posts body to url on the worker thread and hands the reply, or null, to
	 * the UI callback.
	 */
	private AsyncTaskNet.AsyncTaskEneity post(final String url, final String body) {
		return new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				seen.add(Thread.currentThread());
				return HttpSender.post(url, null, body);
			}

			@Override
			public void onAfterUIRun(String res) {
				seen.add(Thread.currentThread());
				seen.add(res);
			}
		};
	}

	@Test
	public void postRunsOffTheUiThreadAndAnswersOnIt() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Echoes the request body wrapped in an object under got, so the reply proves which exact
		// bytes were sent.
		server.createContext("/echo", ex -> {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			byte[] reply = ("{\"got\":" + b.toString("UTF-8") + "}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, reply.length);
			OutputStream os = ex.getResponseBody();
			os.write(reply);
			os.close();
		});
		server.start();
		try {
			Activity act = Robolectric.buildActivity(Activity.class).setup().get();
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
			// Given a message, start shows a ProgressDialog, which must be gone once onAfterUIRun
			// has run.
			AsyncTaskNet.start(act, "加载中", false, post(url, "{\"msg\":\"你好\"}"));
			ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertTrue(Idle.until(() -> seen.size() == 3, 5000));
			assertNotSame(Looper.getMainLooper().getThread(), seen.get(0));
			assertSame(Looper.getMainLooper().getThread(), seen.get(1));
			assertEquals("{\"got\":{\"msg\":\"你好\"}}", seen.get(2));
			assertFalse(dialog.isShowing());

			// no server there, and an error status: both give null
			seen.clear();
			// No context is registered for /none, so HttpServer answers 404 and the task receives
			// null.
			AsyncTaskNet.start(act, null, false, post("http://127.0.0.1:" + server.getAddress().getPort() + "/none", "{}"));
			assertTrue(Idle.until(() -> seen.size() == 3, 5000));
			assertNull(seen.get(2));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aFailingRequestDeliversNull() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// An exception thrown on the worker thread does not escape; the UI callback still runs,
		// with null.
		AsyncTaskNet.start(act, null, true, new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				throw new IllegalStateException("bad reply");
			}

			@Override
			public void onAfterUIRun(String res) {
				seen.add(res);
			}
		});
		assertTrue(Idle.until(() -> seen.size() == 1, 5000));
		assertNull(seen.get(0));
	}
}
