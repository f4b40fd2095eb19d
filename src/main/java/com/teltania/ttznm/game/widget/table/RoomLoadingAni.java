/*
 * Animates a loading spinner: while visible and with its bitmap loaded, it draws the current
 * drawable and moves to the next of five frames each time more than 0.5 s has built up. After the
 * fifth frame it wraps to the first. Unlike RoomDisconnet it does not check isauto.
 */
package com.teltania.ttznm.game.widget.table;

import android.graphics.Canvas;

import com.tortator.surface.scene.PaintButton;
import com.garsanex.bwysz.uc.R;

public class RoomLoadingAni extends PaintButton {

    private static int loading1 = R.drawable.loading_frame_1;
    private static int loading2 = R.drawable.loading_frame_2;
    private static int loading3 = R.drawable.loading_frame_3;
    private static int loading4 = R.drawable.loading_frame_4;
    private static int loading5 = R.drawable.loading_frame_5;

    private int[] loading_list = {loading1, loading2, loading3, loading4, loading5};

    private float DTIME = 0.5f;
    private float dtime = 0.0f;
    public boolean isauto = false;
    private int index = 0;

    public RoomLoadingAni() {
        super(loading1);
        visiable = true;
    }

    @Override
    public void drawFrame(Canvas canvas, float deltaTime) {
        if (visiable) {
            if (bmp != null && !bmp.isRecycled()) {
                canvas.drawBitmap(bmp, sX, sY, paint);
                if (dtime > DTIME) {
                    // index runs from 0 to 4; at 4 it returns to 0.
                    if (index >= loading_list.length - 1) index = 0;
                    else index++;
                    setDrableId(loading_list[index]);
                    dtime = 0.0f;
                }
                dtime += deltaTime;
            }
        }
    }
}
