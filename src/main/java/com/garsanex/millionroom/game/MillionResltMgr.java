/*
 * Shows a round's outcome as nine MillionResult sprites: children 0 to 3 hold the four results and
 * 4 to 8 the five card types, each built with a reveal delay from delay_time. setResultValue
 * writes from child 0 and setCardType from child 4, and reset sets every child and the cardtypes
 * field back to -1.
 */
package com.garsanex.millionroom.game;

import com.teltania.ttznm.game.data.RoomPos;
import com.tortator.surface.scene.Group;
import com.garsanex.million.game.widget.MillionResult;

public class MillionResltMgr extends Group {

	public MillionResult result1;
	public MillionResult result2;
	public MillionResult result3;
	public MillionResult result4;
	/**
	 * Indices 0 to 4 feed the card types at 1.5; 5 to 8 give the results rising delays of 1.7 to
	 * 2.3.
	 */
	private float delay_time[] = { 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.7f, 1.9f,
			2.1f, 2.3f };
	public MillionResult cardType1;
	public MillionResult cardType2;
	public MillionResult cardType3;
	public MillionResult cardType4;
	public MillionResult cardType5;
	public int[] cardtypes={-1,-1,-1,-1,-1};

	public MillionResltMgr(boolean touchAble) {
		super(touchAble);
		init();
	}

	private void init() {
		result1 = new MillionResult(-1,delay_time[5]);
		result2 = new MillionResult(-1,delay_time[6]);
		result3 = new MillionResult(-1,delay_time[7]);
		result4 = new MillionResult(-1,delay_time[8]);
		cardType1 = new MillionResult(-1,delay_time[0]);
		cardType2 = new MillionResult(-1,delay_time[1]);
		cardType3 = new MillionResult(-1,delay_time[2]);
		cardType4 = new MillionResult(-1,delay_time[3]);
		cardType5 = new MillionResult(-1,delay_time[4]);
		children.add(result1);
		children.add(result2);
		children.add(result3);
		children.add(result4);
		
		children.add(cardType1);
		children.add(cardType2);
		children.add(cardType3);
		children.add(cardType4);
		children.add(cardType5);
		setPosition();
	}

	private void setPosition() {
		for (int i = 0; i < children.size(); i++) {
			// Only child 8, the last card type, gets the fixed spot; the others form rows of four,
			// e.g. child 5 sits at MILLION_RESULT_X[1] plus one margin, on row
			// MILLION_RESULT_Y[1].
			if(i>7){
				children.get(i).setPosition(365,
						120);
			}else{
				children.get(i).setPosition(RoomPos.MILLION_RESULT_X[i/4]+(i%4)*RoomPos.MILLION_RESULT_MARGIN,
						RoomPos.MILLION_RESULT_Y[i/4]);
			}
		}
	}

	public void reset() {
		visiable = false;
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof MillionResult) {
				((MillionResult) children.get(i)).TOTAL_TIME = 0.0f;
				((MillionResult) children.get(i)).setResultValue(-1);
			}
		}
		
		for (int i = 0; i < 5; i++) {
			cardtypes[i]=-1;
		}
	}

	public void setResultValue(int[] cardtypes) {
		// Element i goes to child i, so a four-value array fills result1 to result4; more than
		// nine values run past the children and throw.
		for (int i = 0; i < cardtypes.length; i++) {
			if (children.get(i) instanceof MillionResult) {
				((MillionResult) children.get(i)).setResultValue(cardtypes[i]);
			}
		}
	}

	public void setCardType(int[] cardtypes) {
		visiable = true;
		// Element i is written to child i+4, cardType1 onward; more than five values run past the
		// children and throw.
		for (int i = 0; i < cardtypes.length; i++) {
			if (children.get(i+3) instanceof MillionResult) {
				((MillionResult) children.get(i+4)).setResultValue(cardtypes[i]);
			}
		}
	}
	
}
