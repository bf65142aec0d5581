/*
 * Builds the fourth guide page and plays its entrance animation. getGuideView inflates the layout,
 * sizes the title image and the central layout from the screen width, hides the four icons and
 * wires the submit button. startAnimation uses the views that getGuideView stored in fields, so it
 * must be called after it. On Honeycomb and later, the main image fades out, then the icons appear
 * one after another.
 */
package com.melrolix.unicom.separatemodule.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.melrolix.unicom.basic.ui.MainActivity;
import com.melrolix.unicom.ui.R;

public class GuideView04 {

	private Activity activityContext;
	private View contentView;
	private ImageView mainImage;
	private ImageView icon01,icon02,icon03,icon04;
	private Button submitButton;	
	private ImageView titleImage;
	private RelativeLayout viewLayout;

	public GuideView04(Activity context){
		this.activityContext = context;
	}

	/**
	 * 
	 * 获取View
	 * 
	 */
	public View getGuideView(){
		// Inflated with no parent, so the caller must attach the returned view itself.
		contentView = activityContext.getLayoutInflater().inflate(
				R.layout.welcome_guide_view_04, null);
		mainImage = (ImageView)contentView.findViewById(R.id.welcome_guide_view04_img);
		icon01 = (ImageView)contentView.findViewById(R.id.welcome_guide_view04_icon01);
		icon02 = (ImageView)contentView.findViewById(R.id.welcome_guide_view04_icon02);
		icon03 = (ImageView)contentView.findViewById(R.id.welcome_guide_view04_icon03);
		icon04 = (ImageView)contentView.findViewById(R.id.welcome_guide_view04_icon04);
		titleImage = (ImageView)contentView.findViewById(R.id.welcome_guide_view04_titleimage);

		viewLayout = (RelativeLayout)contentView.findViewById(R.id.welcome_guide_view04_layout);

		DisplayMetrics dm = new DisplayMetrics();
		activityContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 屏幕宽
		int screenWidth = dm.widthPixels;

		// The cast requires the title image's parent in the layout to be a LinearLayout; any other
		// parent throws ClassCastException.
		LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams)titleImage.getLayoutParams();
		// On a 1080-pixel screen at density 3: 1080*3/5 = 648, minus dip2px(20) = 60, gives 588.
		// The height is then 588*99/348 = 167 by integer division.
		titleParams.width = screenWidth*3/5-dip2px(20);
		titleParams.height = titleParams.width *99/348;

		titleImage.setLayoutParams(titleParams);

		// The cast requires viewLayout's parent to be a RelativeLayout. With the same screen, the
		// width is 648 - 120 = 528 and the height is 528*511/293 = 920.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)viewLayout.getLayoutParams();
		layoutParams.width = screenWidth*3/5-dip2px(40);
		layoutParams.height = layoutParams.width *511/293;

		viewLayout.setLayoutParams(layoutParams);

		// Icons start hidden so they do not flash at full size before startAnimation reveals them.
		icon01.setVisibility(View.INVISIBLE);

		icon02.setVisibility(View.INVISIBLE);
		icon03.setVisibility(View.INVISIBLE);
		icon04.setVisibility(View.INVISIBLE);

		submitButton = (Button)contentView.findViewById(R.id.welcome_guide_view04_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainActivityIntent = new Intent(activityContext,MainActivity.class);
				activityContext.startActivity(mainActivityIntent);
				// Finishing the guide activity after launching MainActivity keeps Back from
				// returning to the guide.
				activityContext.finish();				
			}
		});

		return contentView;
	}

	/**
	 * 开始动画
	 */
	public void startAnimation(){


		// Before Honeycomb there is no animation: the icons are shown in their final state and the
		// method returns.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			icon01.setVisibility(View.VISIBLE);
			icon02.setVisibility(View.VISIBLE);
			icon03.setVisibility(View.VISIBLE); 
			icon04.setVisibility(View.VISIBLE);
			return ;
		}else{
			// Hiding the icons again lets a repeated call replay the sequence from hidden.
			icon01.setVisibility(View.INVISIBLE);
			icon02.setVisibility(View.INVISIBLE);
			icon03.setVisibility(View.INVISIBLE); 
			icon04.setVisibility(View.INVISIBLE);
		}


		// Fades the main image from opaque to transparent over 800 ms. It stays at alpha 0
		// afterwards.
		ValueAnimator alphaVa = ValueAnimator.ofFloat(1, 0);
		alphaVa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float animationValue = (Float) animation.getAnimatedValue();
				ViewHelper.setAlpha(mainImage, animationValue);
			}
		});		
		alphaVa.setDuration(800);
		alphaVa.setInterpolator(new LinearInterpolator());  

		ValueAnimator scalVa1 = ValueAnimator.ofFloat(0, 1);
		scalVa1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Visibility is set inside the update callback, so each icon appears only once its
				// own step begins.
				icon01.setVisibility(View.VISIBLE);
				float animationValue = (Float) animation.getAnimatedValue();
				ViewHelper.setScaleX(icon01, animationValue);
				ViewHelper.setScaleY(icon01, animationValue);

				// At value 0 the offset is (0.2*width, -0.2*height); for a 100-pixel icon that is
				// (20, -20). It shrinks to (0, 0) as the scale reaches 1.
				ViewHelper.setTranslationX(icon01, icon01.getWidth() * (1-animationValue) * (0.2f));
				ViewHelper.setTranslationY(icon01, icon01.getHeight() * (animationValue-1) * (0.2f));

			}
		});		
		scalVa1.setDuration(300);
		scalVa1.setInterpolator(new LinearInterpolator());  

		ValueAnimator scalVa2 = ValueAnimator.ofFloat(0, 1);
		scalVa2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				icon02.setVisibility(View.VISIBLE);
				float animationValue = (Float) animation.getAnimatedValue();
				// Same grow-in as icon01, but with half the offset: 0.1 of the icon's size.
				ViewHelper.setTranslationX(icon02, icon02.getWidth() * (1-animationValue) * (0.1f));
				ViewHelper.setTranslationY(icon02, icon02.getHeight() * (animationValue-1) * (0.1f));
				ViewHelper.setScaleX(icon02, animationValue);
				ViewHelper.setScaleY(icon02, animationValue);
			}
		});		
		scalVa2.setDuration(300);
		scalVa2.setInterpolator(new LinearInterpolator());  

		ValueAnimator scalVa3 = ValueAnimator.ofFloat(0, 1);
		scalVa3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				icon03.setVisibility(View.VISIBLE);

				float animationValue = (Float) animation.getAnimatedValue();
				ViewHelper.setTranslationX(icon03, icon03.getWidth() * (1-animationValue) * (0.2f));
				ViewHelper.setTranslationY(icon03, icon03.getHeight() * (animationValue-1) * (0.2f));
				ViewHelper.setScaleX(icon03, animationValue);
				ViewHelper.setScaleY(icon03, animationValue);
			}
		});		
		scalVa3.setDuration(300);
		scalVa3.setInterpolator(new LinearInterpolator()); 

		ValueAnimator tranVa = ValueAnimator.ofFloat(0, 1);
		tranVa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				icon04.setVisibility(View.VISIBLE);
				float animationValue = (Float) animation.getAnimatedValue();
				// Slides in without scaling, starting 1.7 icon sizes to the left and below its
				// place. A 50-pixel icon starts at (-85, 85).
				ViewHelper.setTranslationX(icon04, icon04.getWidth() * (animationValue-1) * 1.7f);
				ViewHelper.setTranslationY(icon04, icon04.getHeight() *  (1-animationValue) * 1.7f);
			}
		});		
		tranVa.setDuration(1000);
		tranVa.setInterpolator(new LinearInterpolator()); 
		AnimatorSet bouncer = new AnimatorSet();  
		// The chain runs alphaVa, scalVa2, scalVa1, scalVa3, then tranVa, each starting after the
		// previous ends: 800+300+300+300+1000 = 2700 ms in all.
		bouncer.play(alphaVa).before(scalVa2);  
		bouncer.play(scalVa1).after(scalVa2);  
		bouncer.play(scalVa3).after(scalVa1);  
		bouncer.play(tranVa).after(scalVa3);  
		bouncer.start();  
	}

	public int dip2px(float dipValue) {
		final float scale = activityContext.getResources()
				.getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 20 dp at density
		// 1.5 gives 30.5, which becomes 30.
		return (int) (dipValue * scale + 0.5f);
	}

}
