/*
 * Builds the first welcome-guide page and plays its timeline animation. getGuideView inflates the
 * layout, caches its views in fields, sizes the icon row and title image from the screen width,
 * and hides everything the animation will reveal. It must run before startAnimation, which reads
 * those fields. startAnimation slides a line in from the left over 3000 ms. As the visible part of
 * the line passes three pixel thresholds, it reveals a circle, a preview image and a year image in
 * turn, fading the last two in. Three stage flags make each reveal happen once per run, and
 * startAnimation clears them so the page can be replayed.
 */
package com.melrolix.unicom.separatemodule.guide;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.melrolix.unicom.ui.R;

public class GuideView01{
	private Activity activityContext;
	private View contentView;
	
	private LinearLayout iconLayout;
	private ImageView previewImage01;
	private ImageView previewImage02;
	private ImageView previewImage03;
	private LinearLayout lineLayout;
	private ImageView line;
	private ImageView circle01;
	private ImageView circle02;
	private ImageView circle03;
	private ImageView year2012;
	private ImageView year2013;
	private ImageView year2014;
	private ImageView titleImage;
	
	/**
	 * Set by the update listener once the matching reveal has run, so later frames in the same run
	 * skip it; cleared at the start of every run.
	 */
	private boolean firstStageShown = false;
	private boolean secondStageShown = false;
	private boolean thirdStageShown = false;
	
	public GuideView01(Activity pageNavigator) {
		activityContext = pageNavigator;
	}
	
	/**
	 * Each call creates a new view tree and replaces every cached field, so only the most recently
	 * returned view is driven by startAnimation.
	 */
	public View getGuideView() {
		contentView = activityContext.getLayoutInflater().inflate(R.layout.welcome_guide_view_01, null);

		iconLayout = (LinearLayout) contentView.findViewById(R.id.welcome_guide_view01_iconlayout);
		previewImage01 = (ImageView) contentView.findViewById(R.id.welcome_guide_view01_icon1);
		previewImage02 = (ImageView) contentView.findViewById(R.id.welcome_guide_view01_icon2);
		previewImage03 = (ImageView) contentView.findViewById(R.id.welcome_guide_view01_icon3);
		lineLayout = (LinearLayout) contentView.findViewById(R.id.welcome_guide_view01_linelayout);
		line = (ImageView) contentView.findViewById(R.id.welcome_guide_view01_line);
		
		circle01 = (ImageView) contentView.findViewById(R.id.welcome_guide_view01_circle_01);
		circle02 = (ImageView) contentView.findViewById(R.id.welcome_guide_view01_circle_02);
		circle03 = (ImageView) contentView.findViewById(R.id.welcome_guide_view01_circle_03);
		
		year2012 = (ImageView) contentView.findViewById(R.id.welcome_guide_view01_2012);
		year2013 = (ImageView) contentView.findViewById(R.id.welcome_guide_view01_2013);
		year2014 = (ImageView) contentView.findViewById(R.id.welcome_guide_view01_2014);
		
		titleImage = (ImageView) contentView.findViewById(R.id.welcome_guide_view01_titleimage);
		
		DisplayMetrics dm = new DisplayMetrics();
		activityContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		
		// The cast assumes the icon row's parent is a LinearLayout. Width leaves 30dp of margin;
		// height is one third of the screen minus 50dp, scaled by 163/183, in integer math. On a
		// 1080 px screen at density 3: width 1080 - 90 = 990, height (930 / 3) * 163 / 183 = 276.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iconLayout.getLayoutParams();
		lp.width = screenWidth - dip2px(30);
		lp.height = (screenWidth - dip2px(50)) / 3 * 163 / 183;
		iconLayout.setLayoutParams(lp);
		
		// Three fifths of the screen minus 20dp wide, with height at 99/348 of the width; on the
		// same screen 648 - 60 = 588 wide and 588 * 99 / 348 = 167 high.
		lp = (LinearLayout.LayoutParams) titleImage.getLayoutParams();
		lp.width = screenWidth*3/5 - dip2px(20);
		lp.height = lp.width * 99 / 348;
		titleImage.setLayoutParams(lp);
		
		//动画开始前的各个View的设置
		previewImage01.setVisibility(View.INVISIBLE);
		previewImage02.setVisibility(View.INVISIBLE);
		previewImage03.setVisibility(View.INVISIBLE);
		circle01.setVisibility(View.INVISIBLE);
		circle02.setVisibility(View.INVISIBLE);
		circle03.setVisibility(View.INVISIBLE);
		year2012.setVisibility(View.INVISIBLE);
		year2013.setVisibility(View.INVISIBLE);
		year2014.setVisibility(View.INVISIBLE);
		line.setVisibility(View.INVISIBLE);
		
		return contentView;
	}
	
	public void startAnimation(){
		line.setVisibility(View.VISIBLE);
		
		previewImage01.setVisibility(View.INVISIBLE);
		previewImage02.setVisibility(View.INVISIBLE);
		previewImage03.setVisibility(View.INVISIBLE);
		circle01.setVisibility(View.INVISIBLE);
		circle02.setVisibility(View.INVISIBLE);
		circle03.setVisibility(View.INVISIBLE);
		year2012.setVisibility(View.INVISIBLE);
		year2013.setVisibility(View.INVISIBLE);
		year2014.setVisibility(View.INVISIBLE);
		firstStageShown = false;
		secondStageShown = false;
		thirdStageShown = false;
		
		// Thresholds are lengths along the line in pixels and come from measured widths, so they
		// depend on the page having been laid out; before that every getWidth is 0. Example with
		// lineLayout 990 px, circles 30 px and density 3: w1 = (990 - 60) / 6 - 45 + 15 = 125, w2
		// = 495 - 45 + 15 = 465, w3 = 990 - 155 + 15 - 45 = 805.
		final float w1 = (lineLayout.getWidth() - dip2px(20)) / 6 - dip2px(15) + circle01.getWidth() / 2;
		final float w2 = lineLayout.getWidth() / 2 - dip2px(15) + circle02.getWidth() / 2;
		final float w3 = lineLayout.getWidth() - (lineLayout.getWidth() - dip2px(20)) / 6 + circle03.getWidth() / 2 - dip2px(15);
		// One Animation instance per stage, shared by that stage's preview and year images so both
		// fade together.
		final Animation anim1 = AnimationUtils.loadAnimation(activityContext, R.anim.guide_view01_alpha);
		final Animation anim2 = AnimationUtils.loadAnimation(activityContext, R.anim.guide_view01_alpha);
		final Animation anim3 = AnimationUtils.loadAnimation(activityContext, R.anim.guide_view01_alpha);
		// The value runs from -1 to 0, so the line's translation goes from one full width left of
		// its position back to zero.
		ValueAnimator va = ValueAnimator.ofFloat(-1.0f, 0.0f);  
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  
		    @Override
		    public void onAnimationUpdate(ValueAnimator animation) {  
		        float value = (Float) animation.getAnimatedValue();
				// Visible length of the line is width * (1 + value). For a 990 px line at value
				// -0.5 it is 495 px, which lies in [w2, w3) with the thresholds above and so
				// triggers the second stage.
				float lineWidth = line.getWidth() * (1 + value);
		        ViewHelper.setTranslationX(line, value * line.getWidth()); 
		        
		        //第一个显示
		        if (lineWidth >= w1 && lineWidth < w2 && !firstStageShown) {
		        	circle01.setVisibility(View.VISIBLE);
		        	previewImage01.setVisibility(View.VISIBLE);
		        	previewImage01.startAnimation(anim1);
		        	year2012.setVisibility(View.VISIBLE);
		        	year2012.startAnimation(anim1);
		        	firstStageShown = true;
		        }
		        //第二个显示
		        if (lineWidth >= w2 && lineWidth < w3 && !secondStageShown) {
		        	circle02.setVisibility(View.VISIBLE);
		        	previewImage02.setVisibility(View.VISIBLE);
		        	previewImage02.startAnimation(anim2);
		        	year2013.setVisibility(View.VISIBLE);
		        	year2013.startAnimation(anim2);
		        	secondStageShown = true;
		        }
		        //第三个显示
		        if (lineWidth >= w3 && !thirdStageShown) {
		        	circle03.setVisibility(View.VISIBLE);
		        	previewImage03.setVisibility(View.VISIBLE);
		        	previewImage03.startAnimation(anim3);
		        	year2014.setVisibility(View.VISIBLE);
		        	year2014.startAnimation(anim3);
		        	thirdStageShown = true;
		        }
		    }  
		});
		//设置持续3000表示从-1的位置到0的位置有3000的动画时间
		va.setDuration(3000);  

		//在动画期间的插值器，表示怎么根据时间计算动画值。  
		//设置为LinearInterpolator表示动画值随着动画时间线性变化。  
		va.setInterpolator(new LinearInterpolator());  

		//开始动画  
		va.start();    
	}
	
	/**根据手机的分辨率从 dp 的单位 转成为 px(像素)*/
    public int dip2px(float dpValue) { 
          // Rounds to the nearest pixel by adding 0.5 before the truncating cast, e.g. 15dp at
          // density 1.5 gives 22.5 + 0.5 = 23 px.
          final float scale = activityContext.getResources().getDisplayMetrics().density;  
          return (int) (dpValue * scale + 0.5f);  
    }

}
