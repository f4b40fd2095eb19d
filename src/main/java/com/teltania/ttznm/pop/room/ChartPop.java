/*
 * Builds a standalone full-screen popup that wraps a caller-supplied view inside the trend_chart
 * layout. It adds a 40dp back button in the top-left corner and shows the popup centred over the
 * activity's window. It does not extend BasePop; it creates its own focusable PopupWindow with a
 * shared translucent backdrop. A back-button click, any key on the wrapped view, or, when enabled,
 * a tap on its pop_bg child closes it.
 */
package com.teltania.ttznm.pop.room;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.tortator.GameApp;
import com.garsanex.bwysz.ActGameLand;
import com.garsanex.bwysz.uc.R;

public class ChartPop implements View.OnKeyListener {
	private static final int BG = 0x90000000;

	/**
	 * Static, so one ColorDrawable instance is shared as the backdrop of every ChartPop.
	 */
	private static ColorDrawable bg = new ColorDrawable(BG);

	protected PopupWindow pop;

	protected RelativeLayout pop_bg;
	
	protected int width;
	protected int height;

	private Context context;

	private ViewGroup main;
	private Button back;

	public ChartPop(Context context, boolean isOut, boolean touchAble, View view) {
		// setWH runs before context is assigned, so an override cannot use context or the views
		// built below.
		setWH();

		this.context = context;
		back = new Button(context);
		// context must be an Activity, since both the inflater here and show() cast it.
		main = (ViewGroup) ((Activity) context).getLayoutInflater().inflate(R.layout.trend_chart, null);

		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(rl);
		// The caller's view is forced to fill the parent, and any background it had is replaced.
		view.setBackgroundColor(Color.argb(0XAA, 0X2A, 0X1C, 0X11));

		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(GameApp.dip2px(40.0F), GameApp.dip2px(40.0F));
		rp.setMargins(GameApp.dip2px(8.0F), GameApp.dip2px(8.0F), 0, 0);
		back.setLayoutParams(rp);
		back.setBackgroundResource(R.drawable.room_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		main.addView(view);
		main.addView(back);

		view.setFocusableInTouchMode(true);

		// The focusable flag passed here lets the popup take key events, which the key listener
		// below depends on.
		pop = new PopupWindow(main, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		pop.setAnimationStyle(android.R.style.Animation_Dialog);

		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		pop.update();
		pop.setTouchable(touchAble);
		pop.setBackgroundDrawable(bg);

		pop.setFocusable(true);

		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Fires for any key event, down or up, so the first key press closes the popup.
				pop.dismiss();
				return true;
			}
		});

		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				onListenerDismiss();
			}
		});

		initView(view);

		// When isOut is set, the wrapped view must contain a RelativeLayout with id pop_bg, which
		// is looked up after initView runs.
		if (isOut) {
			pop_bg = (RelativeLayout) view.findViewById(R.id.pop_bg);
			pop_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	protected void setWH() {
		width = GameApp.dip2px(-1.0F);
		height = GameApp.dip2px(-1.0F);
	};

	protected void initView(View view) {
	};

	public void show() {

		pop.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		dismiss();
		return true;
	}

	public void dismiss() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	public void onListenerDismiss() {

		if (GameApp.instance().currentAct instanceof ActGameLand) {

			ActGameLand currentAct = (ActGameLand) GameApp.instance().currentAct;

		}

	};
}
