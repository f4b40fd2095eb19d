package com.teltania.ttznm.net.share;

/**
 * Command ids of the dice game's socket. Replies reuse the request's id; the pushes are sent by
 * the server during a round.
 */
public interface DiceCommand {
	/** client: {uid, token}; reply: the round's state */
	int DICE_ENTER = 0x0701;
	/** client: {chip, area}; reply: {code, msg, chip, area, coins} */
	int DICE_POUR = 0x0702;
	/** client: none; reply: {code, msg, coins} */
	int DICE_CLEAR = 0x0703;
	/** client: {coins} added outside the game; reply: {coins} */
	int DICE_UPDATE_MONEY = 0x0704;
	/** client: none, the socket is closed right after */
	int DICE_LEAVE = 0x0705;
	/** push: betting opens {top, time} */
	int DICE_START = 0x0710;
	/** push: room stats {number, total, allcoins} */
	int DICE_STATS = 0x0711;
	/** push: bets closed, the dice roll {first, second} */
	int DICE_ROLL = 0x0712;
	/** push: round result {coins, win, my[], players[], history[]} */
	int DICE_RESULT = 0x0713;
	/** push: kicked or room closed {msg} */
	int DICE_CLOSE = 0x0714;
}
