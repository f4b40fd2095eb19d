/*
 * Base for popups drawn over a shared semi-transparent dark background. The constructor asks the
 * subclass for its size and layout, inflates the layout, and builds a PopupWindow that starts
 * non-focusable. It then lets the subclass bind views. Subclasses override showAtLocation, call
 * super to make the window focusable, then show it. dismiss clears focus again, and the dismiss
 * listener forwards to onListenerDismiss.
 */
package com.teltania.ttznm.pop.base;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.tortator.GameApp;
import com.garsanex.bwysz.uc.R;

public abstract class  BaseGrayPop  implements View.OnKeyListener {

	protected PopupWindow pop;	
	protected  int width;
	protected  int height;
	protected RelativeLayout pop_bg;
	private static  ColorDrawable bg = new ColorDrawable(0x70000000);
	public BaseGrayPop(boolean isOut,boolean touchAble) {
		// setWH must run first because the PopupWindow below is built from width and height. Like
		// initView, it runs before the subclass constructor body, so subclass fields are still
		// unset.
		setWH();
		View view = LayoutInflater.from(GameApp.instance()).inflate(getLayout(), null);
		view.setOnKeyListener(this);
		view.setFocusableInTouchMode(true);
		pop = new PopupWindow(view, width, height,true);
		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		pop.update();
		pop.setTouchable(touchAble);
		pop.setBackgroundDrawable(bg);
		pop.setFocusable(false);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				onListenerDismiss();
			}
		});
		initView(view);
		// With isOut the layout must contain a RelativeLayout with id pop_bg, and tapping it
		// dismisses the popup.
		if(isOut){
			pop_bg = (RelativeLayout)view.findViewById(R.id.pop_bg);
			pop_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
	public void show(){
		showAtLocation(Gravity.CENTER, 0, 0);
	}
	public void showAtLocation(int gravity,int x,int y) {
		pop.setFocusable(true);
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
	public void dismiss() {
		if(pop != null && pop.isShowing())
		{
			pop.dismiss();
			pop.setFocusable(false);
		}
	}
	// 设置弹窗的宽和高
	protected abstract void setWH();
	// 获取布局资源ID
	protected abstract int getLayout();
	public void onListenerDismiss(){
		
	}
	protected abstract void initView(View view);
}
