/*
 * Plays a three-frame chest animation at a fixed room position while the static isauto flag is
 * set; Chest raises that flag when its countdown ends and clears it on reset. Frames 1 and 2 each
 * stay about 0.19 seconds and frame 3 about 0.03 seconds before the loop returns to frame 1.
 */
package com.teltania.ttznm.game.widget.table;

import android.graphics.Canvas;

import com.teltania.ttznm.game.data.RoomPos;
import com.tortator.surface.BaseRenender;
import com.tortator.surface.scene.PaintButton;

public class Chest_animal extends PaintButton {

    private static String room_chest1 = "room/room_chest1.png";
    private static String room_chest2 = "room/room_chest2.png";
    private static String room_chest3 = "room/room_chest3.png";

    private float DTIME = 0.19f;
    private float DTIME2 = 0.03f;
    private float dtime = 0.0f;

    /**
     * Static and public, so it is shared by all instances and written directly by Chest.
     */
    public static boolean isauto = false;

    public Chest_animal() {
        super(room_chest1);
        state = 0;
    }

    @Override
    public void drawFrame(Canvas canvas, float deltaTime) {
        if (!isauto) return;
        if (bmp == null || bmp.isRecycled()) return;
        if (getAsset().equals(room_chest1)) {
            dtime += deltaTime;
            // Drawn 20 pixels up and left of the chest position and shifted by the renderer's
            // vertical offset, not at this sprite's own sX/sY.
            canvas.drawBitmap(bmp, RoomPos.CHEST_X - 20, RoomPos.CHEST_Y - BaseRenender.dY - 20, paint);
            if (dtime > DTIME) {
                setAsset(room_chest2);
                dtime = 0.0f;
            }
        } else {
            dtime += deltaTime;
            canvas.drawBitmap(bmp, RoomPos.CHEST_X - 20, RoomPos.CHEST_Y - BaseRenender.dY - 20, paint);
            if (getAsset().equals(room_chest2)) {
                if (dtime > DTIME) {
                    setAsset(room_chest3);
                    dtime = 0.0f;
                }
            } else {
                if (dtime > DTIME2) {
                    setAsset(room_chest1);
                    dtime = 0.0f;
                }

            }
        }

    }

    @Override
    public void setDisable(boolean isDisable) {
        state = 0;
    }

    public void setAutoFollow() {
        isauto = true;
    }

    public boolean isAuto() {
        return isauto;
    }

    public void reset() {
        isauto = false;
        asset = room_chest1;
        this.setAsset(asset);
    }
}
