/*
 * Same popup base as the gray variant, but with a transparent background, and isOut sets whether
 * the window is outside-touchable instead of wiring a background view to dismiss. Subclasses
 * supply size, layout and view binding during construction. They then override showAtLocation to
 * call super, which makes the window focusable, and show the window themselves.
 */
package com.teltania.ttznm.pop.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tortator.GameApp;

public abstract class BasePop implements View.OnKeyListener {

	protected PopupWindow pop;	
	protected  int width;
	protected  int height;
	private static  ColorDrawable bg = new ColorDrawable(Color.TRANSPARENT);
	public BasePop(boolean isOut,boolean touchAble) {
		setWH();
		View view = LayoutInflater.from(GameApp.instance()).inflate(getLayout(), null);
		view.setOnKeyListener(this);
		view.setFocusableInTouchMode(true);
		pop = new PopupWindow(view, width, height,true);
		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop.setOutsideTouchable(isOut);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		pop.update();
		pop.setTouchable(touchAble);
		pop.setBackgroundDrawable(bg);
		pop.setFocusable(false);
		// initView runs inside this constructor, before the subclass constructor body. Any
		// subclass field with an initializer would therefore be reset after initView assigns it.
		initView(view);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				onListenerDismiss();
			}
		});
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
	public void onListenerDismiss(){}
	protected abstract void initView(View view);
}
