package com.teltania.ttznm.game;

import android.graphics.Canvas;

import com.teltania.ttznm.game.data.RoomPos;
import com.teltania.ttznm.game.widget.Card;
import com.teltania.ttznm.game.widget.User;
import com.teltania.ttznm.sound.SoundManager;
import com.tortator.surface.scene.Group;
import com.tortator.surface.scene.Sprite;

/**
 * The deal: three cards for each seat in the hand fly from the dealer's point to the seat, one
 * every DEAL_CARD_TIME after DEAL_CARD_DOWN_TIME. When the last lands the seats show their
 * hands and the action bar learns the deal is over.
 */
public class CardDealMgr extends Group {
	private ManagerSurface mgr;
	private User[] dealt;
	private float time, endTime;
	private boolean dealing;

	public CardDealMgr(ManagerSurface mgr, boolean touchable) {
		super(touchable);
		this.mgr = mgr;
		visiable = false;
	}

	/** Deal to the given seats (client slots are taken from each User). */
	public void deal(User[] seats) {
		reset();
		dealt = seats;
		int n = 0;
		for (int round = 0; round < 3; round++) {
			for (User u : seats) {
				int c = u.uIndex;
				int dx = u.isSelf() ? RoomPos.deal_delta_self_x : RoomPos.deal_delta_user_x;
				Card card = new Card(-1);
				card.setPosition(RoomPos.DEAL_INIT_X, RoomPos.DEAL_INIT_Y);
				card.move(RoomPos.seat_x[c] + RoomPos.deal_x[c] + dx * round, RoomPos.seat_y[c] + RoomPos.deal_y[c],
						RoomPos.DEAL_CARD_DOWN_TIME + RoomPos.DEAL_CARD_TIME * n);
				card.setOnMove(new Runnable() {
					public void run() {
						SoundManager.play("audio/game/g_deal.ogg");
					}
				});
				synchronized (children) {
					children.add(card);
				}
				n++;
			}
		}
		endTime = RoomPos.DEAL_CARD_DOWN_TIME + RoomPos.DEAL_CARD_TIME * n + Card.DEAL_TIME;
		time = 0;
		dealing = true;
		visiable = true;
	}

	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		if (!visiable) {
			return;
		}
		super.drawFrame(canvas, deltaTime);
		if (dealing) {
			time += deltaTime;
			if (time > endTime) {
				User[] seats = dealt;
				reset();
				for (User u : seats) {
					u.cards.visiable = true;
				}
				mgr.actions.setDealEnd(mgr.seats.getSelf().inGame);
			}
		}
	}

	public void reset() {
		dealing = false;
		dealt = null;
		visiable = false;
		synchronized (children) {
			for (Sprite s : children) {
				s.recycle();
			}
			children.clear();
		}
	}
}
