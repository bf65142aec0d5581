/*
 * Builds the third welcome-guide page. getGuideView inflates the layout, sizes the title and
 * picture area from the screen width with the same ratios as the second page, and hides the single
 * icon. startAnimation needs those cached views: it fades the main image out over 800 ms and then
 * grows the icon into place over another 800 ms, or on API levels below Honeycomb just shows the
 * icon.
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

public class GuideView03{
	private Activity activityContext;
	private View contentView;
	
	private ImageView titleImage;
	private ImageView mainImage;
	private ImageView icon01;
	private RelativeLayout viewLayout;
	
	public GuideView03(Activity pageNavigator) {
		activityContext = pageNavigator;
	}
	
	public View getGuideView() {
		contentView = activityContext.getLayoutInflater().inflate( R.layout.welcome_guide_view_03, null);

		mainImage = (ImageView) contentView.findViewById(R.id.welcome_guide_view03_img);
		icon01 = (ImageView) contentView.findViewById(R.id.welcome_guide_view03_icon01);
		titleImage = (ImageView) contentView.findViewById(R.id.welcome_guide_view03_titleimage);
		viewLayout = (RelativeLayout) contentView.findViewById(R.id.welcome_guide_view03_layout);
		
		DisplayMetrics dm = new DisplayMetrics();
		activityContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleImage.getLayoutParams();
		lp.width = screenWidth*3/5 - dip2px(20);
		lp.height = lp.width * 99 / 348;
		titleImage.setLayoutParams(lp);
		
		// Width is 40dp less than three fifths of the screen, height 511/293 of that; e.g. 480 px
		// at density 1.5 gives 288 - 60 = 228 wide and 228 * 511 / 293 = 397 high.
		lp = (LinearLayout.LayoutParams) viewLayout.getLayoutParams();
		lp.width = screenWidth*3/5 - dip2px(40);
		lp.height = lp.width * 511 / 293;
		viewLayout.setLayoutParams(lp);
		
		icon01.setVisibility(View.INVISIBLE);
		return contentView;
	}
	
	public void startAnimation(){
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			icon01.setVisibility(View.VISIBLE);
		}else{
			// Hidden again so a replay starts from nothing; the listener shows it once scalVa
			// produces frames.
			icon01.setVisibility(View.INVISIBLE);
			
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
	
			ValueAnimator scalVa = ValueAnimator.ofFloat(0.0f, 1.0f);
			scalVa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) { //0 ~ 1
					icon01.setVisibility(View.VISIBLE);
					
					float value = (Float) animation.getAnimatedValue();
					ViewHelper.setScaleX(icon01, value);
					ViewHelper.setScaleY(icon01, value);
					// At value 0 the icon is zero-scale, 0.3 of its width right and 0.2 of its
					// height up; at value 1 it is full size at its laid-out position.
					ViewHelper.setTranslationX(icon01, icon01.getWidth() * (1 - value) * 0.3f);
					ViewHelper.setTranslationY(icon01, icon01.getHeight() * (value - 1) * 0.2f);
				}
			});
			scalVa.setDuration(800);  
			scalVa.setInterpolator(new LinearInterpolator());
			
			AnimatorSet bouncer = new AnimatorSet();
			// scalVa starts only after the fade ends, so a run takes 1600 ms; mainImage stays
			// transparent afterwards.
			bouncer.play(alphaVa).before(scalVa);
	        bouncer.start();
		}
	}
	
	/**根据手机的分辨率从 dp 的单位 转成为 px(像素)*/
    public int dip2px(float dpValue) { 
          // Rounds to the nearest pixel: 20dp at density 1.5 is 30 + 0.5, truncated to 30 px.
          final float scale = activityContext.getResources().getDisplayMetrics().density;  
          return (int) (dpValue * scale + 0.5f);  
    }
}
