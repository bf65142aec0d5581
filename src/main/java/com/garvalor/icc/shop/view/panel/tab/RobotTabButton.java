/*
 * Supplies the robot tab: the robot drawables when unselected, the robot_effect drawables when
 * selected, a _2x variant as the background in each state, and a robot label.
 */
package com.garvalor.icc.shop.view.panel.tab;

import android.content.Context;
import android.util.AttributeSet;

import com.garvalor.icc.shop.view.activity.R;

public class RobotTabButton extends AbstractTabButton {

    public RobotTabButton(Context context) {
        super(context);
    }

    public RobotTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getNormalBackageGround() {
        return R.drawable.icc_shop_robot_2x;
    }

    @Override
    public int getNormalIcon() {
        return R.drawable.icc_shop_robot;
    }

    @Override
    public int getPressBackageGround() {
        return R.drawable.icc_shop_robot_effect_2x;
    }

    @Override
    public int getPressIcon() {
        return R.drawable.icc_shop_robot_effect;
    }

    /**
     * The base class prefixes this label with a space when it builds the TextView.
     */
    @Override
    public String getText() {
        return "沃宝机器人";
    }
}
