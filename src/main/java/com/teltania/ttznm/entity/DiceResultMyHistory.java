package com.teltania.ttznm.entity;

/**
 * One of my bets in a dice round's result.
 */
public class DiceResultMyHistory {
	/** the bet item, e.g. "大" or "7点" */
	public String jiangxiang;
	/** odds: the payout is chouma * beilv on a win */
	public int beilv;
	/** stake */
	public int chouma;
	/** payout, 0 on a loss */
	public int jiangjin;
}
