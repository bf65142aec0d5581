/*
 * Presents a titled block of five promotional slots, each made of an image and a button, bound
 * from a list of PromoItem. All constructors call initViews, which inflates the layout, sets the
 * header icon and text style, and indexes the five slots by position. bindData shows the block
 * only for a list of exactly five items and, in list order, loads each image and sets a click
 * handler that opens the item's target URL and records a stats event.
 */
package com.melrolix.unicom.basic.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrolix.unicom.basic.model.PromoItem;
import com.melrolix.unicom.basic.util.UrlRouter;
import com.melrolix.unicom.separatemodule.stats.StatsTracker;
import com.melrolix.unicom.ui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YewuzhuanquLayout extends FrameLayout {
	
	private LinearLayout rootView;
	private TextView titleText;
	private ImageView titleColorView;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private ImageView imageView5;
	
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	
	private Activity activity;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Maps list index 0 to 4 onto the slot views; item i in bindData always goes to slot i.
	 */
	private Map<Integer, ImageView> imageViewMap = new HashMap<Integer, ImageView>();
	private Map<Integer, Button> buttonMap = new HashMap<Integer, Button>();
	
	/**
	 * Must run after the slot views are looked up, since it stores the references present at that
	 * time, not the lookups.
	 */
	private void bindViewMaps() {
		imageViewMap.put(0, imageView1);
		imageViewMap.put(1, imageView2);
		imageViewMap.put(2, imageView3);
		imageViewMap.put(3, imageView4);
		imageViewMap.put(4, imageView5);
		
		buttonMap.put(0, button1);
		buttonMap.put(1, button2);
		buttonMap.put(2, button3);
		buttonMap.put(3, button4);
		buttonMap.put(4, button5);
	}

	public YewuzhuanquLayout(Context context){
		super(context);
		initViews(context);
	}
	
	public YewuzhuanquLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		initViews(context);
	}
	
	public YewuzhuanquLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		// Construction fails with ClassCastException if this view is given a Context that is not
		// an Activity.
		this.activity = (Activity) context;
		
		// Inflated without attaching so the header and slots can be prepared first; addView at the
		// end of initViews attaches the root.
		rootView = (LinearLayout)LayoutInflater.from(context)
				.inflate(R.layout.template_yewuzhuanqu, this, false);
		
		imageView1 = (ImageView)rootView.findViewById(R.id.template_imageview_01);
		imageView2 = (ImageView)rootView.findViewById(R.id.template_imageview_02);
		imageView3 = (ImageView)rootView.findViewById(R.id.template_imageview_03);
		imageView4 = (ImageView)rootView.findViewById(R.id.template_imageview_04);
		imageView5 = (ImageView)rootView.findViewById(R.id.template_imageview_05);
		
		button1 = (Button)rootView.findViewById(R.id.template_button_01);
		button2 = (Button)rootView.findViewById(R.id.template_button_02);
		button3 = (Button)rootView.findViewById(R.id.template_button_03);
		button4 = (Button)rootView.findViewById(R.id.template_button_04);
		button5 = (Button)rootView.findViewById(R.id.template_button_05);
		
		titleColorView = (ImageView)rootView.findViewById(R.id.template_title_color_view);
		titleText = (TextView)rootView.findViewById(R.id.template_title_textview);
		
		// The header's icon, title string, 13dp text size and opaque colour are all fixed in code.
		titleColorView.setImageResource(R.drawable.home_logo_teseyewu);
		titleText.setText("热推业务");
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);//设置字体大小
		titleText.setTextColor(0xFF60BFE6);//设置字体颜色

		bindViewMaps();
		
		
		this.addView(rootView);
	}
	
	public void bindData(List<PromoItem> itemList, DisplayImageOptions options) {
		// Only a five-item list shows the block; a null list or one with four or six items makes
		// it GONE.
		if(itemList==null || itemList.size()!=5){
			this.setVisibility(View.GONE);
		}else{
			this.setVisibility(View.VISIBLE);
			
			for(int i=0; i<itemList.size(); i++){
				final PromoItem item = itemList.get(i);
				// Skipping a null item leaves that slot showing its previous content, if any.
				if(item == null){
					continue;
				}
				
				ImageView imageView = imageViewMap.get(i);
				Button button = buttonMap.get(i);
				
				// The method ends at the first slot without a view, so no later item gets bound.
				if(imageView==null || button==null){
					return;
				}
				
				//加载显示图片
				imageLoader.displayImage(item.getImageUrl(), imageView, options);
				
				//绑定点击事件
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The click handler only acts when the target URL is non-empty; it opens
						// the URL and then records the event.
						if(!TextUtils.isEmpty(item.getTargetUrl())){
							
							UrlRouter.openUrl(activity, item.getTargetUrl(),
									item.getTitle(),
									item.getLinkType(), "post");
							StatsTracker.trackEvent(activity, "14",
									"首页-业务专区", "广告",
									item.getAdId(),
									item.getTitle(),
									item.getTargetUrl());
						}
					}
				});
			}
		}
	}
}
