package com.garsanex.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the paused main looper until a condition holds (worker threads post their results there). */
public final class Idle {
    private Idle() {
    }

    public static boolean until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Idles until no request the app started (an AsyncTaskNet thread) is running and their replies have
     * been handled, so none lands in the next test (e.g. the refresh at a wheel spin's end, which
     * replaces the coins with the player's then).
     */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            until(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t.isAlive() && "AsyncTaskNet".equals(t.getName())), ms);
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.isAlive() && "AsyncTaskNet".equals(t.getName())));
    }
}
