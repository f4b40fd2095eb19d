/*
 * Shows a full-screen dice-round result: the two dice faces as bitmaps, their sum with a big or
 * small label, the coins won, and two lists built from the player's own history and from the other
 * players' results. The constructor stores the round data and fills the views through setValue.
 * initView starts a ten-second countdown whose ticks swap a countdown image and whose end closes
 * the popup. The close button also dismisses it.
 */
package com.teltania.ttznm.pop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltania.ttznm.adapters.DiceResultMyItemAdapter;
import com.teltania.ttznm.adapters.DiceResultOtherItemAdapter;
import com.teltania.ttznm.entity.DiceResultMyHistory;
import com.teltania.ttznm.entity.DiceResultPlayer;
import com.teltania.ttznm.pop.base.BasePop;
import com.garsanex.bwysz.uc.R;

import java.util.ArrayList;

/**
 * 骰子结果pop
 */
public class DiceResultPop extends BasePop implements OnClickListener {

	private Activity ctx;

	ArrayList<DiceResultMyHistory> resultMyHistories;

	ArrayList<DiceResultPlayer> resultPlayers;

	private int winMoney;

	private int firstPour;

	private int secondPour;

	private ListView mylist;

	private ListView otherlist;

	ImageView countTime;

	TextView big_small_dice;

	TextView count_dice;

	ImageView first_dice;

	ImageView second_dice;

	TextView win_dice;
	private int countDice;
	Button dice_result_close;
	private ArrayList<Bitmap> bitmapLists;
	MyCount myCount;

	/**
	 * firstPour and secondPour are the two dice faces, used as 1-based indexes into bitmapLists,
	 * so each must lie between 1 and bitmapLists.size().
	 */
	public DiceResultPop(Activity act, boolean isOut, ArrayList<DiceResultMyHistory> resultMyHistories, ArrayList<DiceResultPlayer> resultPlayers, int winMoney, int firstPour, int secondPour, ArrayList<Bitmap> bitmapLists) {
		super(true, true);
		// A transparent background lets the layout's own artwork show as the popup's only visible
		// surface.
		ColorDrawable bg = new ColorDrawable(Color.TRANSPARENT);
		pop.setBackgroundDrawable(bg);
		this.ctx = act;
		this.resultMyHistories = resultMyHistories;
		this.resultPlayers = resultPlayers;
		this.winMoney = winMoney;
		this.firstPour = firstPour;
		this.secondPour = secondPour;
		this.bitmapLists = bitmapLists;

		// setValue dereferences the views, so it relies on initView having already assigned them
		// by this point; otherwise it throws a NullPointerException.
		setValue();
	}

	@Override
	protected void setWH() {
		width = LayoutParams.MATCH_PARENT;
		height = LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_dice_result;
	}

	@Override
	protected void initView(View view) {
		mylist = (ListView) view.findViewById(R.id.dice_result_my_list);
		otherlist = (ListView) view.findViewById(R.id.dice_result_other_list);
		countTime = (ImageView) view.findViewById(R.id.count_time);
		big_small_dice = (TextView) view.findViewById(R.id.big_small_dice);
		count_dice = (TextView) view.findViewById(R.id.cound_dice);
		first_dice = (ImageView) view.findViewById(R.id.first_dice);
		second_dice = (ImageView) view.findViewById(R.id.second_dice);
		win_dice = (TextView) view.findViewById(R.id.win_dice);
		dice_result_close = (Button) view.findViewById(R.id.dice_result_close);
		dice_result_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Runs 10 000 ms with a tick every 1 000 ms; the timer is created and started each time
		// initView runs.
		myCount = new MyCount(10000, 1000);
		myCount.start();
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		// Anchors the popup to the activity's decor view so that gravity and offsets are measured
		// against the whole window.
		pop.showAtLocation(ctx.getWindow().getDecorView(), gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
	}

	public void setValue() {

		// Faces are 1-based while the list is 0-based: face 1 uses bitmap 0, and face 6 uses
		// bitmap 5.
		first_dice.setImageBitmap(bitmapLists.get(firstPour-1));
		second_dice.setImageBitmap(bitmapLists.get(secondPour-1));
		win_dice.setText("总计"+winMoney+"金币");
		countDice = firstPour + secondPour;
		// A sum of 7 or more is labelled "大" (big), and 6 or less "小" (small). For example, 3+4=7
		// gives big, and 3+3=6 gives small.
		if(countDice>6){
			big_small_dice.setText("大");
		}else {
			big_small_dice.setText("小");
		}
		count_dice.setText(countDice + "点");
		
		// An empty or null list leaves that ListView without an adapter, so it shows nothing.
		if (resultMyHistories!=null&&resultMyHistories.size()>0) {
			mylist.setAdapter(new DiceResultMyItemAdapter(resultMyHistories));
		}
		if (resultPlayers!=null&&resultPlayers.size()>0) {
			otherlist.setAdapter(new DiceResultOtherItemAdapter(resultPlayers));
		}

	}
	/**
	 * Counts down the popup's lifetime; each tick picks a countdown image from the whole seconds
	 * left, and finishing closes the popup.
	 */
	class MyCount extends CountDownTimer {  
	    public MyCount(long millisInFuture, long countDownInterval) {  
	        super(millisInFuture, countDownInterval);  
	    }  
	  
	    @Override  
	    public void onFinish() {  
	        myCount.cancel();  
	        DiceResultPop.this.dismiss();
	    }  
	  
	    @Override  
	    public void onTick(long millisUntilFinished) {  
	    	// The cast applies before the division, so this is integer division of the remaining
	    	// milliseconds. For example, 6 500 ms becomes 6 and shows dice_result_06.
	    	int time = (int) millisUntilFinished/1000;
	    	switch (time) {
			case 1:
				countTime.setBackgroundResource(R.drawable.dice_result_01);
				break;
			case 2:
				countTime.setBackgroundResource(R.drawable.dice_result_02);
				break;
			case 3:
				countTime.setBackgroundResource(R.drawable.dice_result_03);
				break;
			case 4:
				countTime.setBackgroundResource(R.drawable.dice_result_04);
				break;
			case 5:
				countTime.setBackgroundResource(R.drawable.dice_result_05);
				break;
			case 6:
				countTime.setBackgroundResource(R.drawable.dice_result_06);
				break;
			case 7:
				countTime.setBackgroundResource(R.drawable.dice_result_07);
				break;

			// Values of 8 and above, and 0, fall through here and leave the previous image in
			// place.
			default:
				break;
			}
	    }  
	}  

}
