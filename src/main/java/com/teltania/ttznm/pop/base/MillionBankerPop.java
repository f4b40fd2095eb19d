/*
 * Popup listing the room's banker queue, with the minimum and maximum banker coin limits and the
 * round count. The constructor fills the texts and picks the request or step-down button once,
 * from the room's seat manager state; showing the popup again does not refresh them. Button taps
 * forward the request to the room's event object and close the popup.
 */
package com.teltania.ttznm.pop.base;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.teltania.ttznm.adapters.MillionBankerAdapter;
import com.tortator.GameApp;
import com.garsanex.bwysz.uc.R;
import com.garsanex.entity.MillionBankerInfo;
import com.garsanex.millionroom.MillionRoomActivity;

import java.util.ArrayList;

public class MillionBankerPop extends BasePop implements android.view.View.OnClickListener,DialogInterface.OnClickListener{

	private MillionRoomActivity ctx;
	public Button close_btn;
	public Button sz_btn;
	public Button xz_btn;
	public ListView banker_list;
	public TextView  loop;
	public TextView  maxBankerCoin;
	public TextView  minBankerCoin;
	public ArrayList<MillionBankerInfo> bankerInfo;
	public MillionBankerPop(ArrayList<MillionBankerInfo> bankerInfo,MillionRoomActivity ctx){
		// Views are bound by initView inside this super call, so they are ready below. ctx is
		// still null at that point, so initView and setWH must not use it.
		super(false, true);
		this.ctx=ctx;
		this.bankerInfo = bankerInfo;
		// Amounts are shown in units of 10,000: a minBankerCoin of 5000000 displays as 小于500万.
		minBankerCoin.setText("小于"+ctx.manager.seatMgr.minBankerCoin/10000+"万");
		maxBankerCoin.setText(ctx.manager.seatMgr.maxBankerCoin/10000+"万");
		loop.setText(ctx.manager.seatMgr.loop+"轮");
		// When isBanker or isBanking is set, only xz_btn is shown; otherwise only sz_btn.
		// INVISIBLE keeps the hidden button's space so the layout does not shift.
		if(ctx.manager.seatMgr.isBanker||ctx.manager.seatMgr.isBanking){
			sz_btn.setVisibility(View.INVISIBLE);
			xz_btn.setVisibility(View.VISIBLE);
		}else{
			sz_btn.setVisibility(View.VISIBLE);
			xz_btn.setVisibility(View.INVISIBLE);
		}
		banker_list.setAdapter(new MillionBankerAdapter(bankerInfo,ctx));
	}
	@Override
	protected void setWH() {
		this.width = GameApp.dip2px(340.00f);
		this.height =GameApp.dip2px(320.00f);
	}
	@Override
	protected int getLayout() {
		return R.layout.millionbankerlistpop;
	}
	@Override
	protected void initView(View view) {
		close_btn  = (Button) view.findViewById(R.id.close_btn);
		sz_btn = (Button) view.findViewById(R.id.banker_sz_btn);
		xz_btn = (Button) view.findViewById(R.id.banker_xz_btn);
		banker_list = (ListView)view.findViewById(R.id.banker_list);
		loop = (TextView)view.findViewById(R.id.loop);
		maxBankerCoin = (TextView)view.findViewById(R.id.maxBankerCoin);
		minBankerCoin = (TextView)view.findViewById(R.id.minBankerCoin);
		close_btn.setOnClickListener(this);
		sz_btn.setOnClickListener(this);
		xz_btn.setOnClickListener(this);
	}
	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		pop.showAtLocation(ctx.getWindow().getDecorView(), gravity, x, y);
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.banker_sz_btn:
			ctx.event.requestBanker();
			dismiss();
			break;
		case R.id.banker_xz_btn:
			ctx.event.requestDownBanker();
			dismiss();
			break;
		case R.id.close_btn:
			dismiss();
			break;
		default:
			break;
		}
	}
}
