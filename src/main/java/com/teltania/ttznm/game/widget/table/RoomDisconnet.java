/*
 * Shows a disconnection indicator while setDisconnect has raised isauto and the sprite is visible.
 * It draws a background image offset to the left and cycles three icon frames, advancing one every
 * half second and wrapping after the third. setConnectOk stops all drawing.
 */
package com.teltania.ttznm.game.widget.table;

import android.graphics.Canvas;

import com.tortator.surface.scene.PaintButton;

public class RoomDisconnet extends PaintButton {

    private static String disconnet_bg = "room/anim/disconnect_bg.png";

    private static String disconnet_1 = "room/anim/disconnect_1.png";
    private static String disconnet_2 = "room/anim/disconnect_2.png";
    private static String disconnet_3 = "room/anim/disconnect_3.png";

    private String[] disconnect_list = {disconnet_1, disconnet_2, disconnet_3};

    private float DTIME = 0.5f;
    private float dtime = 0.0f;
    public boolean isauto = false;
    private int index = 0;

    public RoomDisconnet() {
        super(disconnet_1);
        visiable = true;
    }

    @Override
    public void drawFrame(Canvas canvas, float deltaTime) {
        if (isauto && visiable) {
            paint.setAlpha(255);
            // The background sits 110 px left of and 10 px above the icon.
            canvas.drawBitmap(getBitmap(disconnet_bg), sX - 110, sY - 10, paint);
            if (bmp != null && !bmp.isRecycled()) {
                canvas.drawBitmap(bmp, sX, sY, paint);
                // dtime is added after this check, so the frame changes on the first draw after
                // more than 0.5 s has built up.
                if (dtime > DTIME) {
                    if (index >= disconnect_list.length - 1) index = 0;
                    else index++;
                    paint.setAlpha(255);
                    setAsset(disconnect_list[index]);
                    dtime = 0.0f;
                }
                dtime += deltaTime;
            }
        }
    }

    public void setDisconnect() {
        isauto = true;
    }

    public void setConnectOk() {
        isauto = false;
    }
}
