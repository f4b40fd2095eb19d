/*
 * Menu that takes the player from the hall to one of three games, or back. Each game button
 * dismisses the pop before leaving, so it is not left over the hall. Dice starts its own activity,
 * while the million-player room and the lucky wheel are opened through ActBaseHall helpers with
 * the hall as context.
 */
package com.teltania.ttznm.pop.hall;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.teltania.ttznm.pop.base.BasePop;
import com.tortator.GameApp;
import com.garsanex.bwysz.ActBaseDic;
import com.garsanex.bwysz.ActBaseHall;
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.uc.R;

/**
 * @description 娱乐城: 骰子, 万人场, 幸运转盘
 */
public class GameYLCPop extends BasePop implements View.OnClickListener {

	private ActMain hall;

	public GameYLCPop(ActMain hall) {
		super(false, true);
		this.hall = hall;
	}

	@Override
	protected void setWH() {
		width = LayoutParams.MATCH_PARENT;
		height = LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.hall_ylc_game;
	}

	@Override
	protected void initView(View view) {
		// The back button and the three game entries share one click handler and the app's touch
		// listener.
		int[] ids = { R.id.hall_ylc_back, R.id.hallgame_dice, R.id.yule, R.id.hall_luvkwheel };
		for (int id : ids) {
			View v = view.findViewById(id);
			v.setOnClickListener(this);
			v.setOnTouchListener(GameApp.instance().getTouchListener());
		}
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		// Anchored to the hall's window and centred there, whatever gravity the caller passes.
		pop.showAtLocation(hall.getWindow().getDecorView(), Gravity.CENTER, x, y);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hallgame_dice:
			dismiss();
			hall.startActivity(new Intent(hall, ActBaseDic.class));
			break;
		case R.id.yule:
			dismiss();
			ActBaseHall.toMillionRoom(hall);
			break;
		case R.id.hall_luvkwheel:
			dismiss();
			ActBaseHall.toLucky(hall);
			break;
		case R.id.hall_ylc_back:
			dismiss();
			break;
		default:
			break;
		}
	}
}
