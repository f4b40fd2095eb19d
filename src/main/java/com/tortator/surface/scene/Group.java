package com.tortator.surface.scene;

import android.graphics.Canvas;

import com.tortator.surface.interfaces.IHitable;

import java.util.ArrayList;

/**
 * A sprite holding other sprites. Children are drawn in the order added (last on top) at their own
 * absolute positions; a hidden group hides them all. Hits go to the topmost child first, so a group
 * that is not touchable itself still passes touches to its children.
 */
public class Group extends Sprite {

	protected ArrayList<Sprite> children = new ArrayList<Sprite>();

	public Group(boolean touchable) {
		super();
		this.touchable = touchable;
	}

	public Group(float sX, float sY, boolean touchable) {
		this(touchable);
		setPosition(sX, sY);
	}

	public Group(int drawId, boolean touchable) {
		super(drawId);
		this.touchable = touchable;
	}

	public Group(String asset, boolean touchable) {
		super(asset);
		this.touchable = touchable;
	}

	/**
	 * Appends s and places it relative to this group: an unplaced sprite lands on the group's
	 * origin.
	 */
	public void addSprite(Sprite s) {
		float x = s.sX;
		float y = s.sY;
		if (s.parent != null) {
			x -= s.parent.sX;
			y -= s.parent.sY;
		}
		s.parent = this;
		s.setPosition(x, y);
		synchronized (children) {
			children.add(s);
		}
	}

	/**
	 * Moves the children placed through addSprite along with the group.
	 */
	@Override
	public void setPosition(float x, float y) {
		float oldX = sX;
		float oldY = sY;
		super.setPosition(x, y);
		for (Sprite s : snapshot()) {
			if (s.parent == this) {
				s.setPosition(s.sX - oldX, s.sY - oldY);
			}
		}
	}

	public void clear() {
		synchronized (children) {
			children.clear();
		}
	}

	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		if (!visiable) {
			return;
		}
		super.drawFrame(canvas, deltaTime);
		for (Sprite s : snapshot()) {
			s.drawFrame(canvas, deltaTime);
		}
	}

	@Override
	public IHitable hit(float x, float y) {
		if (!visiable) {
			return null;
		}
		Sprite[] all = snapshot();
		for (int i = all.length - 1; i >= 0; i--) {
			IHitable h = all[i].hit(x, y);
			if (h != null) {
				return h;
			}
		}
		return super.hit(x, y);
	}

	@Override
	public void recycle() {
		for (Sprite s : snapshot()) {
			s.recycle();
		}
		super.recycle();
	}

	private Sprite[] snapshot() {
		synchronized (children) {
			return children.toArray(new Sprite[children.size()]);
		}
	}
}
