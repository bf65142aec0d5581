/*
 * Restyles the ShareSDK authorization page when it is created: it turns off the pop-up animation
 * and logo and hides both title-bar buttons. The centred title becomes an orange entry with a back
 * icon that finishes the activity when tapped, and the first element of the body's first layout is
 * hidden. dip2px converts dp sizes to pixels for the current screen density.
 */
package com.melrolix.unicom.basic.ui;

import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import com.melrolix.unicom.ui.R;

/**
 * 自定义分享授权adapter的标题栏UI样式
 */
public class CustomShareAuthAdapter extends AuthorizeAdapter{

	@Override
	public void onCreate() {
		super.onCreate();
		disablePopUpAnimation();// 设置暂无标题动画效果
		hideShareSDKLogo();// 设置隐藏SHARESDK超链接
		getTitleLayout().setBackgroundColor(0xfff2f1ef);
		getTitleLayout().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dip2px(50)));
		// 设置隐藏按钮方法
		getTitleLayout().getChildAt(0).setVisibility(View.GONE);// 设置隐藏左侧按钮
		getTitleLayout().getChildAt(1).setVisibility(View.GONE);// 设置隐藏右侧按钮
		TextView tv = getTitleLayout().getTvTitle(); // 获取中间标题
		tv.setPadding(dip2px(15), 0, dip2px(15), 0);
		tv.setTextSize(18);// 设置文字大小
		TextPaint tpaint = tv.getPaint();// 取消粗体
		tpaint.setFakeBoldText(false);
		tv.setTextColor(0xfffe7f05);// 设置文字颜色
		// 添加背景selector效果
		tv.setBackgroundResource(R.drawable.title_textview_selector);
		Drawable drawable=getActivity().getResources().getDrawable(R.drawable.title_back_icon);
		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
		tv.setCompoundDrawablePadding(dip2px(10));// 设置图片和文字间距
		// Keeps the title text already present and adds the prefix in front of it.
		tv.setText("绑定到"+tv.getText());
		tv.setClickable(true);
		tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		LinearLayout c1 = (LinearLayout) getBodyView().getChildAt(0);
		// 隐藏LOGO按钮方法
		c1.getChildAt(0).setVisibility(View.GONE);
	}
	
	/**
	 * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
	 * values to the nearest pixel. For example, 15dp at density 1.5 gives 22.5 + 0.5 = 23.
	 */
	public int dip2px(float dipValue) { 
		final float scale = getActivity().getResources().getDisplayMetrics().density; 
		return (int) (dipValue * scale + 0.5f); 
	}
}
