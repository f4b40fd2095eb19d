/*
 * Shows the result popup of a round: two ranking lists, the player's signed coin total, the label
 * of a hand type and a 10-second countdown that closes the popup. The constructor fills views that
 * are only assigned in initView, so initView must have run before its body. A positive total also
 * opens a MillionGoldAnimationPop 2 seconds later, posted on the total view. Closing by button, by
 * dismiss or by the timer's end always cancels the countdown.
 */
package com.teltania.ttznm.pop.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.teltania.ttznm.adapters.MillionResultAdapter;
import com.teltania.ttznm.adapters.MillionResultSelfAdapter;
import com.tortator.GameApp;
import com.garsanex.bwysz.uc.R;
import com.garsanex.entity.MillionResultRankInfo;
import com.garsanex.entity.MillionResultSelfInfo;

import java.util.ArrayList;

public class MillionResultPop extends BasePop implements View.OnClickListener{
	public ListView rank_list;
	public ListView self_list;
	public Button close;
	public TextView total;
	public TextView master;
	public TextView countdown;
	public MyCount myCount;
	private Activity ctx;
	public ArrayList<MillionResultRankInfo> resultInfo;
	public ArrayList<MillionResultSelfInfo> resultSelfInfo;
	public MillionResultPop(final Activity ctx,final  ArrayList<MillionResultRankInfo> resultInfo,final ArrayList<MillionResultSelfInfo> resultSelfInfo,final int totalcoins,int masterType){
		super(false,true);
		this.ctx = ctx;
		this.resultInfo = resultInfo;
		this.resultSelfInfo = resultSelfInfo;
		rank_list.setAdapter(new MillionResultAdapter(resultInfo,ctx));
		self_list.setAdapter(new MillionResultSelfAdapter(resultSelfInfo,ctx,masterType));
		if(totalcoins>0){
			total.setTextColor(Color.YELLOW);
			// Gains of 10,000,000 and up are shown in units of 万 with integer division, e.g.
			// 12,345,678 becomes "+ 1234万"; smaller gains show the full number, and a total of 0
			// leaves the text as the layout sets it.
			if(totalcoins>=10000000){
				total.setText("+ "+(totalcoins/10000)+"万");
			}else{
				total.setText("+ "+totalcoins);
			}
			total.postDelayed(new Runnable() {
				@Override
				public void run() {
					new MillionGoldAnimationPop(ctx,true,totalcoins).show();
				}
			}, 2000);
		}else if(totalcoins<0){
			total.setTextColor(Color.GRAY);
			// Losses are always shown in 万: -25,000 / 10000 truncates to -2 and prints "- 2万", so
			// any loss from -1 to -9,999 prints "- 0万".
			total.setText("- "+Math.abs(totalcoins/10000)+"万");
		}
		master.setText(this.getCardType(masterType));
		conutTime(10*1000,1000);
	}
	@Override
	protected void setWH() {
		this.width = GameApp.dip2px(500);
		this.height = GameApp.dip2px(320);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.millionresultpop;
	}
	@Override
	protected void initView(View view) {
		countdown = (TextView) view.findViewById(R.id.count_down);
		total = (TextView) view.findViewById(R.id.total);
		master = (TextView) view.findViewById(R.id.master);
		rank_list = (ListView) view.findViewById(R.id.rank_list);
		self_list = (ListView) view.findViewById(R.id.self_list);
		close = (Button) view.findViewById(R.id.close);
		close.setOnClickListener(this);
	}
	
	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		pop.showAtLocation(ctx.getWindow().getDecorView(), gravity, x, y);
	}
	
	
	
	public void conutTime(long millisInFuture,long countDownInterval)
	{
		myCount = new MyCount(millisInFuture,countDownInterval);
		myCount.start();
	}

	
	public class MyCount extends CountDownTimer{

		long millisInFuture;
		public MyCount(long millisInFuture,long countDownInterval) {
			super(millisInFuture,countDownInterval);
			this.millisInFuture = millisInFuture;
		}
		
		@Override
		public void onFinish() {
			myCount.cancel();
			dismiss();
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, truncated; for example 9,800 ms left shows "9".
			countdown.setText(millisUntilFinished/1000+"");
		}	
	}
	
	
	@Override
	public void dismiss() {
		// Cancelling here stops further ticks from writing to countdown and a later onFinish from
		// calling dismiss again.
		myCount.cancel();
		super.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.close://关闭界面
			{
				dismiss();
			}break;
		}
	}
	
	/**
	 * Returns the label for hand-type codes 2 to 7 and an empty string for any other code, which
	 * leaves master blank.
	 */
	public String getCardType(int cardType){
		String s = "";
		switch (cardType) {
		case 2:
			s="豹子";
			break;
		case 3:
			s="顺金";
			break;
		case 4:
			s="金花";
			break;
		case 5:
			s="顺子";
			break;
		case 6:
			s="对子";
			break;
		case 7:
			s="散牌";
			break;
		}
		return s;
	}
}
