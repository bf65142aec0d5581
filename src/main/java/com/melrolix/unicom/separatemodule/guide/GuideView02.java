/*
 * Builds the second welcome-guide page and animates its three icons into place. getGuideView
 * inflates the layout, caches its views, sizes the title image and the picture area from the
 * screen width, and hides the icons; it must be called before startAnimation. On API levels below
 * Honeycomb, startAnimation just shows the icons. Otherwise it fades the main image out, then
 * grows the icons one after another from zero scale while sliding each from an offset back to its
 * laid-out position, chaining the animators in an AnimatorSet.
 */
package com.melrolix.unicom.separatemodule.guide;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.melrolix.unicom.ui.R;

public class GuideView02{
	private Activity activityContext;
	private View contentView;
	
	private RelativeLayout viewLayout;
	private ImageView titleImage;
	private ImageView mainImage;
	private ImageView icon01;
	private ImageView icon02;
	private ImageView icon03;
	
	public GuideView02(Activity pageNavigator) {
		activityContext = pageNavigator;
	}

	public View getGuideView() {
		contentView = activityContext.getLayoutInflater().inflate(R.layout.welcome_guide_view_02, null);
		
		mainImage = (ImageView) contentView.findViewById(R.id.welcome_guide_view02_img);
		icon01 = (ImageView) contentView.findViewById(R.id.welcome_guide_view02_icon01);
		icon02 = (ImageView) contentView.findViewById(R.id.welcome_guide_view02_icon02);
		icon03 = (ImageView) contentView.findViewById(R.id.welcome_guide_view02_icon03);
		titleImage = (ImageView) contentView.findViewById(R.id.welcome_guide_view02_titleimage);
		viewLayout = (RelativeLayout) contentView.findViewById(R.id.welcome_guide_view02_layout);
		
		DisplayMetrics dm = new DisplayMetrics();
		activityContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleImage.getLayoutParams();
		lp.width = screenWidth*3/5 - dip2px(20);
		lp.height = lp.width * 99 / 348;
		titleImage.setLayoutParams(lp);
		
		// Keeps a 293:511 width-to-height ratio, 20dp narrower than the title. On a 1080 px screen
		// at density 3 the width is 648 - 120 = 528 and the height 528 * 511 / 293 = 920. Both
		// casts assume the parents are LinearLayouts.
		lp = (LinearLayout.LayoutParams) viewLayout.getLayoutParams();
		lp.width = screenWidth*3/5 - dip2px(40);
		lp.height = lp.width * 511 / 293;
		viewLayout.setLayoutParams(lp);
		 
		// Hidden until startAnimation reveals them.
		icon01.setVisibility(View.INVISIBLE);
		icon02.setVisibility(View.INVISIBLE);
		icon03.setVisibility(View.INVISIBLE);
		
		return contentView;
	}
	
	public void startAnimation(){
		// Below Honeycomb the icons are shown in their final state with no animation.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			icon01.setVisibility(View.VISIBLE);
			icon02.setVisibility(View.VISIBLE);
			icon03.setVisibility(View.VISIBLE);
		}else{
			// Re-hiding lets the sequence replay; each update listener makes its icon visible
			// again on its first frame, so an icon stays unseen until its own animator starts.
			icon01.setVisibility(View.INVISIBLE);
			icon02.setVisibility(View.INVISIBLE);
			icon03.setVisibility(View.INVISIBLE);
			
			// Fades mainImage from opaque to transparent; it is left at alpha 0 when the set ends.
			ValueAnimator alphaVa = ValueAnimator.ofFloat(1.0f, 0.0f);  
			alphaVa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {  
					float value = (Float) animation.getAnimatedValue();
					
					ViewHelper.setAlpha(mainImage, value);  
				}  
			});
			alphaVa.setDuration(800);  
			alphaVa.setInterpolator(new LinearInterpolator());
	
			ValueAnimator scalVa1 = ValueAnimator.ofFloat(0.0f, 1.0f);
			scalVa1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) { //0 ~ 1
					icon01.setVisibility(View.VISIBLE);
					
					float value = (Float) animation.getAnimatedValue();
					ViewHelper.setScaleX(icon01, value);
					ViewHelper.setScaleY(icon01, value);
					// At value 0 the icon is zero-scale, 0.6 of its width to the right and 0.1 of
					// its height up; offsets shrink linearly to none at value 1. For example, a
					// 100 px wide icon at value 0.5 is half size and 30 px right.
					ViewHelper.setTranslationX(icon01, icon01.getWidth() * (1 - value) * 0.6f);
					ViewHelper.setTranslationY(icon01, icon01.getHeight() * (value - 1.0f) * 0.1f);
				}
			});
			scalVa1.setDuration(300);  
			scalVa1.setInterpolator(new LinearInterpolator());
			
			ValueAnimator scalVa2 = ValueAnimator.ofFloat(0.0f, 1.0f);
			scalVa2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) { //0 ~ 1
					icon02.setVisibility(View.VISIBLE);
					
					float value = (Float) animation.getAnimatedValue();
					// icon02 starts one full width to the left and 0.8 of its height up, reaching
					// its place after 400 ms.
					ViewHelper.setTranslationX(icon02, icon02.getWidth() * (value - 1));
					ViewHelper.setTranslationY(icon02, icon02.getHeight() * (value - 1) * 0.8f);
					ViewHelper.setScaleX(icon02, value);
					ViewHelper.setScaleY(icon02, value);
				}
			});
			scalVa2.setDuration(400);  
			scalVa2.setInterpolator(new LinearInterpolator());
			
			ValueAnimator scalVa3 = ValueAnimator.ofFloat(0.0f, 1.0f);
			scalVa3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) { //0 ~ 1
					icon03.setVisibility(View.VISIBLE);
		
					float value = (Float) animation.getAnimatedValue();
					// icon03 starts one width to the right and 1.7 of its height up.
					ViewHelper.setTranslationX(icon03, icon03.getWidth() * (1 - value));
					ViewHelper.setTranslationY(icon03, icon03.getHeight() * (value-1) * 1.7f);
					ViewHelper.setScaleX(icon03, value);
					ViewHelper.setScaleY(icon03, value);
				}
			});
			scalVa3.setDuration(400);  
			scalVa3.setInterpolator(new LinearInterpolator());
			
			// Each animator is tied to the end of the previous one: fade 800 ms, icon01 300 ms,
			// icon02 400 ms, icon03 400 ms, 1900 ms in all.
			AnimatorSet bouncer = new AnimatorSet();
			bouncer.play(alphaVa).before(scalVa1);
			bouncer.play(scalVa2).after(scalVa1);
			bouncer.play(scalVa3).after(scalVa2);
	        bouncer.start();
		}
	}
	
	/**根据手机的分辨率从 dp 的单位 转成为 px(像素)*/
	public int dip2px(float dpValue) { 
		  // Rounds to the nearest pixel, e.g. 40dp at density 2.75 gives 110 + 0.5, truncated to
		  // 110 px.
		  final float scale = activityContext.getResources().getDisplayMetrics().density;  
		  return (int) (dpValue * scale + 0.5f);  
	}
}
