/*
 * Builds and lays out the betting-table layer of the million room scene: four betting areas with
 * own-bet and area-total labels, a five-chip selector, and buttons for exit, help, recharge,
 * chest, chat, banker list, standing up and the horn broadcast. Every button reports to this
 * object's onCLick, which tells them apart by comparing asset names, then flips the chip
 * selection, places a bet through whichChipBet, or opens a popup on the activity's UI thread.
 * whichChipBet reads the selected chip, checks it against the cached balance, deducts locally,
 * updates the labels and then sends the bet through room.event. reset clears the per-round totals
 * and hides the selector, and isShowAddGroup shows it again unless the player is banker.
 */
package com.garsanex.millionroom.game;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.game.data.ChipData;
import com.teltania.ttznm.game.data.RoomPos;
import com.teltania.ttznm.game.widget.TextSprite;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.base.MillionChatMsgPop;
import com.teltania.ttznm.pop.base.MillionGameExitPop;
import com.teltania.ttznm.pop.base.MillionRoomRule;
import com.teltania.ttznm.pop.hall.BroadPop;
import com.tortator.surface.interfaces.IClickListener;
import com.tortator.surface.scene.Group;
import com.tortator.surface.scene.MillionPaintButton;
import com.tortator.surface.scene.MillionSurfacePop;
import com.tortator.surface.scene.PaintButton;
import com.tortator.surface.scene.Sprite;
import com.garsanex.bwysz.uc.R;
import com.garsanex.million.game.widget.MillionChipareaBg;
import com.garsanex.million.game.widget.MillionOutMoneyText;
import com.garsanex.million.game.widget.MillionTextSprite;
import com.garsanex.millionroom.MillionRoomActivity;

/**
 * 桌子上的组件
 *
 *
 */
public class MillionTableMgr extends Group implements IClickListener {

    /**
     * Activity that supplies the event sender, seat manager, room status and the cached popups
     * used here.
     */
    public MillionRoomActivity room;
    public MillionManagerSurface mg;

    /**
     * The four clickable betting areas, built with area ids 1 to 4 and placed side by side by
     * getChipX(0..3); onCLick maps them to bet indexes 0 to 3.
     */
    public MillionChipareaBg chip_area_bg1;
    public MillionChipareaBg chip_area_bg2;
    public MillionChipareaBg chip_area_bg3;
    public MillionChipareaBg chip_area_bg4;

    public PaintButton banker_list;
    public PaintButton stand;
    public PaintButton others;

    public PaintButton chat;

    /**
     * Marker sprite shown and hidden together with addGroup; reset moves it to (162, 396) whenever
     * add1 becomes the default chip.
     */
    public Sprite add1_yes;

    /**
     * Holds the five chip buttons; its canBet flag and msg text gate every bet in whichChipBet,
     * and reset sets canBet back to true.
     */
    public MillionSurfacePop addGroup;

    public TextSprite others_num;
    public TextSprite banker_num;

    /**
     * Running total bet on each area by all players, shown in units of 10,000; whichChipBet adds
     * to it and setAreaBetCoins overwrites it.
     */
    public MillionTextSprite area_bet_coins1;
    public MillionTextSprite area_bet_coins2;
    public MillionTextSprite area_bet_coins3;
    public MillionTextSprite area_bet_coins4;

    /**
     * 用户选择的添加金额
     */
    public MillionPaintButton add1;
    public MillionPaintButton add2;
    public MillionPaintButton add3;
    public MillionPaintButton add4;
    public MillionPaintButton add5;

    //退出按钮
    public PaintButton back;
    public PaintButton help;
    public PaintButton recharge;
    public PaintButton activity;

    /**
     * The player's own bet on each area; its coins field feeds the bet limit check and decides
     * whether the back button may open the exit dialog.
     */
    public MillionOutMoneyText outMoneySprite1;
    public MillionOutMoneyText outMoneySprite2;
    public MillionOutMoneyText outMoneySprite3;
    public MillionOutMoneyText outMoneySprite4;

    public PaintButton broadcast_line;

    public TextSprite hornText;

    public MillionTableMgr(MillionManagerSurface manager, MillionRoomActivity room) {
        // All child sprites are created, added, positioned and given this object as click listener
        // here, so the add buttons must exist before onCLick runs; initAdds creates them midway
        // through the constructor.
        super(true);
        this.mg = manager;
        this.room = room;
        touchable = true;
        stand = new PaintButton(R.drawable.million_stand);
        // Start state for the stand button; onCLick sets the same state again when leaving the
        // seat is not allowed.
        stand.state = 1;
        others_num = new TextSprite("", 12, Color.YELLOW);
        banker_num = new TextSprite("", 12, Color.YELLOW);

        // All four own-bet labels share one asset name and get no click listener, so they never
        // reach onCLick and the asset comparison there does not have to tell them apart.
        outMoneySprite1 = new MillionOutMoneyText("room/million_bet_self.png", 50, 15);
        outMoneySprite2 = new MillionOutMoneyText("room/million_bet_self.png", 50, 15);
        outMoneySprite3 = new MillionOutMoneyText("room/million_bet_self.png", 50, 15);
        outMoneySprite4 = new MillionOutMoneyText("room/million_bet_self.png", 50, 15);

        outMoneySprite1.setText("点击下注");
        outMoneySprite2.setText("点击下注");
        outMoneySprite3.setText("点击下注");
        outMoneySprite4.setText("点击下注");

        area_bet_coins1 = new MillionTextSprite("", 14, Color.YELLOW);
        area_bet_coins2 = new MillionTextSprite("", 14, Color.YELLOW);
        area_bet_coins3 = new MillionTextSprite("", 14, Color.YELLOW);
        area_bet_coins4 = new MillionTextSprite("", 14, Color.YELLOW);

        chip_area_bg1 = new MillionChipareaBg(R.drawable.million_bet_area1, 1);
        chip_area_bg2 = new MillionChipareaBg(R.drawable.million_bet_area2, 2);
        chip_area_bg3 = new MillionChipareaBg(R.drawable.million_bet_area3, 3);
        chip_area_bg4 = new MillionChipareaBg(R.drawable.million_bet_area4, 4);
        others = new PaintButton(R.drawable.million_other);

        addGroup = new MillionSurfacePop("room/millionroom_add_bg.png", true);
        // The chip selector itself takes no touches; its five child buttons get their own
        // listeners in initAdds.
        addGroup.touchable = false;

        help = new PaintButton("room/help.png");
        recharge = new PaintButton(R.drawable.room_buygold);
        activity = new PaintButton("room/chest_close.png");

        back = new PaintButton(R.drawable.room_back);
        banker_list = new PaintButton(R.drawable.million_banker_list);
        broadcast_line = new PaintButton("room/horn1.png");
        hornText = new TextSprite("", 15, Color.YELLOW);
        add1_yes = new Sprite(R.drawable.million_chip_yes);
        add1_yes.visiable = false;
        //chat
        chat = new PaintButton("room/chat_quick_text_btn.png");
        addSprite(outMoneySprite1);
        addSprite(outMoneySprite2);
        addSprite(outMoneySprite3);
        addSprite(outMoneySprite4);
        addSprite(addGroup);

        addSprite(others);
        addSprite(chip_area_bg1);
        addSprite(chip_area_bg2);
        addSprite(chip_area_bg3);
        addSprite(chip_area_bg4);
        addSprite(help);
        addSprite(recharge);
        addSprite(activity);
        addSprite(back);
        addSprite(banker_list);
        addSprite(broadcast_line);

        addSprite(hornText);
        addSprite(others_num);
        addSprite(banker_num);
        addSprite(stand);
        addSprite(area_bet_coins1);
        addSprite(area_bet_coins2);
        addSprite(area_bet_coins3);
        addSprite(area_bet_coins4);

        addSprite(add1_yes);

        //chat
        addSprite(chat);
        chat.setPosition(RoomPos.MILLION_CHAT_S_X, RoomPos.MILLION_CHAT_S_Y);

        banker_num.setPosition(RoomPos.MILLION_BANKER_X, RoomPos.MILLION_BANKER_Y + 35);
        broadcast_line.setPosition(RoomPos.MILLION_BROADCAST_LINE_X, RoomPos.MILLION_BROADCAST_LINE_Y-5);

        hornText.setPosition(RoomPos.MILLION_BROADCAST_LINE_X, RoomPos.MILLION_BROADCAST_LINE_Y+15);

        banker_list.setPosition(RoomPos.MILLION_BANKER_X, RoomPos.MILLION_BANKER_Y);
        back.setPosition(RoomPos.MILLION_BACK_X, RoomPos.MILLION_BACK_Y);
        help.setPosition(RoomPos.MILLION_HELP_X - 30, RoomPos.MILLION_HELP_Y);
        recharge.setPosition(RoomPos.MILLION_RECHARGE_X - 30, RoomPos.MILLION_RECHARGE_Y);
        activity.setPosition(RoomPos.MILLION_BACK_X + 70, RoomPos.MILLION_TREND_Y);
        addGroup.setPosition(RoomPos.MILLION_ADD_ACTION_S_X, RoomPos.MILLION_ADD_ACTION_S_Y - 4);
        // Creates the five chip buttons inside addGroup; positions of those buttons are relative
        // to addGroup, which was placed on the line above.
        initAdds();

        others.setPosition(RoomPos.MILLION_OTHERS_X, RoomPos.MILLION_OTHERS_Y);
        others_num.setPosition(RoomPos.MILLION_OTHERS_X + 42, RoomPos.MILLION_OTHERS_Y + 35);

        stand.setPosition(RoomPos.MILLION_OTHERS_X, RoomPos.MILLION_OTHERS_Y + 43);
        // Each area's labels are offset from the same corner as its background: the own-bet label
        // 4 px right and 110 px down, the area total 47 px right and 5 px down.
        outMoneySprite1.setPosition(getChipX(0) + 4, getChipY() + 110);
        outMoneySprite2.setPosition(getChipX(1) + 4, getChipY() + 110);
        outMoneySprite3.setPosition(getChipX(2) + 4, getChipY() + 110);
        outMoneySprite4.setPosition(getChipX(3) + 4, getChipY() + 110);

        chip_area_bg1.setPosition(getChipX(0), getChipY());
        chip_area_bg2.setPosition(getChipX(1), getChipY());
        chip_area_bg3.setPosition(getChipX(2), getChipY());
        chip_area_bg4.setPosition(getChipX(3), getChipY());
        area_bet_coins1.setPosition(getChipX(0) + 47, getChipY() + 5);
        area_bet_coins2.setPosition(getChipX(1) + 47, getChipY() + 5);
        area_bet_coins3.setPosition(getChipX(2) + 47, getChipY() + 5);
        area_bet_coins4.setPosition(getChipX(3) + 47, getChipY() + 5);

        others.setClickListener(this);
        chip_area_bg1.setClickListener(this);
        chip_area_bg2.setClickListener(this);
        chip_area_bg3.setClickListener(this);
        chip_area_bg4.setClickListener(this);
        chat.setClickListener(this);
        activity.setClickListener(this);

        stand.setClickListener(this);
        recharge.setClickListener(this);
        banker_list.setClickListener(this);
        back.setClickListener(this);
        help.setClickListener(this);
        broadcast_line.setClickListener(this);

    }

    /**
     * Left edge of betting area number which (0 to 3): the base x plus which margins, e.g. which =
     * 2 gives MILLION_CHIP_AREA_X_BG + 2 * MILLION_CHIP_IN_X_MARGIN.
     */
    private float getChipX(int which) {
        return RoomPos.MILLION_CHIP_AREA_X_BG + RoomPos.MILLION_CHIP_IN_X_MARGIN * which;
    }

    /**
     * All four areas share one row, so y does not depend on the area.
     */
    private float getChipY() {
        return RoomPos.MILLION_CHIP_AREA_Y_BG;
    }

    /**
     * Mirror the popups cached on the room; getChatPop and getRulePop refresh them on each call.
     */
    private MillionChatMsgPop chatPop;
    private MillionRoomRule rulePop;

    @Override
    public void onCLick(Sprite sprite) {
        // Buttons are told apart by asset name, so the first branch whose widget has the same
        // asset wins; two widgets sharing an asset would always resolve to the earlier one.
        String asset = sprite.getAsset();
        if (banker_list.getAsset().equals(asset)) {
            room.event.requestBankerList();
        } else if (stand.getAsset().equals(asset)) {
            // Standing up is sent only for a seated player who is not the banker; otherwise the
            // button is just put back to state 1.
            if (room.manager.seatMgr.isSelfSeat && !room.manager.seatMgr.isBanking) {
                room.event.leaveSeat();
            } else {
                stand.state = 1;
            }
        } else if (others.getAsset().equals(asset)) {
            Log.i("millionroom_debug", "others");
        } else if (add1.getAsset().equals(asset)) {
            // CLICK_FLAG is read after the button has handled the click; when the clicked chip
            // ends up selected, the other four are cleared so it is the only selected one.
            if (add1.CLICK_FLAG) {
                add2.CLICK_FLAG = false;
                add3.CLICK_FLAG = false;
                add4.CLICK_FLAG = false;
                add5.CLICK_FLAG = false;
            }
        } else if (add2.getAsset().equals(asset)) {
            if (add2.CLICK_FLAG) {
                add1.CLICK_FLAG = false;
                add3.CLICK_FLAG = false;
                add4.CLICK_FLAG = false;
                add5.CLICK_FLAG = false;
            }
        } else if (add3.getAsset().equals(asset)) {
            if (add3.CLICK_FLAG) {
                add2.CLICK_FLAG = false;
                add1.CLICK_FLAG = false;
                add4.CLICK_FLAG = false;
                add5.CLICK_FLAG = false;
            }
        } else if (add4.getAsset().equals(asset)) {
            if (add4.CLICK_FLAG) {
                add2.CLICK_FLAG = false;
                add3.CLICK_FLAG = false;
                add1.CLICK_FLAG = false;
                add5.CLICK_FLAG = false;
            }
        } else if (add5.getAsset().equals(asset)) {
            if (add5.CLICK_FLAG) {
                add2.CLICK_FLAG = false;
                add3.CLICK_FLAG = false;
                add4.CLICK_FLAG = false;
                add1.CLICK_FLAG = false;
            }
        } else {
            // Chip areas take a bet only while betting is open and the player is not the banker;
            // otherwise a chip-area click matches none of the later branches and is ignored.
            if (room.roomStatus == room.BETTING && !room.manager.seatMgr.isBanking) {
                if (chip_area_bg1.getAsset().equals(asset)) {
                    whichChipBet(0);
                    return;
                } else if (chip_area_bg2.getAsset().equals(asset)) {
                    whichChipBet(1);
                    return;
                } else if (chip_area_bg3.getAsset().equals(asset)) {
                    whichChipBet(2);
                    return;
                } else if (chip_area_bg4.getAsset().equals(asset)) {
                    whichChipBet(3);
                    return;
                }
            }
            if (stand.getAsset().equals(asset)) {

            } else if (activity.getAsset().equals(asset)) {

                room.showSysMsgPop();

            } else if (recharge.getAsset().equals(asset)) {

                room.showMoneyBuyGoldPop();

            } else if (chat.getAsset().equals(asset)) {
                showChat();
            } else if (back.getAsset().equals(asset)) {
                // With isauto set, or outside BETTING and WAIT_RESULT, the exit dialog opens at
                // once; otherwise the banker and anyone with a bet on any area is kept in the room
                // until the round's result is out.
                if (room.manager.roomDisconnet.isauto) {
                    showExitPop();
                } else {
                    if (room.roomStatus != room.BETTING
                            && room.roomStatus != room.WAIT_RESULT) {
                        showExitPop();
                        return;
                    }
                    if (room.manager.seatMgr.isBanking) {
                        new CommTipPop(room, "亲,你正在当庄,等待这局开奖结果公布才可以离开房间！", false).show();
                    } else {
                        if (room.manager.tableMgr.outMoneySprite1.coins <= 0 && room.manager.tableMgr.outMoneySprite2.coins <= 0 && room.manager.tableMgr.outMoneySprite3.coins <= 0 && room.manager.tableMgr.outMoneySprite4.coins <= 0) {
                            showExitPop();
                        } else {
                            new CommTipPop(room, "亲,你已经下注,等待这局开奖结果公布才可以离开房间！", false).show();
                        }
                    }
                }
            } else if (broadcast_line.getAsset().equals(asset)) {
                new BroadPop(room).show();
            } else if (help.getAsset().equals(asset)) {
                getRulePop().show();
            }
        }
    }

    /**
     * Chip buttons 1 to 5 map to denominations 20,000, 50,000, 100,000, 500,000 and 5,000,000
     * through millionGetChipSpirte; whichChipBet repeats the same values.
     */
    private void initAdds() {
        addGroup.visiable = true;
        add1 = new MillionPaintButton(millionGetChipSpirte(1), this);
        add2 = new MillionPaintButton(millionGetChipSpirte(2), this);
        add3 = new MillionPaintButton(millionGetChipSpirte(3), this);
        add4 = new MillionPaintButton(millionGetChipSpirte(4), this);
        add5 = new MillionPaintButton(millionGetChipSpirte(5), this);
        addGroup.addSprite(add1);
        addGroup.addSprite(add2);
        addGroup.addSprite(add3);
        addGroup.addSprite(add4);
        addGroup.addSprite(add5);
        // add1 sits 18 px right of its slot, the others 5 px, all 10 px down inside addGroup.
        add1.setPosition(RoomPos.ADD_ACTION_1 + 18, 10);
        add2.setPosition(RoomPos.ADD_ACTION_2 + 5, 10);
        add3.setPosition(RoomPos.ADD_ACTION_3 + 5, 10);
        add4.setPosition(RoomPos.ADD_ACTION_4 + 5, 10);
        add5.setPosition(RoomPos.ADD_ACTION_5 + 5, 10);
        add1.setClickListener(this);
        add2.setClickListener(this);
        add3.setClickListener(this);
        add4.setClickListener(this);
        add5.setClickListener(this);
    }

    /**
     * 获取筹码
     */
    private String millionGetChipSpirte(int which) {
        // Any which outside 1 to 5 matches no case and returns null as the resource name.
        String resName = null;
        switch (which) {
            case 1:
                resName = ChipData.getChipRes(2 * 10000);
                break;
            case 2:
                resName = ChipData.getChipRes(5 * 10000);
                break;
            case 3:
                resName = ChipData.getChipRes(10 * 10000);
                break;
            case 4:
                resName = ChipData.getChipRes(50 * 10000);
                break;
            case 5:
                resName = ChipData.getChipRes(500 * 10000);
                break;
        }
        return resName;
    }

    /**
     * 点击那个筹码区
     */
    public void whichChipBet(int whichbg) {
        // which and coins stay 0 when no chip is selected, which later stops the bet with a
        // prompt.
        int which = 0;
        int coins = 0;
        int selfseat = room.manager.seatMgr.selfSeat;
        //是否超额
        if (add1.CLICK_FLAG) {
            which = 10;
            coins = 2 * 10000;
        } else if (add2.CLICK_FLAG) {
            which = 11;
            coins = 5 * 10000;
        } else if (add3.CLICK_FLAG) {
            which = 12;
            coins = 10 * 10000;
        } else if (add4.CLICK_FLAG) {
            which = 13;
            coins = 50 * 10000;
        } else if (add5.CLICK_FLAG) {
            which = 14;
            coins = 500 * 10000;
        }
        // The canBet gate runs before the empty-selection check, so while betting is locked no
        // chip prompt appears, only addGroup.msg when it is set.
        if (!room.manager.tableMgr.addGroup.canBet) {
            if (this.addGroup.msg != null) {
                Toast.makeText(room, addGroup.msg, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        if (coins == 0) {
            Toast.makeText(room, "请选择投注的筹码！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Rejects the bet when four times the player's total stake after this chip exceeds the
        // balance left after it. Example: balance 1,000,000, chip 50,000, existing bets 100,000:
        // (150,000) * 4 = 600,000 is not above 950,000, so the bet goes on; with 200,000 already
        // bet, 1,000,000 > 950,000 and it is refused.
        if (((coins + room.manager.tableMgr.outMoneySprite1.coins + room.manager.tableMgr.outMoneySprite2.coins
                + room.manager.tableMgr.outMoneySprite3.coins + room.manager.tableMgr.outMoneySprite4.coins) * 4L) > SelfInfo
                .instance().coin - coins) {

            Toast.makeText(room, "亲，押注超限！请使用小额筹码押注或下局继续押注！", Toast.LENGTH_SHORT).show();

            return;
        }
        // A seated player whose seat uid matches loses the chip from both the seat record and
        // SelfInfo; an unseated player loses it only from SelfInfo; a seat with another uid
        // changes neither, and the bet still goes ahead.
        if (selfseat > -1) {
            if (room.manager.seatMgr.users[selfseat].uid == SelfInfo.instance().getUID()) {
                room.manager.seatMgr.users[selfseat].coin -= coins;
                SelfInfo.instance().coin -= coins;
                // The activity's money text is a regular view, so its update is posted to the UI
                // thread, while the seat's money label is a surface sprite and is set directly.
                room.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Balances above 10,000 are shown as whole units of 10,000 with the 万
                        // suffix, e.g. 25,000 becomes 2万; 10,000 or less is shown as the raw
                        // number.
                        if (SelfInfo.instance().coin > 10000) {
                            room.money.setText(SelfInfo.instance().coin / 10000 + "万");
                        } else {
                            room.money.setText(SelfInfo.instance().coin + "");
                        }
                    }
                });
                if (room.manager.seatMgr.users[selfseat].coin > 10000) {
                    room.manager.seatMgr.users[selfseat].money.setText(room.manager.seatMgr.users[selfseat].coin / 10000 + "万");
                } else {
                    room.manager.seatMgr.users[selfseat].money.setText(room.manager.seatMgr.users[selfseat].coin + "");
                }
            }
        } else {
            SelfInfo.instance().coin -= coins;
            room.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (SelfInfo.instance().coin > 10000) {
                        room.money.setText(SelfInfo.instance().coin / 10000 + "万");
                    } else {
                        room.money.setText(SelfInfo.instance().coin + "");
                    }
                }
            });
        }
        // Starts the chip animation toward area whichbg before the labels change and before the
        // bet is sent.
        mg.chips.chipIn(which, coins, whichbg);

        // Area labels here always use the 万 form, so a 20,000 chip on an empty area shows 2万 in
        // both labels.
        switch (whichbg) {
            case 0:
                mg.tableMgr.outMoneySprite1.coins += coins;

                mg.tableMgr.area_bet_coins1.coins += coins;
                mg.tableMgr.area_bet_coins1.setText(mg.tableMgr.area_bet_coins1.coins / 10000 + "万");

                mg.tableMgr.outMoneySprite1.setText(mg.tableMgr.outMoneySprite1.coins / 10000 + "万");
                break;
            case 1:
                mg.tableMgr.outMoneySprite2.coins += coins;
                mg.tableMgr.outMoneySprite2.setText(mg.tableMgr.outMoneySprite2.coins / 10000 + "万");
                mg.tableMgr.area_bet_coins2.coins += coins;
                mg.tableMgr.area_bet_coins2.setText(mg.tableMgr.area_bet_coins2.coins / 10000 + "万");
                break;
            case 2:
                mg.tableMgr.outMoneySprite3.coins += coins;
                mg.tableMgr.outMoneySprite3.setText(mg.tableMgr.outMoneySprite3.coins / 10000 + "万");
                mg.tableMgr.area_bet_coins3.coins += coins;
                mg.tableMgr.area_bet_coins3.setText(mg.tableMgr.area_bet_coins3.coins / 10000 + "万");
                break;
            case 3:
                mg.tableMgr.outMoneySprite4.coins += coins;
                mg.tableMgr.outMoneySprite4.setText(mg.tableMgr.outMoneySprite4.coins / 10000 + "万");
                mg.tableMgr.area_bet_coins4.coins += coins;
                mg.tableMgr.area_bet_coins4.setText(mg.tableMgr.area_bet_coins4.coins / 10000 + "万");
                break;
        }

        // The bet is sent to the server only after the local balance and labels have already been
        // updated.
        room.event.betting(whichbg, coins);
    }

    /**
     * Clears one round's bets: own and area totals go back to zero and the own-bet labels back to
     * the tap-to-bet prompt, and betting is unlocked.
     */
    public void reset() {
        this.outMoneySprite1.setText("点击下注");
        this.outMoneySprite2.setText("点击下注");
        this.outMoneySprite3.setText("点击下注");
        this.outMoneySprite4.setText("点击下注");
        this.outMoneySprite1.coins = 0;
        this.outMoneySprite2.coins = 0;
        this.outMoneySprite3.coins = 0;
        this.outMoneySprite4.coins = 0;
        this.area_bet_coins1.setText("");
        this.area_bet_coins2.setText("");
        this.area_bet_coins3.setText("");
        this.area_bet_coins4.setText("");
        this.area_bet_coins1.coins = 0;
        this.area_bet_coins2.coins = 0;
        this.area_bet_coins3.coins = 0;
        this.area_bet_coins4.coins = 0;
        this.addGroup.canBet = true;
        // If none of add2 to add5 is selected, add1 becomes the default chip, so a bet after reset
        // has a chip even without a new choice.
        if (!add2.CLICK_FLAG && !add3.CLICK_FLAG && !add4.CLICK_FLAG && !add5.CLICK_FLAG) {
            add1.CLICK_FLAG = true;
            add1_yes.setPosition(162, 396);
        }
        // The selector stays hidden after reset until isShowAddGroup(true) is called.
        addGroup.visiable = false;
        add1_yes.visiable = false;
    }

    /**
     * 当庄时不显示筹码选择
     */
    public void isShowAddGroup(boolean isShow) {
        // The banker never sees the chip selector or its marker, whatever isShow says.
        if (!room.manager.seatMgr.isBanking) {
            addGroup.visiable = isShow;
            add1_yes.visiable = isShow;
        } else {
            addGroup.visiable = false;
            add1_yes.visiable = false;
        }
    }

    /**
     * Expects at least four entries, one per area in order. Totals are always overwritten, but a
     * label changes only when its total is above 10,000; smaller totals leave the old text as it
     * was.
     */
    public void setAreaBetCoins(long[] otherBet) {
        area_bet_coins1.coins = otherBet[0];
        area_bet_coins2.coins = otherBet[1];
        area_bet_coins3.coins = otherBet[2];
        area_bet_coins4.coins = otherBet[3];
        if (otherBet[0] > 10000) {
            area_bet_coins1.setText(otherBet[0] / 10000 + "万");
        }
        if (otherBet[1] > 10000) {
            area_bet_coins2.setText(otherBet[1] / 10000 + "万");
        }
        if (otherBet[2] > 10000) {
            area_bet_coins3.setText(otherBet[2] / 10000 + "万");
        }
        if (otherBet[3] > 10000) {
            area_bet_coins4.setText(otherBet[3] / 10000 + "万");
        }
    }

    /**
     * Arrays shorter than four are ignored completely; otherwise the own-bet totals are
     * overwritten and, as in setAreaBetCoins, only totals above 10,000 change the label text.
     */
    public void setSelfBetCoins(int[] coins) {
        if (coins.length >= 4) {
            outMoneySprite1.coins = coins[0];
            outMoneySprite2.coins = coins[1];
            outMoneySprite3.coins = coins[2];
            outMoneySprite4.coins = coins[3];
            if (coins[0] > 10000) {
                outMoneySprite1.setText(coins[0] / 10000 + "万");
            }
            if (coins[1] > 10000) {
                outMoneySprite2.setText(coins[1] / 10000 + "万");
            }
            if (coins[2] > 10000) {
                outMoneySprite3.setText(coins[2] / 10000 + "万");
            }
            if (coins[3] > 10000) {
                outMoneySprite4.setText(coins[3] / 10000 + "万");
            }
        }

    }

    /**
     * 泡泡文字设置
     */
    public void setHornText(String text, int color) {
        // The horn text gets the width of the horn button's bitmap and the paomadeng flag before
        // its text and color are set.
        hornText.btmWidth = broadcast_line.getBitmap().getWidth();
        hornText.paomadeng = true;
        hornText.setText(text);
        hornText.setColor(color);

    }

    /**
     * Popups must be shown on the UI thread, so this is posted there, since onCLick may run on the
     * surface's thread.
     */
    private void showChat() {
        room.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getChatPop().showAtLocation(Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * Creates the chat popup once and caches it on the room, so later calls and other users of
     * room.chatMsgPop share the same instance.
     */
    public MillionChatMsgPop getChatPop() {
        if (room.chatMsgPop == null) {
            room.chatMsgPop = new MillionChatMsgPop(room);
        }
        this.chatPop = room.chatMsgPop;
        return chatPop;
    }

    /**
     * Same lazy caching as getChatPop, on room.rulePop.
     */
    public MillionRoomRule getRulePop() {
        if (room.rulePop == null) {
            room.rulePop = new MillionRoomRule(room);
        }
        this.rulePop = room.rulePop;
        return rulePop;
    }

    /**
     * 显示离开对话框
     */
    public void showExitPop() {
        // A new exit dialog is built on every call and shown on the UI thread.
        room.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new MillionGameExitPop(room).show();
            }
        });
    }

}
