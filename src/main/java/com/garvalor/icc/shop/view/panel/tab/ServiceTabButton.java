/*
 * Supplies the human-agent tab: the service drawables when unselected, the service_effect
 * drawables when selected, a _2x variant as the background in each state, and the label meaning
 * "human customer service".
 */
package com.garvalor.icc.shop.view.panel.tab;

import android.content.Context;
import android.util.AttributeSet;

import com.garvalor.icc.shop.view.activity.R;

public class ServiceTabButton extends AbstractTabButton {

    public ServiceTabButton(Context context) {
        super(context);
    }

    public ServiceTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getNormalBackageGround() {
        return R.drawable.icc_shop_service_2x;
    }

    @Override
    public int getNormalIcon() {
        return R.drawable.icc_shop_service;
    }

    @Override
    public int getPressBackageGround() {
        return R.drawable.icc_shop_service_effect_2x;
    }

    @Override
    public int getPressIcon() {
        return R.drawable.icc_shop_service_effect;
    }

    /**
     * The base class prefixes this label with a space when it builds the TextView.
     */
    @Override
    public String getText() {
        return "人工客服";
    }
}
