/*
 * Shows one bold green label, either the base stake ("底注") or the current amount ("当前"), chosen in
 * the constructor; setBaseChip stores the stake and rewrites the text, and setNow changes only the
 * current-amount variant.
 */
package com.teltania.ttznm.game.widget.table;

import android.graphics.Color;

import com.teltania.ttznm.game.widget.TextSprite;

/**
 * 底注 和 当前
 */
public class BaseNowChip extends TextSprite {
    private boolean isBase = true; // true : 底注 ; false: 当前
    private int baseChip = 0;

    public BaseNowChip(boolean isBase) {
        this.isBase = isBase;
        size = 14;
        isBold = true;
        color = Color.argb(0xA0, 0x58, 0xce, 0x4f);
    }

    public void setBaseChip(int baseChip) {
        this.baseChip = baseChip;
        reset();
    }

    /**
     * Ignored on a base-stake label, so that label keeps the stake set through setBaseChip.
     */
    public void setNow(int num) {
        if(!isBase) {
            text = "当前: "+ num;
        }
    }

    /**
     * Both variants start from baseChip, so the current-amount label shows the stake until setNow
     * is called.
     */
    public void reset() {
        if(isBase) {
            text = "底注: " + baseChip;
        }else {
            text = "当前: "+baseChip;
        }
    }
}
