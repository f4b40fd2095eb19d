/*
 * Lets the player pick one of the offered cards to swap. Before showing, it paints each card face
 * from an asset. On a tap it reports the chosen card value to the room and applies it to the
 * player's own seat. The cards array is held by reference from the constructor and read again on
 * click.
 */
package com.teltania.ttznm.pop.room;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.teltania.ttznm.game.widget.BaseCard;
import com.teltania.ttznm.pop.base.BaseRoomPop;
import com.tortator.GameApp;
import com.tortator.util.IOUtils;
import com.garsanex.bwysz.BaseRoomActivity;
import com.garsanex.bwysz.uc.R;

import java.io.InputStream;

/**
 * @description 换牌操作弹窗
 */
public class CardChangePop extends BaseRoomPop implements View.OnClickListener {

	private ImageView card_1, card_2, card_3;
	private int[] cards;

	public CardChangePop(BaseRoomActivity ctx, int[] cards) {

		super(ctx, true, true);
		this.cards = cards;
	}

	@Override
	protected void setWH() {

		width = GameApp.dip2px(280.0F);
		height = GameApp.dip2px(150.0F);
	}

	@Override
	protected int getLayout() {

		return R.layout.pop_card_change;
	}

	@Override
	protected void initView(View view) {

		card_1 = (ImageView) view.findViewById(R.id.card_1);
		card_2 = (ImageView) view.findViewById(R.id.card_2);
		card_3 = (ImageView) view.findViewById(R.id.card_3);

		card_1.setOnClickListener(this);
		card_2.setOnClickListener(this);
		card_3.setOnClickListener(this);
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {

		AssetManager asm = room.getAssets();
		// Only indexes 0 to 2 get an image; extra entries are still opened but not shown. A failed
		// open is logged and leaves that card's background as it was.
		for (int i = 0; i < cards.length; i++) {
			InputStream is = null;
			try {
				is = asm.open(BaseCard.getCardAsset(cards[i]));
				Drawable da = Drawable.createFromStream(is, null);
				if (i == 0) {
					card_1.setBackgroundDrawable(da);
				} else if (i == 1) {
					card_2.setBackgroundDrawable(da);
				} else if (i == 2) {
					card_3.setBackgroundDrawable(da);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				IOUtils.closeQuietly(is);
			}
		}
		super.showAtLocation(gravity, x, y);
		pop.showAtLocation(room.getWindow().getDecorView(), gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		// Slot n reads cards[n-1]; any other id leaves value at 0, which is then still sent.
		int value = 0;
		switch (v.getId()) {
		case R.id.card_1:
			value = cards[0];
			break;
		case R.id.card_2:
			value = cards[1];
			break;
		case R.id.card_3:
			value = cards[2];
			break;
		}
		//发送换牌事件
		room.event.changeCard(value);

		//自己换牌
		room.manager.seats.getSelf().selfUseChange(value);
		// The event goes to the room before the local seat update, and the popup closes only after
		// both.
		dismiss();
	}
}
