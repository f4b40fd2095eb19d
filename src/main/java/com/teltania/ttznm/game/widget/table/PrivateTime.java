/*
 * Draws a countdown button as a "剩余时长" label over an hh:mm:ss timer that starts from a shared
 * 180-minute total, and uses the same reward flow as Chest. chestReward shows the remaining time
 * in a toast unless canReward holds; otherwise it requests a chest reward over HTTP and resets the
 * timer. drawFrame adds the frame time to the elapsed counter and draws only the two text lines.
 */
package com.teltania.ttznm.game.widget.table;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;

import com.teltania.ttznm.net.http.HttpMarket;
import com.teltania.ttznm.pop.CommTipPop;
import com.tortator.net.AsyncTaskNet;
import com.tortator.surface.scene.PaintButton;
import com.tortator.util.ToastUtil;
import com.garsanex.bwysz.ActGameLand;
import com.garsanex.bwysz.uc.R;

import org.json.JSONObject;

public class PrivateTime extends PaintButton {

    private String closeId = "room/chest_close.png";
    private String openId;
    Activity act;
    private float time;
    /**
     * Static, so all PrivateTime instances count down against the same total; setTotal leaves it
     * unchanged.
     */
    private static int totalTime = 60 * 180;// 180分钟

    public PrivateTime() {
        super("room/chest_close.png");
    }

    @Override
    public void drawFrame(Canvas canvas, float deltaTime) {
        if (!visiable) {
            return;
        }

        paint.reset();
        if (bmp != null && !bmp.isRecycled()) {
            switch (state) {
                default:
                    break;
            }
        }
        // Elapsed time grows only on frames drawn while visible.
        time += deltaTime;
        paint.reset();
        paint.setTextSize(18);
        paint.setColor(Color.YELLOW);
        paint.setAntiAlias(true);
        canvas.drawText("剩余时长:", sX + 22, sY + 15, paint);
        canvas.drawText(secToString(), sX + 22, sY + 35, paint);
    }

    /**
     * Clamped at zero, so an expired timer reads 00:00:00. Example: totalTime 10800 and time
     * 3725.3 leave 7074 whole seconds, which is 54 s and 117 min, or 1 h 57 min, so "01:57:54".
     */
    private String secToString() {
        String re = "";
        int s = Math.max(0, (int) (totalTime - time));
        int s1 = s % 60;
        int m = s / 60;
        int m1 = m % 60;
        int h = m / 60;
        re = (h >= 10 ? h + "" : "0" + h) + ":" + (m1 >= 10 ? m1 + "" : "0" + m1) + ":"
                + (s1 >= 10 ? s1 + "" : "0" + s1);
        return re;
    }

    public boolean canReward() {
        return asset.equals(openId);
    }

    /**
     * Unlike secToString these are not clamped, so they go negative once the total has passed.
     */
    public int getPre() {
        return (int) ((totalTime - time) / 60);
    }

    public int getSec() {
        return (int) ((totalTime - time) % 60);
    }

    public void reset() {
        time = 0;
        asset = closeId;
        this.setAsset(asset);
        setTotal();
    }

    public int getCurrentTime() {
        // With the total fixed at 180 minutes no case matches, so this returns 1.
        switch (totalTime) {
            case 60 * 5:
                return 5;
            case 60 * 7:
                return 7;
            case 60 * 10:
                return 10;
            case 60 * 15:
                return 15;
            case 60 * 30:
                return 30;
        }

        return 1;
    }

    private void setTotal() {
        totalTime = totalTime;
    }

    public void chestReward(final ActGameLand room) {

        if (!canReward()) {
            room.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMessage("宝箱还需" + secToString() + "才能打开,请耐心等候.");
                }
            });
            return;
        }

        // Captured before reset() runs below.
        final int min = getCurrentTime();
        room.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AsyncTaskNet.start(room, R.string.tip_loading, true, new AsyncTaskNet.AsyncTaskEneity() {

                    @Override
                    public String onThreadRun() {
                        return HttpMarket.taskChest(min);
                    }

                    @Override
                    public void onAfterUIRun(String res) {
                        try {
                            JSONObject ret = new JSONObject(res);
                            int result = ret.optInt("result", -1);
                            if (result == 0) {
                                int add = ret.optInt("addcoins", 0);
                                room.socket.sendUpdateMoney(add);
                                String message = room.getString(R.string.chest_tip, add);
                                ToastUtil.showMessage(message);
                            } else {
                                String msg = ret.optString("msg", "领取宝箱奖励失败");
                                new CommTipPop(room, msg, true).show();
                            }
                        } catch (Exception e) {
                            // Unlike Chest, a parse failure here is only logged and shows no
                            // popup.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // Resets as soon as the request is posted, not after the response arrives.
        reset();
    }
}
