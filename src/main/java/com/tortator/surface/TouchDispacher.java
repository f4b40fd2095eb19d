package com.tortator.surface;

import android.view.MotionEvent;

import com.tortator.surface.interfaces.IHitable;

/**
 * Hands the activity's touches to the room canvas: the sprite hit on DOWN gets the rest of the
 * gesture, in canvas coordinates.
 */
public class TouchDispacher {

	private BaseRenender render;
	private IHitable target;

	public TouchDispacher() {
	}

	void setRender(BaseRenender render) {
		this.render = render;
	}

	public boolean onTouchEvent(MotionEvent e) {
		BaseRenender r = render;
		if (r == null) {
			return true;
		}
		float x = r.toCanvasX(e.getX());
		float y = r.toCanvasY(e.getY());
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				target = r.getStage().hit(x, y);
				if (target != null) {
					target.onTouchDown(x, y);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (target != null) {
					target.onTouchMove(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				IHitable t = target;
				target = null;
				if (t != null) {
					t.onTouchUp(x, y);
				}
				break;
		}
		return true;
	}
}
