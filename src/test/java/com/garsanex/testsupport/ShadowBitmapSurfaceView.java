/*
 * Stands in for SurfaceView under Robolectric so that drawing code renders into a real Bitmap.
 * getHolder always returns the same BitmapHolder. Attaching posts a task that sizes the bitmap,
 * taking the size from the view or, after a zero layout, from the display, and then fires the
 * callbacks. Detaching fires surfaceDestroyed and drops the bitmap. The holder's lock stays held
 * from lockCanvas until unlockCanvasAndPost, so snapshot copies only finished frames, and
 * postedFrames lets a test wait for new drawing.
 */
package com.garsanex.testsupport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test-only shadow: Robolectric's own SurfaceView holder never calls surfaceCreated and its
 * lockCanvas() returns null. This one hands out a Canvas over a Bitmap (use with
 * GraphicsMode NATIVE), fires surfaceCreated/surfaceChanged once the view is attached,
 * and lets a test take a snapshot of the last posted frame.
 * Use: @Config(shadows = ShadowBitmapSurfaceView.class)
 */
@Implements(SurfaceView.class)
public class ShadowBitmapSurfaceView extends ShadowSurfaceView {
    /**
     * There is one holder per shadowed view, so callbacks added through getHolder before the view
     * is attached are the ones that create later fires.
     */
    private final BitmapHolder holder = new BitmapHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        // as on a device: the surface comes after attach + layout
        realView.post(() -> {
            int w = realView.getWidth(), h = realView.getHeight();
            // A view not yet laid out reports 0. If either side is 0, both come from the display,
            // so a 0x300 view on a 480x800 display gets a 480x800 bitmap.
            if (w == 0 || h == 0) {
                w = realView.getResources().getDisplayMetrics().widthPixels;
                h = realView.getResources().getDisplayMetrics().heightPixels;
            }
            // create returns at once while a bitmap exists, so a second attach without a detach
            // keeps the first surface and fires no callbacks again.
            holder.create(w, h);
        });
    }

    @Implementation
    protected void onDetachedFromWindow() {
        holder.destroy();
    }

    public BitmapHolder bitmapHolder() {
        return holder;
    }

    public static class BitmapHolder implements SurfaceHolder {
        private final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();
        private final ReentrantLock lock = new ReentrantLock();
        /**
         * This is volatile because the drawing thread and the test thread both read it without
         * always holding the lock, as getSurfaceFrame does.
         */
        private volatile Bitmap bitmap;
        private volatile int posted;

        /**
         * Every callback gets surfaceCreated before any callback gets surfaceChanged. The reported
         * format, RGBA_8888, has the same four bytes per pixel as the ARGB_8888 bitmap.
         */
        void create(int w, int h) {
            if (bitmap != null) return;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            for (Callback c : callbacks) c.surfaceCreated(this);
            for (Callback c : callbacks) c.surfaceChanged(this, android.graphics.PixelFormat.RGBA_8888, w, h);
        }

        void destroy() {
            if (bitmap == null) return;
            // Callbacks hear surfaceDestroyed while the bitmap still exists. The bitmap is cleared
            // under the lock, so a frame still being drawn is posted first.
            for (Callback c : callbacks) c.surfaceDestroyed(this);
            lock.lock();
            try { bitmap = null; } finally { lock.unlock(); }
        }

        public int postedFrames() { return posted; }

        /** A copy of the surface as last posted (null before surfaceCreated). */
        public Bitmap snapshot() {
            lock.lock();
            try { return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false); }
            finally { lock.unlock(); }
        }

        @Override public Canvas lockCanvas() { return lockCanvas(null); }

        /**
         * On success this returns with the lock still held, and only unlockCanvasAndPost releases
         * it. A caller that gets a canvas must therefore post it. The dirty rect is ignored, and
         * the canvas covers the whole bitmap. When there is no surface, the lock is released at
         * once and null is returned.
         */
        @Override public Canvas lockCanvas(Rect dirty) {
            lock.lock();
            if (bitmap == null) { lock.unlock(); return null; }
            return new Canvas(bitmap);
        }

        @Override public void unlockCanvasAndPost(Canvas canvas) {
            // A test can compare postedFrames before and after an action to tell whether a new
            // frame was drawn.
            posted++;
            lock.unlock();
        }

        @Override public void addCallback(Callback c) { callbacks.addIfAbsent(c); }
        @Override public void removeCallback(Callback c) { callbacks.remove(c); }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        /**
         * The bitmap is read once into a local, so a concurrent destroy cannot null it between the
         * check and the size reads. With no surface the result is an empty Rect.
         */
        @Override public Rect getSurfaceFrame() {
            Bitmap b = bitmap;
            return b == null ? new Rect() : new Rect(0, 0, b.getWidth(), b.getHeight());
        }
        @Override public Surface getSurface() { return null; }
    }
}
