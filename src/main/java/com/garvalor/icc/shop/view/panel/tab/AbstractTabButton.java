/*
 * Builds a tab button as a LinearLayout holding an icon followed by a text label, with drawables
 * and label text supplied by subclasses. Both constructors store the context and then call init,
 * which applies the normal background and icon. setSelected then swaps between the pressed
 * drawables with white text and the normal drawables with black text.
 */
package com.garvalor.icc.shop.view.panel.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AbstractTabButton extends LinearLayout {
    private Context context;
    private ImageView icon;
    private TextView text;

    public AbstractTabButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AbstractTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Runs from the constructors, so the subclass getters are called before any subclass fields
     * are initialised; they must return constants, as the three subclasses here do.
     */
    private void init() {
        setBackgroundResource(getNormalBackageGround());
        icon = new ImageView(context);
        icon.setBackgroundResource(getNormalIcon());

        text = new TextView(context);
        // The leading space separates the label from the icon; setTextSize(float) takes scaled
        // pixels.
        text.setText(" " + getText());
        text.setTextSize(14);

        addView(icon);
        addView(text);
    }

    @Override
    public void setSelected(boolean b) {
        if (b) {
            setBackgroundResource(getPressBackageGround());
            icon.setBackgroundResource(getPressIcon());
            text.setTextColor(Color.WHITE);
        } else {
            setBackgroundResource(getNormalBackageGround());
            icon.setBackgroundResource(getNormalIcon());
            text.setTextColor(Color.BLACK);
        }
    }

    /**
     * Subclasses return drawable resource ids for the unselected and selected states, plus the
     * label text.
     */
    public abstract int getNormalBackageGround();

    public abstract int getNormalIcon();

    public abstract int getPressBackageGround();

    public abstract int getPressIcon();

    public abstract String getText();
}
