package com.teltania.ttznm.game;

import com.tortator.surface.scene.Group;

/**
 * Layer for gift animations between seats. The three-card protocol sends no gifts, so it stays
 * empty.
 */
public class GiftAnmiMgr extends Group {
	public GiftAnmiMgr(ManagerSurface mgr) {
		super(false);
	}
}
