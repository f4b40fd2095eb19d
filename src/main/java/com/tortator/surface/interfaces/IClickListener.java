package com.tortator.surface.interfaces;

import com.tortator.surface.scene.Sprite;

/**
 * Told when a canvas button is released on itself.
 */
public interface IClickListener {

	void onCLick(Sprite s);
}
