/*
 * Base tab button that builds an icon and a text label in a horizontal row. It toggles between the
 * normal and pressed looks. Subclasses supply only the drawable ids and label text, which this
 * class reads at construction and on each setSelected call.
 */
package com.garvalor.icc.view.panel.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 面板抽象实现
 */
public abstract class AbstractTabButton extends LinearLayout {
	
	private ImageView icon;
	private TextView label ; 
	private Context context;
	
	public AbstractTabButton (Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		initLayout();
	}
	
	/**
	 * This runs from the constructor, before subclass fields are set, so subclass getters must
	 * return constants.
	 */
	private void initLayout(){
		setBackgroundResource(getNormalBackageGround());
		icon = new ImageView(context);
		icon.setBackgroundResource(getNormalIcon());
		label = new TextView(context);
		// The leading space keeps the text off the icon.
		label.setText(" "+getText());
		label.setTextSize(14);
		addView(icon);
		addView(label);
	}
	
	public abstract int getNormalBackageGround();
	public abstract int getPressBackageGround();
	
	
	public abstract int getNormalIcon();
	public abstract int getPressIcon();
	
	public abstract String getText();
	
	@Override
	public void setSelected(boolean selected) {
		if(selected){
			setBackgroundResource(getPressBackageGround());
			icon.setBackgroundResource(getPressIcon());
			// Text colours are in ARGB: white when selected, black otherwise.
			label.setTextColor(0xFFFFFFFF);
		}else{
			setBackgroundResource(getNormalBackageGround());
			icon.setBackgroundResource(getNormalIcon());
			label.setTextColor(0xFF000000);
		}
	}
}
