/*
 * Draws one table seat as a group: the avatar first, then the three-card hand and a tap-to-compare
 * mark, then the name, coins, bet total and state text on top. setInfo seats a player and starts
 * the avatar download. userLogout and newHand reset the marks, and the bet, look, give-up and
 * compare calls update them as a hand goes on. Taps on the compare mark go to the seat manager.
 * Every position comes from RoomPos tables indexed by the client slot uIndex.
 */
package com.teltania.ttznm.game.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.teltania.ttznm.game.SeatMgr;
import com.teltania.ttznm.game.data.RoomPos;
import com.teltania.ttznm.net.http.HttpConfig;
import com.tortator.surface.interfaces.IClickListener;
import com.tortator.surface.scene.Group;
import com.tortator.surface.scene.PaintButton;
import com.tortator.surface.scene.Sprite;
import com.tortator.util.FileUtils;
import com.tortator.widget.WebTextView;
import com.garsanex.bwysz.uc.R;

import java.io.File;

/**
 * One seat of the table, at client slot uIndex (RoomPos.seat_x/seat_y): avatar, name, coins, the
 * seat's three cards and its marks (ready, looked, given up, all-in, lost). Empty seats are
 * hidden. Positions are canvas coordinates (the seat group stays at the origin).
 */
public class User extends Group implements IClickListener {
	/**
	 * Server seat number, -1 until setInfo runs. It is sent with compare requests, while uIndex
	 * picks the screen position.
	 */
	public int seat = -1;
	public int uIndex;
	public int uid;
	public int sex;
	public String icon;
	public String name = "";
	public com.teltania.ttznm.entity.UserExtendInfo uExtendInfo;
	public boolean canAction;
	public Hand cards;
	protected long coins;
	protected SeatMgr mgr;
	private boolean ready, allIn, giveUp;
	/**
	 * Total of this hand's bets added through addOut. drawInfo shows it only when it is above
	 * zero, and newHand resets it.
	 */
	private int outMoney;
	private Sprite iconSprite;
	private PaintButton cmpMark;

	/** The seat's three cards; state 0 unseen, 1 looked, 2 lost a compare. */
	public class Hand extends Group {
		public int state;
		Card[] list = new Card[3];

		Hand() {
			super(false);
			// Hand is built inside the User constructor, so isSelf reaches the subclass override
			// before that subclass's fields are set. This works because the override only returns
			// a constant.
			int dx = isSelf() ? RoomPos.deal_delta_self_x : RoomPos.deal_delta_user_x;
			for (int i = 0; i < 3; i++) {
				list[i] = new Card(-1);
				addSprite(list[i]);
				// Each card sits at the seat origin plus the deal offset, and card i is moved
				// right by dx * i.
				list[i].setPosition(RoomPos.seat_x[uIndex] + RoomPos.deal_x[uIndex] + dx * i,
						RoomPos.seat_y[uIndex] + RoomPos.deal_y[uIndex]);
			}
		}

		public void setCardState(int state) {
			this.state = state;
		}

		public boolean isLook() {
			return state == 1;
		}
	}

	public User(SeatMgr mgr, int clientIndex) {
		super(false);
		this.mgr = mgr;
		this.uIndex = clientIndex;
		cards = new Hand();
		addSprite(cards);
		// The compare mark starts hidden, showCmp toggles it, and taps on it arrive in onCLick.
		cmpMark = new PaintButton("room/cmp_mark.png");
		addSprite(cmpMark);
		cmpMark.setPosition(RoomPos.seat_x[uIndex] + RoomPos.user_tool_cmp_x[uIndex],
				RoomPos.seat_y[uIndex] + RoomPos.user_tool_cmp_y[uIndex]);
		cmpMark.setClickListener(this);
		cmpMark.visiable = false;
		iconSprite = new Sprite(-1);
		// iconSprite is not added to the group; drawFrame draws it itself, before the cards.
		iconSprite.setPosition(RoomPos.seat_x[uIndex] + iconX(), RoomPos.seat_y[uIndex] + iconY());
		// A new seat starts empty, hidden and with no hand.
		userLogout();
	}

	protected int iconX() {
		return RoomPos.user_icon_x;
	}

	protected int iconY() {
		return RoomPos.user_icon_y;
	}

	/** Seat a player here (from the room server's player data). */
	public void setInfo(int seat, int uid, String name, String icon, long coins, int sex) {
		this.seat = seat;
		this.uid = uid;
		this.name = name == null ? "" : name;
		this.icon = icon;
		this.coins = coins;
		this.sex = sex;
		// The default avatar for the sex (0 male, anything else female) is set first, then
		// getNetImage is given iconSprite as its target.
		iconSprite.setDrableId(sex == 0 ? R.drawable.user_icon_default_m : R.drawable.user_icon_default_w);
		try {
			// Icon names of four characters or fewer are not fetched. Any exception is only
			// printed, and the default avatar stays.
			if (icon != null && icon.length() > 4) {
				WebTextView.getNetImage(HttpConfig.iconPre + icon, new File(FileUtils.getIconPath(icon)), iconSprite);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		visiable = true;
	}

	public void userLogout() {
		uid = 0;
		name = "";
		icon = null;
		canAction = false;
		visiable = false;
		cmpMark.visiable = false;
		newHand(false);
	}

	/** Clear the hand marks; inGame shows the card backs. */
	public void newHand(boolean inGame) {
		ready = false;
		allIn = false;
		giveUp = false;
		outMoney = 0;
		// canAction and card visibility follow inGame: with false the seat shows no cards and
		// cannot be picked for a compare.
		canAction = inGame;
		cards.state = 0;
		cards.visiable = inGame;
		for (Card c : cards.list) {
			c.setCardValue(-1);
		}
	}

	public void setCoins(long coins) {
		this.coins = coins;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	/** A bet of this seat: out money grows. */
	public void addOut(int money) {
		outMoney += money;
	}

	public void setAllIn() {
		allIn = true;
	}

	public void setGiveUp() {
		giveUp = true;
		canAction = false;
	}

	/** Show the faces (values > 0). */
	public void showCards(int[] values) {
		for (int i = 0; i < 3 && i < values.length; i++) {
			if (values[i] > 0) {
				cards.list[i].setCardValue(values[i]);
			}
		}
	}

	public boolean canBeCmp(boolean atCompareTurn) {
		// Only an occupied seat of another player that is still in the hand can be compared.
		return uid != 0 && !isSelf() && canAction;
	}

	public void showCmp(boolean show) {
		cmpMark.visiable = show;
	}

	@Override
	public void onCLick(Sprite s) {
		// Sends the compare for this seat's server seat number, then asks the manager to dismiss
		// the compare marks.
		mgr.getEventMgr().actCmp(seat);
		mgr.dismissCmp();
	}

	public boolean isSelf() {
		return false;
	}

	public void setCmp(boolean won) {
		if (!won) {
			canAction = false;
			// A lost compare sets state 2 and the value -2 on every card, takes the seat out of
			// the action, and makes drawFrame write the lost-compare mark.
			cards.state = 2;
			for (Card c : cards.list) {
				c.setCardValue(-2);
			}
		}
	}

	public void inAction() {
		// The timer gets the client slot, the same index TimerRect uses into RoomPos.seat_x.
		mgr.showTimer(uIndex);
	}

	public Bitmap getIconBmp() {
		return iconSprite.getBitmap();
	}

	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		if (!visiable) {
			return;
		}
		iconSprite.drawFrame(canvas, deltaTime);
		// the cards first: the seat's marks are drawn over them, not hidden under them
		super.drawFrame(canvas, deltaTime);
		float x = RoomPos.seat_x[uIndex], y = RoomPos.seat_y[uIndex];
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(14);
		paint.setColor(Color.WHITE);
		drawInfo(canvas, x, y);
		paint.setColor(Color.YELLOW);
		paint.setTextSize(16);
		if (ready) {
			canvas.drawText("准备", x + RoomPos.ready_x[uIndex], y + RoomPos.ready_y[uIndex] + 16, paint);
		}
		if (allIn) {
			canvas.drawText("全压", x + RoomPos.allin_x[uIndex], y + RoomPos.allin_y[uIndex] + 16, paint);
		}
		// The give-up mark wins over the looked and lost-compare states; with none of them, no
		// state text is drawn.
		String st = giveUp ? "弃牌" : cards.state == 1 ? "已看牌" : cards.state == 2 ? "比牌输" : null;
		if (st != null) {
			Bitmap card = cards.list[0].getBitmap();
			// The card height comes from the first card's bitmap. It is 0 while that bitmap is
			// null, and the mark then sits at the hand's top edge.
			drawState(canvas, st, x + RoomPos.deal_x[uIndex], y + RoomPos.deal_y[uIndex], card == null ? 0 : card.getHeight());
		}
	}

	/** The hand's mark (16 px text) under the hand at (handX, handY), clear of its cards. */
	protected void drawState(Canvas canvas, String st, float handX, float handY, int cardH) {
		canvas.drawText(st, handX + RoomPos.user_card_state_x, handY + cardH + RoomPos.user_card_state_y + 16, paint);
	}

	protected void drawInfo(Canvas canvas, float x, float y) {
		canvas.drawText(name, x + RoomPos.user_nick_x, y + RoomPos.user_nick_y, paint);
		canvas.drawText(String.valueOf(coins), x + RoomPos.user_money_x, y + RoomPos.user_money_y, paint);
		if (outMoney > 0) {
			canvas.drawText(String.valueOf(outMoney), x + RoomPos.user_out_money_x, y + RoomPos.user_out_money_y, paint);
		}
	}
}
