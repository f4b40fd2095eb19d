package com.teltania.ttznm.entity;

/**
 * One row of a dice round's winners list.
 */
public class DiceResultPlayer {
	public int paiming;
	public String name;
	public int win;
}
