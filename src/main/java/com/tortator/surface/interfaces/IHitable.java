package com.tortator.surface.interfaces;

/**
 * Something on the canvas that can be hit by a touch and then receives the rest of the gesture.
 * Coordinates are canvas units.
 */
public interface IHitable {

	/**
	 * The object under the point, or null.
	 */
	IHitable hit(float x, float y);

	void onTouchDown(float x, float y);

	void onTouchMove(float x, float y);

	void onTouchUp(float x, float y);
}
