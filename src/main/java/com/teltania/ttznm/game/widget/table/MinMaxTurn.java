/*
 * Shows a green label with either the comparable-turn count or the maximum-turn count as
 * current/limit, chosen at construction. setMinMax stores both limits and resets the counter, and
 * setCurrTurn updates the text.
 */
package com.teltania.ttznm.game.widget.table;

import android.graphics.Color;

import com.teltania.ttznm.game.widget.TextSprite;

/**
 * 最小(大)轮数  可比较轮数
 */
public class MinMaxTurn extends TextSprite {

    public static final String MIN_TEXT = "可比轮数: ";
    public static final String MAX_TEXT = "最大轮数: ";

    private boolean isMin = true; // true : min ; false : max
    private int min = 0;
    private int max = 0;
    private int currTurn = 0;

    public MinMaxTurn(boolean isMin) {
        this.isMin = isMin;
        size = 14;
        isBold = true;
        color = Color.argb(0xA0, 0x58, 0xce, 0x4f);
    }

    public void setMinMax(int min, int max) {
        this.min = min;
        this.max = max;
        reset();
    }

    public void setCurrTurn(int turn) {
        this.currTurn = turn;
        if(isMin) {
            // Past the minimum the text stops changing while currTurn still advances: with min 3,
            // setCurrTurn(3) shows "3/3" and a later setCurrTurn(4) keeps that text.
            if(turn <= min) {
                text = MIN_TEXT + currTurn + "/" + min;
            }
        }else {
            text = MAX_TEXT+ currTurn+"/"+max;
        }
    }

    public int getCurrTurn() {
        return this.currTurn;
    }

    public void reset() {
        currTurn = 0;
        if(isMin) {
            text = MIN_TEXT + currTurn+"/"+min;
        }else {
            text = MAX_TEXT + currTurn+"/"+max;
        }
    }
}
