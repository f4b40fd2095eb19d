/*
 * Drives a robot button that, once setAutoFollow turns auto mode on, lets the room's action
 * manager process each drawn frame's time. In auto mode it also blinks between its off and on
 * images about every 0.4 seconds. reset turns auto mode off and restores the off image. Outside
 * auto mode it just draws the current image.
 */
package com.teltania.ttznm.game.widget.table;

import android.graphics.Canvas;

import com.tortator.surface.scene.PaintButton;
import com.garsanex.bwysz.ActGameLand;

public class Robot extends PaintButton {

    private static String robot_off = "room/btn_robot.png";
    private static String robot_on = "room/btn_robot1.png";

    private float DTIME = 0.4f;
    private float dtime = 0.0f;

    private float inActionTime = 0.0f;
    private boolean isauto = false;

    ActGameLand room;

    public Robot(ActGameLand room) {
        super(robot_off);
        this.room = room;
        state = 0;
    }

    @Override
    public void drawFrame(Canvas canvas, float deltaTime) {
        if (isauto) {
            if (bmp != null && !bmp.isRecycled()) {
                // Auto actions are checked only from here, so they progress only while auto mode
                // is on and the bitmap is loaded.
                room.manager.actions.checkAction(deltaTime);
                if (getAsset().equals(robot_off)) {
                    dtime += deltaTime;
                    canvas.drawBitmap(bmp, sX, sY, paint);
                    if (dtime > DTIME) {
                        setAsset(robot_on);
                        dtime = 0.0f;
                    }
                } else {
                    dtime += deltaTime;
                }
                canvas.drawBitmap(bmp, sX, sY, paint);
                // After the off branch swaps in the on image it zeroes dtime, so this check cannot
                // flip the image back in the same frame; the on image lasts until dtime passes 0.4
                // again.
                if (dtime > DTIME) {
                    setAsset(robot_off);
                    dtime = 0.0f;
                }
            }
        } else {
            canvas.drawBitmap(bmp, sX, sY, paint);
        }
        // Forced to 0 every frame, as setDisable also does.
        state = 0;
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
        asset = robot_off;
        this.setAsset(asset);
    }
}
