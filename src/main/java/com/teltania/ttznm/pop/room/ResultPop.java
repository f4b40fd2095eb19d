/*
 * Shows the end-of-hand result screen for a room: five rows, each with a nickname, avatar, win or
 * lose mark, money change and three cards, plus a win or lose banner. Only the entry at seat index
 * 4 drives that banner. show fills the rows from a GameResult and then displays the popup. A
 * seven-second countdown starts when the popup is constructed, not when it is shown. It updates a
 * seconds label, and when it finishes it clears the animations, readies the player if the room has
 * auto-ready set, and dismisses. In match rooms, dismissing passes the winner recorded by the last
 * result to the room manager.
 */
package com.teltania.ttznm.pop.room;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltania.ttznm.entity.GameResult;
import com.teltania.ttznm.game.widget.Card;
import com.teltania.ttznm.game.widget.User;
import com.teltania.ttznm.pop.base.BaseRoomGrayPop;
import com.teltania.ttznm.utils.MoneyToType;
import com.tortator.surface.scene.SurfaceDrawable;
import com.tortator.util.LogUtil;
import com.garsanex.bwysz.BaseRoomActivity;
import com.garsanex.bwysz.uc.R;

import java.util.ArrayList;

public class ResultPop extends BaseRoomGrayPop implements android.view.View.OnClickListener {

    private ArrayList<RelativeLayout> users;
    private TextView downCountTime;
    private Button change;
    private Button ready;
    /**
     * Maps a seat index to a row position in users: seat 0 goes to row 2, seat 1 to row 3, seat 2
     * to row 4, seat 3 to row 0 and seat 4 to row 1.
     */
    int[] indexs = new int[]{2, 3, 4, 0, 1};
    /**
     * Countdown shared by the constructor, the button handlers and its own finish step; a
     * cancelled timer never runs onFinish.
     */
    private MyCount myCount;
    private ImageView image_you;
    private ImageView image_win;
    private ImageView image_la;
    private RelativeLayout rr1;
    private RelativeLayout rr2;
    private RelativeLayout rr3;
    private AnimationDrawable yanhua;
    private AnimationDrawable yanhua_right;
    private AnimationDrawable yanhua_left;
    private ImageView winLose;
    private RelativeLayout relativelayout;
    Animation animation_you;
    Animation animation_win;
    Animation animation_la;
    Activity act;
    Animation animation;

    /**
     * Dismissing the popup does nothing more when room is null. In a match room, it looks up the
     * seat whose server id equals match_item_win and marks that seat's uIndex as the round winner.
     */
    public ResultPop(BaseRoomActivity ctx) {
        super(ctx, false, true);
        act = ctx;
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (room == null) {
                    return;
                }

                if (room.isMatch()) {
                    LogUtil.i("GameResultPopupWindow", "setOnDismissListener 比赛场此轮胜利座位号* " + match_item_win);
                    User u = room.manager.seats.getUserByServerId(match_item_win);
                    if (u != null) {
                        room.manager.setMatchItemWin(u.uIndex);
                    }

                }
            }
        });
        pop.update();

        // 7000 ms total with 1000 ms ticks. Because it starts here, the countdown runs from
        // construction, so any delay before show shortens the visible countdown.
        myCount = new MyCount(7000, 1000);
        myCount.start();

    }

    @Override
    protected void setWH() {
        this.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.height = ViewGroup.LayoutParams.MATCH_PARENT;

    }

    @Override
    protected int getLayout() {
        return R.layout.pop_room_result;
    }

    /**
     * Collects the five row layouts in the order item_0 to item_4. That order is what the values
     * in indexs index into.
     */
    @Override
    protected void initView(View _v) {
        if (users != null) {
            users.clear();
        }
        users = new ArrayList<RelativeLayout>();
        users.add((RelativeLayout) _v.findViewById(R.id.item_0));
        users.add((RelativeLayout) _v.findViewById(R.id.item_1));
        users.add((RelativeLayout) _v.findViewById(R.id.item_2));
        users.add((RelativeLayout) _v.findViewById(R.id.item_3));
        users.add((RelativeLayout) _v.findViewById(R.id.item_4));
        relativelayout = (RelativeLayout) _v.findViewById(R.id.relativelayout);
        image_you = (ImageView) _v.findViewById(R.id.image_you);
        image_win = (ImageView) _v.findViewById(R.id.image_win);
        image_la = (ImageView) _v.findViewById(R.id.image_la);

        rr1 = (RelativeLayout)_v.findViewById(R.id.rr1);
        rr2 = (RelativeLayout)_v.findViewById(R.id.rr2);
        rr3 = (RelativeLayout)_v.findViewById(R.id.rr3);
        // Each background must be an animation-list resource, because the next lines cast
        // getBackground() to AnimationDrawable. They are started only on a seat-4 win and stopped
        // in the countdown's finish step.
        rr1.setBackgroundResource(R.anim.yanhua);
        rr2.setBackgroundResource(R.anim.yanhua_right);
        rr3.setBackgroundResource(R.anim.yanhua_left);

        yanhua =  (AnimationDrawable) rr1.getBackground();
        yanhua_right =  (AnimationDrawable) rr2.getBackground();
        yanhua_left =  (AnimationDrawable) rr3.getBackground();

        downCountTime = (TextView) _v.findViewById(R.id.result_pop_countdowntimer);
        change = (Button) _v.findViewById(R.id.back);
        ready = (Button) _v.findViewById(R.id.ready);

        winLose = (ImageView) _v.findViewById(R.id.room_result_winlose);

        change.setOnClickListener(this);
        ready.setOnClickListener(this);

    }

    /**
     * Stays -1 until a result has been applied. After that it holds the value handed to
     * getUserByServerId on dismiss.
     */
    private int match_item_win = -1;

    /**
     * First marks every row as empty. Then, for each result entry, it resolves the seat, maps it
     * to a row, and fills the nickname, avatar, money, win mark and cards. Rows that no entry
     * reaches keep their placeholder image.
     */
    private void setResultInfo(GameResult _result) {
        ArrayList<GameResult.UserGameResult> list = _result.getResultList();

        for (RelativeLayout v : users) {
            ImageView no_res = (ImageView) v.findViewById(R.id.image_no_res);
            no_res.setVisibility(View.VISIBLE);
        }

        for (GameResult.UserGameResult ugr : list) {

            // An entry whose server id matches no seat has no row to fill.
            User seated = room.manager.seats.getUserByServerId(ugr.serverSid);
            if (seated == null) {
                continue;
            }
            int seatIndex = seated.uIndex;

            // Example: an entry at seat 3 gives indexs[3] = 0, so it fills users.get(0). The
            // bounds check skips a value outside the five rows.
            int index = indexs[seatIndex];
            if (index < 0 || index >= users.size()) {
                continue;
            }

            RelativeLayout v = users.get(index);
            v.setVisibility(View.VISIBLE);
            ImageView user_icon = (ImageView) v.findViewById(R.id.user_icon);//头像
            ImageView no_res = (ImageView) v.findViewById(R.id.image_no_res);//背景图
            no_res.setVisibility(View.GONE);

            ImageView goldImage = (ImageView) v.findViewById(R.id.room_result_gold);

            // Only winType 1 counts as a win; any other value takes the lose styling.
            boolean isWin = ugr.winType == 1;

            // The animated banner and the three firework animations appear only for seat index 4.
            // A loss at that seat shows the lose image with its own animation instead.
            if (seatIndex == 4&&isWin) {
                relativelayout.setVisibility(View.VISIBLE);
                animation_you = AnimationUtils.loadAnimation(act, R.anim.image_you);
                animation_win = AnimationUtils.loadAnimation(act, R.anim.image_win);
                animation_la = AnimationUtils.loadAnimation(act, R.anim.image_la);
                image_you.setAnimation(animation_you);
                image_win.setAnimation(animation_win);
                image_la.setAnimation(animation_la);

                yanhua.start();
                yanhua_left.start();
                yanhua_right.start();

            } else if (seatIndex == 4&&!isWin) {
                winLose.setVisibility(View.VISIBLE);
                winLose.setBackgroundResource(R.drawable.result_you_lose);
                animation = AnimationUtils.loadAnimation(act, R.anim.lose);
                winLose.setAnimation(animation);

            }


            ImageView winImage = (ImageView) v.findViewById(R.id.win_lose);
            winImage.setVisibility(View.VISIBLE);

            int winMoney = ugr.winMoney;
            TextView winMText = (TextView) v.findViewById(R.id.money_update);

            if (isWin) {
                v.setBackgroundResource(R.drawable.result_self_item_win);


            }

            // The row background changes only on a win, while the win or lose mark is set for both
            // cases.
            winImage.setBackgroundResource(isWin ? R.drawable.result_win : R.drawable.result_lose);

            winMText.setText(MoneyToType.money2W(winMoney));

            TextView nickText = (TextView) v.findViewById(R.id.user_nick);
            int serverSid = ugr.serverSid;

            User user = room.manager.seats.getUserByServerId(serverSid);

            Bitmap bmp = user.getIconBmp();


            // The self user's nickname and avatar appear only when selfPlayFlag is set; otherwise
            // the nickname reads "???". Other players always get their name, and their avatar when
            // the bitmap exists and is not recycled.
            if (user != null) {
                if (user.isSelf()) {
                    if (_result.selfPlayFlag) {
                        nickText.setText(user.name);
                        if (bmp != null && !bmp.isRecycled()) {
                            user_icon.setBackgroundDrawable(new BitmapDrawable(bmp));
                        }
                    } else {
                        nickText.setText("???");
                    }
                } else {
                    nickText.setText(user.name);
                    if (bmp != null && !bmp.isRecycled()) {
                        user_icon.setBackgroundDrawable(new BitmapDrawable(bmp));
                    }
                }
            }

            ImageView poker_1 = (ImageView) v.findViewById(R.id.poker_1);
            ImageView poker_2 = (ImageView) v.findViewById(R.id.poker_2);
            ImageView poker_3 = (ImageView) v.findViewById(R.id.poker_3);

            // A first card value above 0 means the hand is shown, and then cards must hold at
            // least three entries. Otherwise, or when cards is null, all three slots show the card
            // back.
            if (ugr.cards != null && ugr.cards[0] > 0) {
                poker_1.setBackgroundDrawable(new BitmapDrawable(SurfaceDrawable.BitmapPool.instance().getBitmapAsset(Card.getCardAsset(ugr.cards[0]))));
                poker_2.setBackgroundDrawable(new BitmapDrawable(SurfaceDrawable.BitmapPool.instance().getBitmapAsset(Card.getCardAsset(ugr.cards[1]))));
                poker_3.setBackgroundDrawable(new BitmapDrawable(SurfaceDrawable.BitmapPool.instance().getBitmapAsset(Card.getCardAsset(ugr.cards[2]))));
            } else {
                // A single drawable is shared by the three card slots, since all of them show the
                // same back image.
                BitmapDrawable back = new BitmapDrawable(SurfaceDrawable.BitmapPool.instance().getBitmapAsset("room/card/card_back.png"));
                poker_1.setBackgroundDrawable(back);
                poker_2.setBackgroundDrawable(back);
                poker_3.setBackgroundDrawable(back);
            }

        }
        // Stores the result's winner value minus one. Example: a wseate of 3 stores 2, which the
        // dismiss listener later passes to getUserByServerId.
        match_item_win = _result.wseate - 1;
    }

    /**
     * The rows are filled before the popup is displayed, so it first appears with this result's
     * data.
     */
    public void show(GameResult _result) {
        setResultInfo(_result);
        super.show();
    }

    /**
     * The base call adds the gray backdrop, then the popup itself is shown over the room window's
     * decor view at the same gravity and offset.
     */
    @Override
    public void showAtLocation(int gravity, int x, int y) {
        // 带阴影
        super.showAtLocation(gravity, x, y);
        // 不带阴影
        pop.showAtLocation(room.getWindow().getDecorView(), gravity, x, y);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Closes without readying. Cancelling the countdown stops its finish step from later
            // readying the player or dismissing again.
            case R.id.back:
                dismiss();
                if (myCount != null) {
                    myCount.cancel();
                }
                break;
            case R.id.ready:

                // The countdown is cancelled before dismissing so that clickReady here is the only
                // ready sent for this result.
                if (myCount != null) {
                    myCount.cancel();
                }
                dismiss();
                room.manager.actions.clickReady();
                break;
            default:
                break;
        }

    }


    /**
     * Runs on the popup's lifetime: each tick updates the seconds label, and the finish step tears
     * down the result animations.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {


            // Hides both banners and stops the frame and view animations started in setResultInfo,
            // whether or not they were ever started.
            relativelayout.setVisibility(View.GONE);
            winLose.setVisibility(View.GONE);

            if(yanhua.isRunning()){
                yanhua.stop();
            }
            if(yanhua_left.isRunning()){
                yanhua_left.stop();
            }
            if(yanhua_right.isRunning()){
                yanhua_right.stop();
            }

            if (image_you.getAnimation() != null){
                image_you.clearAnimation();
            }
            if(image_win.getAnimation() != null){
                image_win.clearAnimation();
            }
            if(image_la.getAnimation() != null){
                image_la.clearAnimation();
            }

            // Auto-ready fires only while the room's counter is above 0, and each automatic ready
            // calls delAutoReady once.
            if (room.getAutoReady()>0){
                room.manager.actions.clickReady();
                room.delAutoReady();
            }
            dismiss();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Uses integer division, so 6999 ms left shows "6". The final second is shown as "0"
            // or skipped, depending on tick timing.
            downCountTime.setText(millisUntilFinished / 1000 + "");
        }
    }
}
