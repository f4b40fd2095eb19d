/*
 * Checks that the application is the default uncaught-exception handler, and that handling an
 * error shows the crash toast and exits with status 0, both on the test thread and on a worker
 * thread without a looper.
 */
package com.garsanex.bwysz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tortator.GameApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The application's handler for uncaught errors. */
@RunWith(RobolectricTestRunner.class)
public class AppCrashTest {

	@Test
	public void anUncaughtErrorIsToldAndEndsTheProcess() {
		GameApp app = GameApp.instance();
		assertSame(app, Thread.getDefaultUncaughtExceptionHandler());
		Integer status = AppFlow.exitStatus(() -> app.uncaughtException(Thread.currentThread(), new IllegalStateException()));
		assertEquals(Integer.valueOf(0), status);
		assertEquals("程序异常退出, 即将退出程序", ShadowToast.getTextOfLatestToast());

		// and on a worker thread, which has no looper
		ShadowToast.reset();
		Thread worker = new Thread(() -> app.uncaughtException(Thread.currentThread(), new IllegalStateException()));
		// The exit is blocked by throwing a SecurityException on the worker, and this handler
		// swallows it there.
		worker.setUncaughtExceptionHandler((t, e) -> { });
		status = AppFlow.exitStatus(() -> {
			worker.start();
			try {
				// Joining keeps the exit, and the status it records, inside the exitStatus window.
				worker.join();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(Integer.valueOf(0), status);
		assertEquals("程序异常退出, 即将退出程序", ShadowToast.getTextOfLatestToast());
	}
}
