/*
 * Supplies the online-message tab: the leaveword drawables when unselected, the leaveword_effect
 * drawables when selected, a _2x variant as the background in each state, and the label meaning
 * "online message".
 */
package com.garvalor.icc.shop.view.panel.tab;

import android.content.Context;
import android.util.AttributeSet;

import com.garvalor.icc.shop.view.activity.R;

public class LeavewordTabButton extends AbstractTabButton {

    public LeavewordTabButton(Context context) {
        super(context);
    }

    public LeavewordTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getNormalBackageGround() {
        return R.drawable.icc_shop_leaveword_2x;
    }

    @Override
    public int getNormalIcon() {
        return R.drawable.icc_shop_leaveword;
    }

    @Override
    public int getPressBackageGround() {
        return R.drawable.icc_shop_leaveword_effect_2x;
    }

    @Override
    public int getPressIcon() {
        return R.drawable.icc_shop_leaveword_effect;
    }

    /**
     * The base class prefixes this label with a space when it builds the TextView.
     */
    @Override
    public String getText() {
        return "在线留言";
    }
}
