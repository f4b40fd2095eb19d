/*
 * Runs a chest button that counts down a shared stage length each frame, then switches to the open
 * image and starts the chest animation once the time runs out. The player then claims coins over
 * HTTP. drawFrame adds the frame time and draws the image with an mm:ss countdown, and secToString
 * both formats the remainder and performs the open transition. chestReward refuses with a toast
 * until the chest is open; otherwise it requests the reward for the finished stage and resets,
 * which moves the next stage up the 5, 7, 10, 15, 30 minute ladder.
 */
package com.teltania.ttznm.game.widget.table;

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

public class Chest extends PaintButton {

    private String closeId = "room/chest_close.png";
    private String openId = "room/chest_open.png";
    private float time;
    /**
     * Static, so every Chest shares the current stage length; setTotal advances it and nothing
     * here sets it back to 5 minutes.
     */
    private static int totalTime = 60 * 5;// 5分钟
    
    public Chest() {
        super("room/chest_close.png");
    }

    @Override
    public void drawFrame(Canvas canvas, float deltaTime) {
        if (!visiable) {
            return;
        }

        paint.reset();
        if (bmp != null && !bmp.isRecycled()) {
            // State 0 draws at alpha 100, state 1 through a gray filter and state 2 with no paint;
            // any other state draws no image but still draws the countdown.
            switch (state) {
                case 0:
                    paint.setAlpha(100);
                    canvas.drawBitmap(bmp, sX, sY, paint);
                    break;
                case 1:
                    paint.setColorFilter(getGrayColorFilter());  
                    canvas.drawBitmap(bmp, sX, sY, paint);
                    break;
                case 2:
                    canvas.drawBitmap(bmp, sX, sY, null);
                    break;
            }
        }
        // Time advances only on frames drawn while visible, because the early return above skips
        // this.
        time += deltaTime;
        paint.reset();
        paint.setTextSize(20);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        canvas.drawText(secToString(), sX + 3f, sY + 67, paint);

    }

    /**
     * Example: totalTime 300 and time 125.4 leave 174.6 seconds, giving pre 2 and sec 54 (the
     * float remainder 54.6 is truncated), so "02:54". Once the remainder reaches zero it returns
     * an empty string and, on every such call, switches the asset to the open image and sets
     * Chest_animal.isauto.
     */
    private String secToString() {
        String re = "";
        if (totalTime - time <= 0) {
            Chest_animal.isauto = true;
            asset = openId;
            this.setAsset(asset);
            re = "";
        } else {
            int pre = (int) ((totalTime - time) / 60);
            int sec = (int) ((totalTime - time) % 60);
            if (pre < 10) {
                if (sec < 10) re = "0" + pre + ":0" + sec;
                else re = "0" + pre + ":" + sec;
            } else {
                if (sec < 10) re = pre + ":" + "0" + sec;
                else re = pre + ":" + sec;
            }
        }
        return re;
    }
    
    public boolean canReward() {
        return asset.equals(openId);
    }
    
    public int getPre() {
        return (int) ((totalTime - time) / 60);
    }
    
    public int getSec() {
        return (int) ((totalTime - time) % 60);
    }

    public void reset() {
        time = 0;
        Chest_animal.isauto = false;
        asset = closeId;
        this.setAsset(asset);
        setTotal();
    }
    
    public int getCurrentTime() {
    	// Maps the stage length to whole minutes for the reward request; any value outside the
    	// ladder gives 1.
    	switch (totalTime) {
		case 60*5:
			return 5;
		case 60*7:
			return 7;
		case 60*10:
			return 10;
		case 60*15:
			return 15;
		case 60*30:
			return 30;
		}
    	
    	return 1;
    }
    
    /**
     * The ladder goes 5→7→10→15→30 minutes; 30 and any unknown value stay at or become 30.
     */
    private void setTotal() {
    	switch (totalTime) {
		case 60 * 5:
			totalTime = 60 * 7;
			break;
		case 60 * 7:
			totalTime = 60 * 10;
			break;
		case 60 * 10:
			totalTime = 60 * 15;
			break;
		case 60 * 15:
			totalTime = 60 * 30;
			break;
		case 60 * 30:
			totalTime = 60 * 30;
			break;
		default:
			totalTime = 60 * 30;
		}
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
    	
    	// Read before reset() below, so the server receives the length of the stage just completed
    	// rather than the next one.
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
                    			ToastUtil.showMessage(room.getString(R.string.chest_tip, add));
                    		} else {
                    			String msg = ret.optString("msg", "领取宝箱奖励失败");
                    			new CommTipPop(room, msg, true).show();
                    		}
                    	}catch (Exception e) {
							e.printStackTrace();
							new CommTipPop(room, "领取宝箱奖励失败", true).show();
						}
                    }
                });
            }
        });
        // Runs right after the request is posted, without waiting for its result, so the chest
        // closes and restarts its countdown at once and a second tap only shows the wait toast.
        reset();
    }
}
