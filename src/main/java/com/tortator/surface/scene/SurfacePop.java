package com.tortator.surface.scene;

/**
 * A pop-up on the canvas: a group over a background image. When touchable, the background takes
 * the touches that miss its children, so nothing under the pop-up gets them.
 */
public class SurfacePop extends Group {

	public SurfacePop(String bgAsset, boolean touchable) {
		super(bgAsset, touchable);
	}
}
