/*
 * Turns bet amounts into chip sprites that fly to one of the betting areas. nextChips fills a
 * shared list with chip image paths by greedy breakdown. initAreasChip, othersChipIn and chipIn
 * then make a sprite for each path, place it at a start point and animate it to a random spot in
 * the target area. reset recycles and removes every chip.
 */
package com.garsanex.millionroom.game;

import android.graphics.Canvas;

import com.teltania.ttznm.game.data.RoomPos;
import com.tortator.surface.scene.Group;
import com.garsanex.million.game.widget.MillionChipSprite;

import java.util.ArrayList;

public class MillionChipMgr extends Group {
	/**
	 * Scratch list that each nextChips call rebuilds; callers read it right afterwards, so it
	 * holds only the latest breakdown.
	 */
	private ArrayList<String> nextChips = new ArrayList<String>();

	public MillionChipMgr(MillionManagerSurface gm) {
		super(false);
	}
	
	@Override
	public void drawFrame(Canvas canvas, float detalTime) {
		super.drawFrame(canvas, detalTime);
	}
	
	/**
	 * Index i is the area; chips start inside area i and animate to another random point in the
	 * same area, and an amount under 100 adds no chips.
	 */
	public void initAreasChip(long[] investMoneys){
		for(int i=0;i<investMoneys.length;i++){
			nextChips(investMoneys[i]);
			for(int j=0;j<nextChips.size();j++){
				MillionChipSprite chip = new MillionChipSprite(nextChips.get(j) );
				chip.resetPosition(getChipX(i), getChipY());
				children.add(chip);
				chip.setDealAnim(getChipX(i), getChipY(), false);
			}
		}
	}
	
	/**
	 * cid selects the seat's chip origin; areas with an amount of zero or less are skipped.
	 */
	public void othersChipIn(int[] investMoneys, int cid) {
		for(int i=0;i<investMoneys.length;i++){
			if(investMoneys[i]>0){// >0才显示
				nextChips(investMoneys[i]);
				for(int j=0;j<nextChips.size();j++){
					MillionChipSprite chip = new MillionChipSprite(nextChips.get(j));
					chip.resetPosition(RoomPos.CHIPS_START_X[cid], RoomPos.CHIPS_START_Y[cid]);
					children.add(chip);
					chip.setDealAnim(getChipX(i), getChipY(), false);
				}
			}
			
		}
	}

	/**
	 * cid picks the seat the chips fly from, and area picks the target area.
	 */
	public void chipIn(int cid, int money, int area){
		nextChips(money);
		for(int i=0;i<nextChips.size();i++){
			if(nextChips.get(i)!=null){
				MillionChipSprite chip = new MillionChipSprite(nextChips.get(i));
				// Starts 8 below the seat's chip origin, unlike othersChipIn, which starts at the
				// origin itself.
				chip.resetPosition(RoomPos.CHIPS_START_X[cid], RoomPos.CHIPS_START_Y[cid]+8);
				children.add(chip);
				chip.setDealAnim(getChipX(area), getChipY(), false);
			}
		}
	}
	
	/**
	 * Greedy breakdown: at each step it takes the largest denomination that fits, up to 16 chips,
	 * and stops once less than 100 remains. 1,350,000 gives 1,000,000 + 200,000 + 100,000 +
	 * 50,000, which is four chips; 100,000,000 gives sixteen 5,000,000 chips, and the rest is not
	 * drawn.
	 */
	private void nextChips(long money){
		// The lock covers only the rebuild; callers iterate the list after it has been released.
		synchronized (nextChips) {
			nextChips.clear();
			for(int i=0; i<16; i++){
				if(money>=5000000){
					nextChips.add("room/chips/chip_5000000.png");
					money -=5000000;
				}else if(money >= 2000000){
					nextChips.add("room/chips/chip_2000000.png");
					money -=2000000;
				}else if(money >= 1000000){
					nextChips.add("room/chips/chip_1000000.png");
					money -=1000000;
				}else if(money >= 800000){
					nextChips.add("room/chips/chip_800000.png");
					money -=800000;
				}else if(money >= 500000){
					nextChips.add("room/chips/chip_500000.png");
					money -=500000;
				}else if(money >= 200000){
					nextChips.add("room/chips/chip_200000.png");
					money -=200000;
				}else if(money >= 100000){
					nextChips.add("room/chips/chip_100000.png");
					money -=100000;
				}else if(money >= 50000){
					nextChips.add("room/chips/chip_50000.png");
					money -=50000;
				}else if(money >= 20000){
					nextChips.add("room/chips/chip_20000.png");
					money -=20000;
				}else if(money >= 10000){
					nextChips.add("room/chips/chip_10000.png");
					money -=10000;
				}else if(money >= 5000){
					nextChips.add("room/chips/chip_5000.png");
					money -=5000;
				}else if(money >= 1000){
					nextChips.add("room/chips/chip_1000.png");
					money -=1000;
				}else if(money >= 500){
					nextChips.add("room/chips/chip_500.png");
					money -=500;
				}else if(money >= 100){
					nextChips.add("room/chips/chip_100.png");
					money -=100;
				}else{
					break;
				}
			}
		}
	}
	
	/**
	 * X is the base, plus a random value in [0, MILLION_CHIP_IN_X_RADOM), plus id times the
	 * margin, so each area is its own band shifted by one margin.
	 */
	private float getChipX(int id){
		return  RoomPos.MILLION_CHIP_IN_X_BASE
				+ (float)((Math.random() * RoomPos.MILLION_CHIP_IN_X_RADOM))
				+ id * RoomPos.MILLION_CHIP_IN_X_MARGIN;
	}
	
	private float getChipY(){
		return RoomPos.MILLION_CHIP_IN_Y_BASE
				+ (float)((Math.random() * RoomPos.MILLION_CHIP_IN_Y_RADOM));

	}
	
	public void reset(){
		// Each child is recycled before the list is cleared, under the children lock.
		synchronized (children) {
			for(int i=0;i<children.size();i++){
				children.get(i).recycle();
			}
			children.clear();
		}
	}
	
}
