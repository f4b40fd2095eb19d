package com.teltania.ttznm.entity;

/**
 * The lottery draw state held by GameApp.lotteryInfo; the lottery socket fills it.
 */
public class LotteryInfo {
}
