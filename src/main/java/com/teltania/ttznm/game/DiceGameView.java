/*
 * Draws a dice betting table on a transparent surface and turns taps on it into bets, chip choices
 * and pop-up dialogs. The constructor loads every bitmap once and sets static screen-size flags.
 * After that, render is called with a canvas and decides what to draw from the shared activity's
 * status and flags, and it also consumes and changes several of those flags from frame to frame. A
 * bet reaches diceSockPro only after onTouchEvent has checked coins and limits and pourTrue has
 * taken the activity's pourOk flag. The 20-second countdown and the result pops are started by
 * messages to myHandler rather than from render itself, and the countdown's static timeWidth sets
 * the length of the progress bar drawn by drawTime.
 */
package com.teltania.ttznm.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.share.DiceCommand;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.DiceInPop;
import com.teltania.ttznm.pop.DiceResultPop;
import com.teltania.ttznm.pop.DiceRulePop;
import com.teltania.ttznm.pop.GoldAnimationPop;
import com.teltania.ttznm.pop.room.FastBuyGoldPop;
import com.teltania.ttznm.pop.room.RoomDiandangPop;
import com.teltania.ttznm.pop.room.RoomZuanBuyGoldPop;
import com.teltania.ttznm.utils.BitmapUtil;
import com.teltania.ttznm.utils.DiceBaseView;
import com.teltania.ttznm.utils.DiceBtn;
import com.teltania.ttznm.utils.DiceText;
import com.tortator.GameApp;
import com.garsanex.bwysz.ActBaseDic;
import com.garsanex.bwysz.uc.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * 游戏
 * 
 */
@SuppressLint("HandlerLeak")
public class DiceGameView extends DiceBaseView implements DiceCommand {
	/**
	 * Used to load bitmaps and build pops; init casts it to ActBaseDic and the help button casts
	 * it to Activity, so it must be that activity.
	 */
	Context context;
	/**
	 * Set by conutTime; each call stores the newly started timer here, and MyCount.onFinish
	 * cancels through this field.
	 */
	public MyCount myCount;
	/**
	 * Fraction of the countdown still left, between 0 and 1, written by MyCount.onTick and read by
	 * drawTime; being static, one value is shared by every instance.
	 */
	public static float timeWidth = 0;
	/**
	 * Self reference so the anonymous Handler in init can reach bitmapLists for the result pop.
	 */
	DiceGameView diceGameView;

	public DiceGameView(Context context) {
		super(context);
		// setZOrderOnTop places the surface above its window, and the transparent pixel format
		// lets whatever is behind the view show through wherever a frame leaves pixels clear.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		this.context = context;
		diceGameView = this;
		// init sizes every bitmap from screenWidth and screenHeight only, so it can run before the
		// size flags below are set.
		init();

		/**
		 * 解决不同分辩率的差距
		 */
		if (screenWidth <= 800 || screenHeight <= 480) {
			// These size flags are static, so they are shared by every instance. Nothing sets
			// them back to false. They can overlap, for example 800x500 sets both isSmall
			// and isMiddle. The text-size ternaries test isSmall first, so isSmall wins.
			isSmall = true;
		}
		// Traces: 1280x720 sets none of the three flags, 960x540 sets only isMiddle, and 800x480
		// sets isSmall and also isMiddle because 480 lies between 400 and 540.
		if (screenWidth <= 960 && screenWidth > 800 || screenHeight <= 540 && screenHeight > 400) {
			isMiddle = true;
		}
		// isLarge is read only in diceDrawHistorys; the other text-size branches test the screen
		// size directly against 1080 and 1800.
		if (screenWidth >= 1800 || screenHeight >= 1080) {
			isLarge = true;
		}
	}

	/**
	 * 初始化元素
	 */
	private void init() {
		// 初始化背景
		bg_result = BitmapUtil.getBitmap(context, R.drawable.dice_beijing_result, screenWidth, screenHeight);
		// 我的投注值位置的y坐标
		selectHightOfOne = screenHeight - screenHeight * 10 / 100;
		// On a 480-high screen these come to about 432, 346 and 270. pourWhere treats y between
		// the first and third values as the betting table and splits it into two rows at the
		// second.
		selectHightOfTwo = selectHightOfOne - screenHeight * 18 / 100;
		selectHightOfThree = selectHightOfTwo - screenHeight * 16 / 100;

		// 下注筹码
		ArrayList<Bitmap> bitmapLists = new ArrayList<Bitmap>();
		// Six chip images, each 30/800 of the width by 30/480 of the height (48x45 on 1280x720);
		// the list is later handed to DiceResultPop.
		for (int i = 0; i < 6; i++) {
			Bitmap bitmap = BitmapUtil.getBitmap(context, R.drawable.dice_jinbi_one + i, screenWidth * 30 / 800, screenHeight * 30 / 480);
			bitmapLists.add(bitmap);
		}
		this.bitmapLists = bitmapLists;
		// 历史骰子
		ArrayList<Bitmap> diceHistoryBitmaps = new ArrayList<Bitmap>();
		// Six history dice images; diceDrawHistorys picks one with number - 1, so face values 1 to
		// 6 map to indexes 0 to 5.
		for (int i = 0; i < 6; i++) {
			Bitmap bitmap = BitmapUtil.getBitmap(context, R.drawable.dice_last_one + i, screenWidth * 24 / 800, screenHeight * 24 / 480);
			diceHistoryBitmaps.add(bitmap);

		}
		this.diceHistoryBitmaps = diceHistoryBitmaps;
		// 摇色子过程
		ArrayList<Bitmap> diceingBitmaps = new ArrayList<Bitmap>();
		// Fifteen rolling images; while rolling, touzhuAndMaidingView draws random indexes 0 to
		// 14, then switches to firstPour - 1 and secondPour - 1.
		for (int i = 0; i < 15; i++) {
			Bitmap bitmap = BitmapUtil.getBitmap(context, R.drawable.dices1 + i, screenWidth * 44 / 800, screenHeight * 44 / 480);
			diceingBitmaps.add(bitmap);
		}
		this.diceingBitmaps = diceingBitmaps;

		// 骰子内投注筹码
		ArrayList<Bitmap> dicePours = new ArrayList<Bitmap>();
		// Four stack images; drawAreaChips picks index 0, 1 or 2 depending on the amount band.
		for (int i = 0; i < 4; i++) {
			Bitmap bitmap = BitmapUtil.getBitmap(context, R.drawable.dice_sf01 + i, screenWidth * 15 / 800, screenHeight * 15 / 480);
			dicePours.add(bitmap);
		}
		this.dicePours = dicePours;

		// Throws ClassCastException if the context is not an ActBaseDic, so the view can only be
		// built from that activity.
		ActBaseDic activity = (ActBaseDic) context;

		// 初始化button圆形
		initBtn();
		// 初始化字
		initText();
		this.activity = activity;
		// All bets and the clear request go through this object taken from the app singleton.
		diceSockPro = GameApp.instance().diceSoc;
		// A Handler built with no arguments is bound to the Looper of the thread running the
		// constructor. As a result, the countdown and the pops started from its messages are
		// created on that thread, not on whichever thread calls render.
		myHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					// Message 1 starts a 20000 ms countdown that ticks every 100 ms, which gives
					// about 200 updates of timeWidth.
					conutTime(20000, 100);
					break;
				case 2:
					try {
						ActBaseDic act = (ActBaseDic) msg.obj;
						// Reads the result lists, win amount and both dice values from the
						// activity when the message is handled, not when render sent it.
						new DiceResultPop(GameApp.instance().currentAct, true, act.resultMyHistories, act.resultPlayers, act.nowWinMoney, act.firstPour, act.secondPour, diceGameView.bitmapLists).show();
						// The gold animation appears only for a positive win; a win of zero shows
						// the result pop alone.
						if (act.nowWinMoney > 0) {
							new GoldAnimationPop(GameApp.instance().currentAct, true, act.nowWinMoney).show();
						}

					} catch (Exception e) {
						Log.d("dice", "展示游戏结果页面失败");
					}
					break;
				}

				super.handleMessage(msg);
			}

		};

	}

	/**
	 * 绘制支持字
	 */
	private void initText() {
		DiceText topText = new DiceText();
		// On an 800x480 screen the label bitmaps are 150x22, and topText sits at x 15 and 10
		// pixels above selectHightOfOne.
		this.dice_textWidth = screenWidth * 150 / 800;
		this.dice_textHigth = screenHeight * 15 / 480;
		topText.bg = BitmapUtil.getBitmap(getContext(), R.drawable.dice_text, this.dice_textWidth, screenHeight * 22 / 480);
		topText.message = "单局封顶:";
		topText.x = screenWidth * 15 / 800;
		topText.y = (int) (selectHightOfOne - 10);
		this.topText = topText;
		DiceText nowText = new DiceText();
		nowText.bg = BitmapUtil.getBitmap(getContext(), R.drawable.dice_text, this.dice_textWidth, screenHeight * 22 / 480);
		nowText.message = "当前下注：";
		nowText.x = screenWidth * 15 / 800;
		// nowText is placed from topText's y plus the label height plus 4 pixels, so the two stay
		// stacked if topText moves.
		nowText.y = topText.y + topText.bg.getHeight() + 4;
		this.nowText = nowText;

		DiceText coinsText = new DiceText();
		// Only the balance background is set here; touzhuAndMaidingView draws the coin number on
		// top of it at 214/800, 442/480.
		coinsText.bg = BitmapUtil.getBitmap(getContext(), R.drawable.yu_e, screenWidth * 115 / 800, screenHeight * 22 / 480);
		coinsText.x = screenWidth * 180 / 800;
		coinsText.y = screenHeight * 425 / 480;
		this.coinsText = coinsText;
		DiceText historyText = new DiceText();
		historyText.bg = BitmapUtil.getBitmap(getContext(), R.drawable.dice_lishitoushu, screenWidth * 95 / 800, screenHeight * 21 / 480);
		historyText.y = screenHeight * 97 / 480;
		historyText.x = screenWidth * 67 / 800;

		this.historyText = historyText;
		DiceText maiding = new DiceText();
		// The maiding and touzhu toasts share size and place (4/5 of the width, a quarter of the
		// height, at 80/800 and 180/480). Only one can show in a given frame, because one needs
		// status 2 and the other status 1.
		maiding.bg = BitmapUtil.getBitmap(getContext(), R.drawable.dice_toast_maiding, screenWidth * 4 / 5, screenHeight / 4);
		maiding.x = screenWidth * 80 / 800;
		maiding.y = screenHeight * 180 / 480;
		this.maiding = maiding;

		DiceText touzhu = new DiceText();
		touzhu.bg = BitmapUtil.getBitmap(getContext(), R.drawable.dice_toast_touzhu, screenWidth * 4 / 5, screenHeight / 4);
		touzhu.x = screenWidth * 80 / 800;
		touzhu.y = screenHeight * 180 / 480;
		this.touzhu = touzhu;

		DiceText zhebu = new DiceText();
		// Full-width strip starting at 422/480; during status 2 it is drawn last, over the clear
		// and chip buttons.
		zhebu.bg = BitmapUtil.getBitmap(getContext(), R.drawable.upgradebg1, screenWidth, screenHeight * 51 / 480);
		zhebu.x = 0;
		zhebu.y = screenHeight * 422 / 480;
		this.zhebu = zhebu;
		DiceText afterTime = new DiceText();
		// Background of the countdown bar; drawTime draws the fill at the same x and y. On 800x480
		// the background is 215x18 and a full fill is 225x16.
		afterTime.bg = BitmapUtil.getBitmap(getContext(), R.drawable.update_game_pro_bg, screenWidth * 215 / 800, screenHeight * 18 / 480);
		afterTime.x = screenWidth * 285 / 800;
		afterTime.y = screenHeight * 188 / 480;
		this.afterTime = afterTime;
	}

	/**
	 * 绘制菜单栏小圆形
	 */
	private void initBtn() {
		DiceBtn btnClear = new DiceBtn();
		// On 800x480 the clear button is 138x55 at x 325 on the bottom strip, between the balance
		// label and the chip buttons.
		clearWidth = screenWidth * 138 / 800;
		clearHigth = screenHeight * 55 / 480;
		btnClear.icon = BitmapUtil.getBitmap(getContext(), R.drawable.qingchu, clearWidth, clearHigth);
		btnClear.x = screenWidth * 325 / 800;
		btnClear.y = screenHeight * 421 / 480;
		this.btnClear = btnClear;

		DiceBtn back = new DiceBtn();
		// These icons take both sides from screenWidth, so they stay square on any aspect ratio.
		back.icon = BitmapUtil.getBitmap(getContext(), R.drawable.room_back, screenWidth * 48 / 800, screenWidth * 48 / 800);
		back.x = screenWidth * 16 / 800;
		back.y = screenHeight * 10 / 480;
		this.back = back;
		DiceBtn chongzhi = new DiceBtn();
		DiceBtn help = new DiceBtn();
		chongzhi.icon = BitmapUtil.getBitmap(getContext(), R.drawable.dice_chongzhi, screenWidth * 53 / 800, screenWidth * 53 / 800);
		help.icon = BitmapUtil.getBitmap(getContext(), R.drawable.help, screenWidth * 53 / 800, screenWidth * 53 / 800);
		chongzhi.x = screenWidth * 733 / 800;
		chongzhi.y = screenHeight * 10 / 480;
		help.x = screenWidth * 736 / 800;
		help.y = screenHeight * 70 / 480;
		this.chongzhi = chongzhi;
		this.help = help;
		// 典当, left of the recharge button as on the card table
		DiceBtn diandang = new DiceBtn();
		diandang.icon = BitmapUtil.getBitmap(getContext(), R.drawable.diandang, screenWidth * 53 / 800, screenWidth * 53 / 800);
		diandang.x = screenWidth * 670 / 800;
		diandang.y = screenHeight * 10 / 480;
		this.diandang = diandang;
		// The chip buttons run right to left along the bottom. With btnWidth 51 on an 800-wide
		// screen, x is 740 for 5000000, 679 for 1000000, 628 for 100000, 577 for 10000, 526 for
		// 5000 and 475 for 1000. Each Not/No and Yes pair shares one position and size, and
		// drawDicecode draws one image of each pair.
		int btnWidth = screenWidth * 51 / 800;
		int btnHigth = screenHeight * 51 / 480;
		DiceBtn btnNoShiwan = new DiceBtn();
		btnNoShiwan.icon = BitmapUtil.getBitmap(getContext(), R.drawable.dice_not_shiwan, btnWidth, btnHigth);
		btnNoShiwan.x = screenWidth * 740 / 800 - btnWidth * 2 - 10;
		btnNoShiwan.y = screenHeight * 419 / 480;
		this.btnNoShiwan = btnNoShiwan;
		DiceBtn btnYesShiwan = new DiceBtn();
		btnYesShiwan.icon = BitmapUtil.getBitmap(getContext(), R.drawable.dice_yes_shiwan, btnWidth, btnHigth);
		btnYesShiwan.x = screenWidth * 740 / 800 - btnWidth * 2 - 10;
		btnYesShiwan.y = screenHeight * 419 / 480;
		this.btnYesShiwan = btnYesShiwan;

		DiceBtn btnNotWubaiwan = new DiceBtn();
		btnNotWubaiwan.icon = BitmapUtil.getBitmap(getContext(), R.drawable.dice_not_wubaiwan, btnWidth, btnHigth);
		btnNotWubaiwan.x = screenWidth * 740 / 800;
		btnNotWubaiwan.y = screenHeight * 419 / 480;
		this.btnNotWubaiwan = btnNotWubaiwan;
		DiceBtn btnYesWubaiwan = new DiceBtn();
		btnYesWubaiwan.icon = BitmapUtil.getBitmap(getContext(), R.drawable.dice_yes_wubaiwan, btnWidth, btnHigth);
		btnYesWubaiwan.x = screenWidth * 740 / 800;
		btnYesWubaiwan.y = screenHeight * 419 / 480;
		this.btnYesWubaiwan = btnYesWubaiwan;
		DiceBtn btnNotYiwan = new DiceBtn();
		btnNotYiwan.icon = BitmapUtil.getBitmap(getContext(), R.drawable.dice_not_yiwan, btnWidth, btnHigth);
		btnNotYiwan.x = screenWidth * 740 / 800 - btnWidth * 3 - 10;
		btnNotYiwan.y = screenHeight * 419 / 480;
		this.btnNotYiwan = btnNotYiwan;

		DiceBtn btnYesYiwan = new DiceBtn();
		btnYesYiwan.icon = BitmapUtil.getBitmap(getContext(), R.drawable.dice_yes_yiwan, btnWidth, btnHigth);
		btnYesYiwan.x = screenWidth * 740 / 800 - btnWidth * 3 - 10;
		btnYesYiwan.y = screenHeight * 419 / 480;
		this.btnYesYiwan = btnYesYiwan;
		DiceBtn btnNotWuqian = new DiceBtn();
		btnNotWuqian.icon = BitmapUtil.getBitmap(getContext(), R.drawable.dice_not_wuqian, btnWidth, btnHigth);
		btnNotWuqian.x = screenWidth * 740 / 800 - btnWidth * 4 - 10;
		btnNotWuqian.y = screenHeight * 419 / 480;
		this.btnNotWuqian = btnNotWuqian;
		DiceBtn btnYesWuqian = new DiceBtn();
		btnYesWuqian.icon = BitmapUtil.getBitmap(getContext(), R.drawable.dice_yes_wuqian, btnWidth, btnHigth);
		btnYesWuqian.x = screenWidth * 740 / 800 - btnWidth * 4 - 10;
		btnYesWuqian.y = screenHeight * 419 / 480;
		this.btnYesWuqian = btnYesWuqian;

		DiceBtn btnNotYibaiwan = new DiceBtn();
		btnNotYibaiwan.icon = BitmapUtil.getBitmap(getContext(), R.drawable.dice_not_yibaiwan, btnWidth, btnHigth);
		btnNotYibaiwan.x = screenWidth * 740 / 800 - btnWidth - 10;
		btnNotYibaiwan.y = screenHeight * 419 / 480;
		this.btnNotYibaiwan = btnNotYibaiwan;
		DiceBtn btnYesYibaiwan = new DiceBtn();
		btnYesYibaiwan.icon = BitmapUtil.getBitmap(getContext(), R.drawable.dice_yes_yibaiwan, btnWidth, btnHigth);
		btnYesYibaiwan.x = screenWidth * 740 / 800 - btnWidth - 10;
		btnYesYibaiwan.y = screenHeight * 419 / 480;
		this.btnYesYibaiwan = btnYesYibaiwan;

		DiceBtn btnNotYiqian = new DiceBtn();
		btnNotYiqian.icon = BitmapUtil.getBitmap(getContext(), R.drawable.dice_not_yiqian, btnWidth, btnHigth);
		btnNotYiqian.x = screenWidth * 740 / 800 - btnWidth * 5 - 10;
		btnNotYiqian.y = screenHeight * 419 / 480;
		this.btnNotYiqian = btnNotYiqian;
		DiceBtn btnYesYiqian = new DiceBtn();
		btnYesYiqian.icon = BitmapUtil.getBitmap(getContext(), R.drawable.dice_yes_yiqian, btnWidth, btnHigth);
		btnYesYiqian.x = screenWidth * 740 / 800 - btnWidth * 5 - 10;
		btnYesYiqian.y = screenHeight * 419 / 480;
		this.btnYesYiqian = btnYesYiqian;

	}

	@Override
	public void render(Canvas canvas, Paint paint) {
		// Back, recharge, pawn and help are drawn in every status. The rest depends on activity.status:
		// 1 and 2 are the betting and rolling screens, 3 waits for the next round, 4 is a lost
		// connection, and 1546 closes the activity.
		back.renderBtn(canvas, paint);
		chongzhi.renderBtn(canvas, paint);
		diandang.renderBtn(canvas, paint);
		help.renderBtn(canvas, paint);
		// For statuses 1 and 2, an exception while drawing the table ends that frame's table
		// drawing without leaving render; the top buttons are already drawn.
		switch (activity.status) {
		case 1:
			try {
				touzhuAndMaidingView(canvas, paint);
			} catch (Exception e) {

			}
			break;
		case 2:
			try {
				touzhuAndMaidingView(canvas, paint);
			} catch (Exception e) {

			}
			break;
		case 3:
			paint.setColor(Color.WHITE);
			if (screenWidth < 1080 && screenHeight < 1800) {
				paint.setTextSize(isSmall ? 18 : (isMiddle ? 20 : 30));
			} else {
				paint.setTextSize(30);
			}
			canvas.drawText("等待下一轮投注...", screenWidth * 530 / 800, screenHeight * 110 / 480, paint);
			/** 投注结果页面 **/
			if (activity.isResultPop) {
				activity.isResultPop = false;
				Message message = new Message();
				message.what = 2;
				message.obj = activity;
				myHandler.sendMessage(message);
			}
			break;
		case 4:
			drawBrokenSocket(canvas, paint);
			break;
		case 1546:
			activity.finish();
			break;
		}

	}

	/**
	 * 绘制投注页面毛玻特效和麦鼎字样
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void touzhuAndMaidingView(Canvas canvas, Paint paint) {
		// This size applies to the cap, current bet and balance text; the status 1 block and the
		// rolling text change size or color again further down.
		if (screenWidth < 1080 && screenHeight < 1800) {
			paint.setTextSize(isSmall ? 18 : (isMiddle ? 18 : 25));
		} else {
			paint.setTextSize(26);
		}
		btnClear.renderBtn(canvas, paint);
		drawDicecode(canvas, paint);
		// isCountTime is a one-shot request. Posting message 1 and clearing the flag starts one
		// countdown; if the flag were left set, every frame would start another timer.
		if (activity.isCountTime) {
			Message message = new Message();
			message.what = 1;
			myHandler.sendMessage(message);
			activity.isCountTime = false;
		}
		// The bar shows only while betting and only when the activity has set isOneShowTime.
		if (activity.status == 1 && activity.isOneShowTime) {
			drawTime(canvas, paint);
		}
		// This prefix replaces the message set in initText on every frame, so the cap shown always
		// follows activity.top.
		topText.message = "当前封顶：" + activity.top;
		topText.renderBtn(canvas, paint);
		nowText.message = "当前下注：" + activity.havepour;
		nowText.renderBtn(canvas, paint);
		coinsText.renderBtn(canvas, paint);
		// The balance is drawn as a raw number, while the total pot below goes through
		// money2Thround.
		canvas.drawText("" + activity.coins, screenWidth * 214 / 800, screenHeight * 442 / 480, paint);
		if (activity.status == 1) {
			paint.setColor(Color.WHITE);
			if (screenWidth < 1080 && screenHeight < 1800) {
				paint.setTextSize(isSmall ? 18 : (isMiddle ? 22 : 28));
			} else {
				paint.setTextSize(28);
			}
			canvas.drawText("房间人数    ：" + activity.number, screenWidth * 525 / 800, screenHeight * 80 / 480, paint);
			canvas.drawText("投注手数    ：" + activity.total, screenWidth * 525 / 800, screenHeight * 110 / 480, paint);
			// Example: allcoins 3500000 shows as 350万, and 250000 shows in full.
			canvas.drawText("投注总金额：" + money2Thround(activity.allcoins), screenWidth * 525 / 800, screenHeight * 140 / 480, paint);
			drawDiceHowMoeny(canvas, paint);

		}
		// countMaiDing and countTouzhu are static counters on ActBaseDic that this method only
		// increments. The rolling toast lasts for 50 counted frames and the betting toast for 25.
		if (activity.status == 2 && ActBaseDic.countMaiDing < 50) {
			maiding.renderBtn(canvas, paint);
			ActBaseDic.countMaiDing++;
		}
		if (activity.status == 1 && ActBaseDic.countTouzhu < 25) {
			touzhu.renderBtn(canvas, paint);
			ActBaseDic.countTouzhu++;
		}
		diceDrawHistorys(canvas, paint);

		paint.setColor(Color.YELLOW);
		if (activity.status == 2) {
			// For the first 50 rolling frames counted by countDiceTiem, each die shows a random
			// image from 0 to 14. After that, the real values firstPour and secondPour pick images
			// at index value - 1, drawn slightly up and left of the random ones (546,90 against
			// 560,95 on 800x480).
			Random random = new Random();
			if (activity.countDiceTiem < 50) {
				int fristDice = random.nextInt(15);
				int SecondDice = random.nextInt(15);
				canvas.drawText("正在摇骰子... ", screenWidth * 545 / 800, screenHeight * 70 / 480, paint);
				canvas.drawBitmap(diceingBitmaps.get(fristDice), screenWidth * 560 / 800, screenHeight * 95 / 480, paint);
				canvas.drawBitmap(diceingBitmaps.get(SecondDice), screenWidth * 560 / 800 + screenWidth * 45 / 800 + 20, screenHeight * 95 / 480, paint);
			} else {

				canvas.drawBitmap(diceingBitmaps.get(activity.firstPour - 1), screenWidth * 546 / 800, screenHeight * 90 / 480, paint);
				canvas.drawBitmap(diceingBitmaps.get(activity.secondPour - 1), screenWidth * 546 / 800 + screenWidth * 45 / 800 + 20, screenHeight * 90 / 480, paint);

			}
			// Incremented on every status 2 frame; nothing in this class resets it.
			activity.countDiceTiem += 1;
		}
		if (activity.status == 2) {
			// Drawn after everything else so the strip covers the chip and clear buttons drawn
			// earlier in this frame.
			zhebu.renderBtn(canvas, paint);
		}

	}

	/**
	 * 绘制历史骰子点数
	 */
	public synchronized void diceDrawHistorys(Canvas canvas, Paint paint) {
		// Exceptions are swallowed. With fewer than six history values, the dice already drawn
		// stay on screen and get fails at the sums. A value outside 1 to 6 fails at
		// diceHistoryBitmaps.get(number - 1).
		try {
			if (activity.history != null) {
				int historyLength = activity.diceHistorys.size();
				for (int i = 0; i < historyLength; i++) {
					int number = activity.diceHistorys.get(i);
					Bitmap bitmap = diceHistoryBitmaps.get(number - 1);
					// The six dice form a 2x3 grid: pairs side by side at x 100 and 142, in rows
					// at y 85, 115 and 145 on 800x480. Entries past index 5 fall through the
					// switch and are not drawn.
					switch (i) {
					case 0:
						canvas.drawBitmap(bitmap, screenWidth * 100 / 800, screenHeight * 85 / 480, paint);
						break;
					case 1:
						canvas.drawBitmap(bitmap, screenWidth * 142 / 800, screenHeight * 85 / 480, paint);
						break;
					case 2:
						canvas.drawBitmap(bitmap, screenWidth * 100 / 800, screenHeight * 115 / 480, paint);
						break;
					case 3:
						canvas.drawBitmap(bitmap, screenWidth * 142 / 800, screenHeight * 115 / 480, paint);
						break;
					case 4:
						canvas.drawBitmap(bitmap, screenWidth * 100 / 800, screenHeight * 145 / 480, paint);
						break;
					case 5:
						canvas.drawBitmap(bitmap, screenWidth * 142 / 800, screenHeight * 145 / 480, paint);
						break;
					}

				}

				paint.setColor(Color.WHITE);
				if (isLarge) {
					paint.setTextSize(28);
				} else {
					paint.setTextSize(isSmall ? 18 : (isMiddle ? 22 : 28));
				}
				// Each row's two dice are summed: entries 0 and 1, 2 and 3, 4 and 5.
				int one = activity.diceHistorys.get(0) + activity.diceHistorys.get(1);
				int two = activity.diceHistorys.get(2) + activity.diceHistorys.get(3);
				int three = activity.diceHistorys.get(4) + activity.diceHistorys.get(5);
				// A sum above 6 reads 大 and anything else reads 小; sums of 7 to 9 get a space
				// before 大 just as 小 does. Examples: 5+6 gives "11点   大", 3+4 gives "7点    大", 2+3
				// gives "5点    小".
				String first = one + "点   " + ((one > 6) && (one >= 10) ? "大" : ((one > 6) && (one < 10) ? " 大" : " 小"));
				String second = two + "点   " + ((two > 6) && (two >= 10) ? "大" : ((two > 6) && (two < 10) ? " 大" : " 小"));
				String third = three + "点   " + ((three > 6) && (three >= 10) ? "大" : ((three > 6) && (three < 10) ? " 大" : " 小"));

				// Each sum is drawn to the right of its dice row, 20 reference pixels below the
				// row's top.
				canvas.drawText(first, screenWidth * 170 / 800, screenHeight * 105 / 480, paint);
				canvas.drawText(second, screenWidth * 170 / 800, screenHeight * 135 / 480, paint);
				canvas.drawText(third, screenWidth * 170 / 800, screenHeight * 165 / 480, paint);
			}
		} catch (Exception e) {

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only finger-up acts, so each tap is handled once, whatever moves came before it.
		if (MotionEvent.ACTION_UP == event.getAction()) {
			float x = event.getX();
			float y = event.getY();

			// The top buttons are checked first, in the order back, recharge, pawn, help; a tap on
			// any of them never reaches the betting code.
			if (back.btnTouch(x, y)) {
				// While betting, leaving first asks for confirmation through DiceInPop with the
				// extra argument 1. Otherwise isExit is set, which hides the lost-connection text,
				// and the activity finishes at once.
				if (activity.status == 1) {
					new DiceInPop(activity, "亲,在投注状态下退出摇色子,您的已下注的金币将不退还,您确定退出吗？", 1).show();
				} else {
					isExit = true;
					activity.finish();

				}
			}
			else if (chongzhi.btnTouch(x, y)) {
				// A null text skips the prompt and opens a purchase pop directly.
				this.buyGold(null);

			} else if (diandang.btnTouch(x, y)) {
				new RoomDiandangPop(activity).show();

			} else if (help.btnTouch(x, y)) {
				new DiceRulePop((Activity) context).show();

			} else if (activity.status == 1 && MotionEvent.ACTION_UP == event.getAction() && !howPour(x, y)) {

				// howPour runs first inside the condition, so a chip or clear tap is handled there
				// and places no bet. For other taps: with fewer than 100000 coins, a bet goes
				// through only if isTen is set, coins are at least 20000 and the chip is under
				// 100000 (coins 50000 with chip 10000 bets, chip 100000 prompts). With 100000 or
				// more coins, top 1000000, havepour 950000 and chip 100000 gives the over-limit
				// tip.
				if (activity.coins < 100000) {
					if(activity.isTen){
					if (activity.coins < 20000) {
						this.buyGold("亲，您的金币少于2万，不能进行下注！是否充值？");
					} else {
						if (activity.chip >= 100000) {
							this.buyGold("亲，您的金币少于10万，不能进行下注！是否充值？");
						}else{
							pourWhere(x, y);
						}
					}	
					}else{
						this.buyGold("亲，您的金币少于10万，不能进行下注！是否充值？");
					}
				} else if (activity.top < activity.havepour + activity.chip) {
					new CommTipPop(GameApp.instance().currentAct, "亲,押注超限！请选择小额筹码押注或下一轮继续押注！", true).show();
				} else {
					pourWhere(x, y);
				}

			}
		}
		// Always returns true so the view keeps getting the rest of each gesture, including the
		// ACTION_UP handled above.
		return true;
	}

	/**
	 * 清除已下注或选择筹码
	 * 
	 * @param x
	 * @param y
	 * @return 是否点中了清除或筹码按钮
	 */
	public boolean howPour(float x, float y) {
		// Starts true and only the final else clears it, so every matched branch reports a hit to
		// onTouchEvent.
		boolean touched = true;
		if (btnClear.btnTouch(x, y)) {
			// Sends clearAll through diceSockPro and leaves the selected chip unchanged.
			diceSockPro.clearAll();
		} else if (btnNotWubaiwan.btnTouch(x, y)) {
			// Most chips are hit-tested on their Not/No image, and 1000 on btnYesYiqian. Each pair
			// shares position and loaded size, so either image gives the same tap area.
			activity.chip = 5000000;
		} else if (btnNotYiwan.btnTouch(x, y)) {
			activity.chip = 10000;
		} else if (btnNotWuqian.btnTouch(x, y)) {
			activity.chip = 5000;
		} else if (btnNotYibaiwan.btnTouch(x, y)) {
			activity.chip = 1000000;
		} else if (btnYesYiqian.btnTouch(x, y)) {
			activity.chip = 1000;
		} else if (btnNoShiwan.btnTouch(x, y)) {
			activity.chip = 100000;
		} else {
			touched = false;
		}
		return touched;
	}

	/**
	 * Maps a tap inside the table band to an area code and sends it with the current chip value.
	 */
	private void pourWhere(float x, float y) {
		// The bounds are strict, so a tap exactly on selectHightOfOne or selectHightOfThree, or in
		// a gap between x ranges, sends nothing.
		if (y < selectHightOfOne && y > selectHightOfThree) {

			if (y < selectHightOfTwo) {
				// Upper row, left to right, sends codes 12, 14, 15, 16, 20, 17, 18, 19, 13. On an
				// 800-wide screen a tap at x 400 falls in 331 to 453 and sends 20 with the chip.
				if (x > screenWidth * 35 / 800 && x < screenWidth * 107 / 800) {
					// pourTrue is called only once an x range matches, so a tap that misses every
					// range leaves pourOk set.
					if (pourTrue()) {
						diceSockPro.pour(activity.chip, 12);
					}
				} else if (x > screenWidth * 130 / 800 && x < screenWidth * 189 / 800) {
					if (pourTrue()) {
						diceSockPro.pour(activity.chip, 14);
					}
				} else if (x > screenWidth * 196 / 800 && x < screenWidth * 256 / 800) {
					if (pourTrue()) {
						diceSockPro.pour(activity.chip, 15);
					}
				} else if (x > screenWidth * 263 / 800 && x < screenWidth * 329 / 800) {
					if (pourTrue()) {
						diceSockPro.pour(activity.chip, 16);
					}
				} else if (x > screenWidth * 331 / 800 && x < screenWidth * 453 / 800) {
					if (pourTrue()) {
						diceSockPro.pour(activity.chip, 20);
					}
				} else if (x > screenWidth * 453 / 800 && x < screenWidth * 520 / 800) {
					if (pourTrue()) {
						diceSockPro.pour(activity.chip, 17);
					}
				} else if (x > screenWidth * 521 / 800 && x < screenWidth * 586 / 800) {
					if (pourTrue()) {
						diceSockPro.pour(activity.chip, 18);
					}
				} else if (x > screenWidth * 587 / 800 && x < screenWidth * 655 / 800) {
					if (pourTrue()) {
						diceSockPro.pour(activity.chip, 19);
					}
				} else if (x > screenWidth * 658 / 800 && x < screenWidth * 762 / 800) {
					if (pourTrue()) {
						diceSockPro.pour(activity.chip, 13);
					}
				}

			} else {

				// Lower row, left to right, sends codes 1, 2, 3, 4, 5, 8, 9, 10, 11. On an
				// 800-wide screen a tap at x 300 falls in 268 to 354 and sends 4.
				if (x > screenWidth * 25 / 800 && x < screenWidth * 98 / 800) {
					if (pourTrue()) {
						diceSockPro.pour(activity.chip, 1);
					}
				} else if (x > screenWidth * 99 / 800 && x < screenWidth * 183 / 800) {
					if (pourTrue()) {
						diceSockPro.pour(activity.chip, 2);
					}
				} else if (x > screenWidth * 184 / 800 && x < screenWidth * 267 / 800) {
					if (pourTrue()) {
						diceSockPro.pour(activity.chip, 3);
					}
				} else if (x > screenWidth * 268 / 800 && x < screenWidth * 354 / 800) {
					if (pourTrue()) {
						diceSockPro.pour(activity.chip, 4);
					}
				} else if (x > screenWidth * 355 / 800 && x < screenWidth * 439 / 800) {
					if (pourTrue()) {
						diceSockPro.pour(activity.chip, 5);
					}
				} else if (x > screenWidth * 440 / 800 && x < screenWidth * 523 / 800) {
					if (pourTrue()) {
						diceSockPro.pour(activity.chip, 8);
					}
				} else if (x > screenWidth * 528 / 800 && x < screenWidth * 609 / 800) {
					if (pourTrue()) {
						diceSockPro.pour(activity.chip, 9);
					}
				} else if (x > screenWidth * 610 / 800 && x < screenWidth * 691 / 800) {
					if (pourTrue()) {
						diceSockPro.pour(activity.chip, 10);
					}
				} else if (x > screenWidth * 692 / 800 && x < screenWidth * 777 / 800) {
					if (pourTrue()) {
						diceSockPro.pour(activity.chip, 11);
					}
				}

			}
		}
	}

	/**
	 * 是否可以下注
	 * 
	 * @return
	 */
	public boolean pourTrue() {
		// Consumes activity.pourOk. The first call after the flag is set returns true and clears
		// it, and later calls return false until the flag is true again, so at most one bet goes
		// out per setting. This class only ever clears the flag.
		boolean canPour = false;

		if (activity.pourOk) {
			activity.pourOk = false;
			canPour = true;
		}

		return canPour;
	}

	/**
	 * 金钱转化
	 * 
	 * @param user_moneys
	 * @return
	 */
	public static String money2Thround(int user_moneys) {
		String money = "";
		// Integer division drops the remainder: 1234567 shows as "123万". Below 1000000 the number
		// is shown whole, for example 999999.
		if (user_moneys >= 1000000) {
			money = user_moneys / 10000 + "万";
		} else {
			money = user_moneys + "";
		}
		return money;
	}

	/**
	 * 筹码码问题显示
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void drawDicecode(Canvas canvas, Paint paint) {
		// Draws all six chip buttons, the Yes image for the selected value and the Not/No image
		// for the others; a chip value not among the six leaves the strip blank.
		switch (activity.chip) {
		case 5000000:
			btnYesWubaiwan.renderBtn(canvas, paint);
			btnNoShiwan.renderBtn(canvas, paint);
			btnNotYiwan.renderBtn(canvas, paint);
			btnNotWuqian.renderBtn(canvas, paint);
			btnNotYibaiwan.renderBtn(canvas, paint);
			btnNotYiqian.renderBtn(canvas, paint);
			break;
		case 1000000:
			btnNotWubaiwan.renderBtn(canvas, paint);
			btnNoShiwan.renderBtn(canvas, paint);
			btnNotYiwan.renderBtn(canvas, paint);
			btnNotWuqian.renderBtn(canvas, paint);
			btnYesYibaiwan.renderBtn(canvas, paint);
			btnNotYiqian.renderBtn(canvas, paint);
			break;
		case 100000:
			btnNotWubaiwan.renderBtn(canvas, paint);
			btnYesShiwan.renderBtn(canvas, paint);
			btnNotYiwan.renderBtn(canvas, paint);
			btnNotWuqian.renderBtn(canvas, paint);
			btnNotYibaiwan.renderBtn(canvas, paint);
			btnNotYiqian.renderBtn(canvas, paint);
			break;
		case 10000:
			btnNotWubaiwan.renderBtn(canvas, paint);
			btnNoShiwan.renderBtn(canvas, paint);
			btnYesYiwan.renderBtn(canvas, paint);
			btnNotWuqian.renderBtn(canvas, paint);
			btnNotYibaiwan.renderBtn(canvas, paint);
			btnNotYiqian.renderBtn(canvas, paint);
			break;
		case 5000:
			btnNotWubaiwan.renderBtn(canvas, paint);
			btnNoShiwan.renderBtn(canvas, paint);
			btnNotYiwan.renderBtn(canvas, paint);
			btnYesWuqian.renderBtn(canvas, paint);
			btnNotYibaiwan.renderBtn(canvas, paint);
			btnNotYiqian.renderBtn(canvas, paint);
			break;
		case 1000:
			btnNotWubaiwan.renderBtn(canvas, paint);
			btnNoShiwan.renderBtn(canvas, paint);
			btnNotYiwan.renderBtn(canvas, paint);
			btnNotWuqian.renderBtn(canvas, paint);
			btnNotYibaiwan.renderBtn(canvas, paint);
			btnYesYiqian.renderBtn(canvas, paint);
			break;
		}
	}

	/**
	 * 绘制投注金额是筹码
	 * 
	 * @param canvas
	 * @param paint
	 */
	public synchronized void drawDiceHowMoeny(Canvas canvas, Paint paint) {
		// 取出投注筹码的数额（每个投注区域）
		try {
			// Coordinates are on an 800x480 reference and drawAreaChips scales them. Row 347 holds
			// three to eleven and row 267 holds twelve to twenty. One failing area skips the areas
			// after it for this frame.
			drawAreaChips(canvas, paint, ActBaseDic.three, 50, 347);
			drawAreaChips(canvas, paint, ActBaseDic.four, 130, 347);
			drawAreaChips(canvas, paint, ActBaseDic.five, 210, 347);
			drawAreaChips(canvas, paint, ActBaseDic.six, 298, 347);
			drawAreaChips(canvas, paint, ActBaseDic.sevent, 380, 347);
			drawAreaChips(canvas, paint, ActBaseDic.eight, 473, 347);
			drawAreaChips(canvas, paint, ActBaseDic.nine, 550, 347);
			drawAreaChips(canvas, paint, ActBaseDic.ten, 640, 347);
			drawAreaChips(canvas, paint, ActBaseDic.eleven, 727, 347);
			drawAreaChips(canvas, paint, ActBaseDic.twelve, 70, 267);
			drawAreaChips(canvas, paint, ActBaseDic.thirteen, 690, 267);
			drawAreaChips(canvas, paint, ActBaseDic.fourteen, 145, 267);
			drawAreaChips(canvas, paint, ActBaseDic.fifteen, 220, 267);
			drawAreaChips(canvas, paint, ActBaseDic.sixteen, 290, 267);
			drawAreaChips(canvas, paint, ActBaseDic.seventeen, 480, 267);
			drawAreaChips(canvas, paint, ActBaseDic.eighteen, 555, 267);
			drawAreaChips(canvas, paint, ActBaseDic.nineteen, 620, 267);
			drawAreaChips(canvas, paint, ActBaseDic.twenty, 395, 267);
		} catch (Exception e) {
		}
	}

	/**
	 * 按投注金额在投注区域绘制筹码
	 * 
	 * @param canvas
	 * @param paint
	 * @param diceMoney
	 * @param pourX
	 * @param pourY
	 */
	public void drawAreaChips(Canvas canvas, Paint paint, int diceMoney, int pourX, int pourY) {
		// Amounts fall into three bands: below 1000 use image 0 in steps of 200, 1000 to 9999 use
		// image 1 in steps of 2000, and 10000 to 99999 use image 2 in steps of 20000. The stack
		// count is amount / step + 1, up to 5. Example: 600 / 200 = 3 gives 4 chips at unscaled
		// offsets +8, +13, +18 and +23. Zero, negative or 100000 and more draws nothing.
		int windowWidth = 800;
		int windowHigh = 480;
		if (diceMoney > 0) {
			if (diceMoney < 1000) {
				if (diceMoney / 200 < 1) {
					canvas.drawBitmap(dicePours.get(0), screenWidth * pourX / windowWidth, screenHeight * pourY / windowHigh, paint);
				} else {
					if (diceMoney / 200 < 2) {
						canvas.drawBitmap(dicePours.get(0), screenWidth * pourX / windowWidth, screenHeight * pourY / windowHigh, paint);
						canvas.drawBitmap(dicePours.get(0), screenWidth * pourX / windowWidth + 8, screenHeight * pourY / windowHigh, paint);
					} else if (diceMoney / 200 < 3) {
						for (int i = 0; i < 3; i++) {
							canvas.drawBitmap(dicePours.get(0), screenWidth * pourX / windowWidth + 8 + i * 5, screenHeight * pourY / windowHigh, paint);
						}
					} else if (diceMoney / 200 < 4) {
						for (int i = 0; i < 4; i++) {
							canvas.drawBitmap(dicePours.get(0), screenWidth * pourX / windowWidth + 8 + i * 5, screenHeight * pourY / windowHigh, paint);
						}
					} else if (diceMoney / 200 < 5) {
						for (int i = 0; i < 5; i++) {
							canvas.drawBitmap(dicePours.get(0), screenWidth * pourX / windowWidth + 8 + i * 5, screenHeight * pourY / windowHigh, paint);
						}
					}
				}
			} else if (diceMoney < 10000) {
				if (diceMoney / 2000 < 1) {
					canvas.drawBitmap(dicePours.get(1), screenWidth * pourX / windowWidth, screenHeight * pourY / windowHigh, paint);
				} else {
					if (diceMoney / 2000 < 2) {
						canvas.drawBitmap(dicePours.get(1), screenWidth * pourX / windowWidth, screenHeight * pourY / windowHigh, paint);
						canvas.drawBitmap(dicePours.get(1), screenWidth * pourX / windowWidth + 8, screenHeight * pourY / windowHigh, paint);
					} else if (diceMoney / 2000 < 3) {
						for (int i = 0; i < 3; i++) {
							canvas.drawBitmap(dicePours.get(1), screenWidth * pourX / windowWidth + 8 + i * 5, screenHeight * pourY / windowHigh, paint);
						}
					} else if (diceMoney / 2000 < 4) {
						for (int i = 0; i < 4; i++) {
							canvas.drawBitmap(dicePours.get(1), screenWidth * pourX / windowWidth + 8 + i * 5, screenHeight * pourY / windowHigh, paint);
						}
					} else if (diceMoney / 2000 < 5) {
						for (int i = 0; i < 5; i++) {
							canvas.drawBitmap(dicePours.get(1), screenWidth * pourX / windowWidth + 8 + i * 5, screenHeight * pourY / windowHigh, paint);
						}
					}
				}
			} else if (diceMoney < 100000) {
				if (diceMoney / 20000 < 1) {
					canvas.drawBitmap(dicePours.get(2), screenWidth * pourX / windowWidth, screenHeight * pourY / windowHigh, paint);
				} else {
					if (diceMoney / 20000 < 2) {
						canvas.drawBitmap(dicePours.get(2), screenWidth * pourX / windowWidth, screenHeight * pourY / windowHigh, paint);
						canvas.drawBitmap(dicePours.get(2), screenWidth * pourX / windowWidth + 8, screenHeight * pourY / windowHigh, paint);
					} else if (diceMoney / 20000 < 3) {
						for (int i = 0; i < 3; i++) {
							canvas.drawBitmap(dicePours.get(2), screenWidth * pourX / windowWidth + 8 + i * 5, screenHeight * pourY / windowHigh, paint);
						}
					} else if (diceMoney / 20000 < 4) {
						for (int i = 0; i < 4; i++) {
							canvas.drawBitmap(dicePours.get(2), screenWidth * pourX / windowWidth + 8 + i * 5, screenHeight * pourY / windowHigh, paint);
						}
					} else if (diceMoney / 20000 < 5) {
						for (int i = 0; i < 5; i++) {
							canvas.drawBitmap(dicePours.get(2), screenWidth * pourX / windowWidth + 8 + i * 5, screenHeight * pourY / windowHigh, paint);
						}
					}
				}
			}
		}

	}

	/**
	 * 与服务器的连接断开，正在尝试重新连接，请稍等候..
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void drawBrokenSocket(Canvas canvas, Paint paint) {
		paint.setColor(Color.WHITE);
		if (screenWidth < 1080 && screenHeight < 1800) {
			paint.setTextSize(isSmall ? 19 : (isMiddle ? 20 : 30));
		} else {
			paint.setTextSize(32);
		}
		// isExit is set when back is tapped outside betting, so the message stops once the player
		// leaves.
		if (!isExit) {

			// Flipping isBrokenPop each frame alternates the text with and without the trailing
			// "..", so the dots blink at the frame rate.
			if (activity.isBrokenPop) {
				canvas.drawText("与服务器的连接断开，正在尝试重新连接，请稍等候", screenWidth * 250 / 800, screenHeight * 240 / 480, paint);
				activity.isBrokenPop = false;
			} else {
				canvas.drawText("与服务器的连接断开，正在尝试重新连接，请稍等候..", screenWidth * 250 / 800, screenHeight * 240 / 480, paint);
				activity.isBrokenPop = true;
			}
		}

	}

	/**
	 * Builds a new fill DiceText on each call, with width (screenWidth * 225 / 800) * timeWidth.
	 * On an 800-wide screen with 10000 of 20000 ms left, that is 225 * 0.5 = 112.5, cast to 112.
	 */
	public void drawTime(Canvas canvas, Paint paint) {
		DiceText firstTime = new DiceText();
		firstTime.bg = BitmapUtil.getBitmap(getContext(), R.drawable.update_game_pro, (int) (screenWidth * 225 / 800 * timeWidth), screenHeight * 16 / 480);
		firstTime.x = screenWidth * 285 / 800;
		firstTime.y = screenHeight * 188 / 480;
		this.firstTime = firstTime;
		afterTime.renderBtn(canvas, paint);
		firstTime.renderBtn(canvas, paint);
	}

	/**
	 * CountDownTimer calls onTick every countInterval ms and onFinish once when the time is up, on
	 * the looper of the thread that created it.
	 */
	public void conutTime(long countTime, long countInterval) {
		myCount = new MyCount(countTime, countInterval);
		myCount.start();
	}

	protected class MyCount extends CountDownTimer {
		/**
		 * Keeps the total duration so onTick can turn the remaining time into a fraction.
		 */
		long millisInFuture = 0;

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.millisInFuture = millisInFuture;
		}

		@Override
		public void onFinish() {
			myCount.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Example: 15000 of 20000 ms left gives 0.75. onFinish does not touch timeWidth, so it
			// keeps the value from the last tick.
			timeWidth = (float) millisUntilFinished / millisInFuture;

		}

	}

	/**
	 * Static, so they are shared by every instance; in this class they are set only by the
	 * constructor.
	 */
	public static boolean isSmall = false;
	public static boolean isMiddle = false;
	public static boolean isLarge = false;

	/**
	 * 充值
	 * 
	 * @param text
	 */
	public void buyGold(String text) {
		// A non-null text is shown as a prompt in DiceInPop. A null text opens a purchase pop
		// directly: RoomZuanBuyGoldPop when SelfInfo's zuan is at least 2, otherwise
		// FastBuyGoldPop.
		if (text != null) {
			new DiceInPop(GameApp.instance().currentAct, text).show();
		} else {
			if (SelfInfo.instance().zuan >= 2) {
				new RoomZuanBuyGoldPop(GameApp.instance().currentAct).show();
			} else {
				new FastBuyGoldPop(GameApp.instance().currentAct, false).show();

			}
		}

	}

}
