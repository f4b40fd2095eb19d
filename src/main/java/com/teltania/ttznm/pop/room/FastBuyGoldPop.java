/*
 * Offers a quick gold purchase window over an activity. It shows offer text held in SelfInfo and
 * routes the buttons to a payment-closed tip, a UCPay payment, or closing the window.
 */
package com.teltania.ttznm.pop.room;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.pay.UCPay;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.base.BaseGrayPop;
import com.tortator.GameApp;
import com.garsanex.bwysz.uc.R;

/**
 * @description 快充弹窗
 */
public class FastBuyGoldPop extends BaseGrayPop implements View.OnClickListener{
	private Button fast_six_btn,fast_ten_btn,fast_close_btn;
	public TextView fast_ten_title,fast_ten_coins,fast_ten_gems,fast_ten_time,fast_other_buy;
	public Activity act;
	
	public boolean isFast;
	public FastBuyGoldPop(Activity ctx, boolean isFast) {
		super(false, true);
		this.act = ctx;
		this.isFast = isFast;
		// Each label is replaced only when its SelfInfo field is non-null; otherwise the layout
		// text stays. These lines read text views bound in initView, so they rely on that having
		// already run during the super constructor.
		if(SelfInfo.instance().act_ten_title!=null)fast_ten_title.setText(SelfInfo.instance().act_ten_title);
		if(SelfInfo.instance().act_ten_coins!=null)fast_ten_coins.setText(SelfInfo.instance().act_ten_coins);
		if(SelfInfo.instance().act_ten_gems!=null)fast_ten_gems.setText(SelfInfo.instance().act_ten_gems);
		if(SelfInfo.instance().act_ten_time!=null)fast_ten_time.setText(SelfInfo.instance().act_ten_time);
	}
	@Override
	protected void setWH() {
		
		width = GameApp.dip2px(450.0F);
		height = GameApp.dip2px(300.0F);
	}

	@Override
	protected int getLayout() {
		
		return R.layout.fastbuygoldpop;
	}

	@Override
	protected void initView(View view) {
		fast_six_btn =(Button)view.findViewById(R.id.fast_six_btn);
		fast_ten_btn =(Button)view.findViewById(R.id.fast_ten_btn);
		fast_close_btn =(Button)view.findViewById(R.id.fast_close_btn);
		fast_ten_title =(TextView)view.findViewById(R.id.fast_ten_title);
		fast_ten_coins =(TextView)view.findViewById(R.id.fast_ten_coins);
		fast_ten_gems =(TextView)view.findViewById(R.id.fast_ten_gems);
		fast_ten_time =(TextView)view.findViewById(R.id.fast_ten_time);
		fast_other_buy =(TextView)view.findViewById(R.id.fast_other_buy);
		// The label goes through Html.fromHtml, so any markup in it is rendered rather than shown
		// literally.
		fast_other_buy.setText(Html.fromHtml("使用其他支付>>"));
		
		//设置按钮监听
		fast_six_btn.setOnClickListener(this);
		fast_ten_btn.setOnClickListener(this);
		fast_close_btn.setOnClickListener(this);
		fast_other_buy.setOnClickListener(this);
	}
	
	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		// Anchored to the activity's decor view after the base call, using the caller's gravity
		// and offsets.
		pop.showAtLocation(act.getWindow().getDecorView(), gravity, x, y);
	};

	@Override
	public void onClick(View v){
		switch (v.getId()) {	
		case R.id.fast_six_btn:
			// This button only shows a tip and leaves the purchase window open.
			new CommTipPop(act, "亲，短信支付功能暂时关闭,请使用其它支付方式！", true).show();
			break;
		case R.id.fast_ten_btn:
			 // The window closes before UCPay.startPay is called with the activity, the fixed
			 // arguments 2 and 10, and the offer title, which may be null.
			 this.dismiss();
			UCPay.startPay(act, 2, 10, SelfInfo.instance().act_ten_title);
			break;
		case R.id.fast_close_btn:
			this.dismiss();
			break;
		default:
			break;
		}
	}

}
