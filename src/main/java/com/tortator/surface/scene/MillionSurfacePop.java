package com.tortator.surface.scene;

/**
 * The million room's chip bar pop-up; canBet and msg tell whether bets are taken now and why not.
 */
public class MillionSurfacePop extends SurfacePop {

	public boolean canBet = true;
	public String msg;

	public MillionSurfacePop(String bgAsset, boolean touchable) {
		super(bgAsset, touchable);
	}
}
