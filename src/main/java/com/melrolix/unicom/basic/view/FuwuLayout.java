/*
 * Shows a titled block of four promotional image slots, each with a button, filled from a list of
 * PromoItem. Every constructor runs initViews, which inflates the layout, styles the header and
 * indexes the slots by position in two maps. bindData then shows or hides the block, loads each
 * item's image into its slot and gives the matching button a handler that opens the item's target
 * URL and records a stats event.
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

public class FuwuLayout extends FrameLayout {
	
	private LinearLayout rootView;
	private ImageView titleColorView;
	private TextView titleText;
	
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	
	private Activity activity;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Slot index 0 to 3, the same index bindData uses on the item list, mapped to that slot's
	 * image view.
	 */
	private Map<Integer, ImageView> imageViewMap = new HashMap<Integer, ImageView>();
	private Map<Integer, Button> buttonMap = new HashMap<Integer, Button>();
	
	/**
	 * Stores the view references held at call time, so it must run after the findViewById calls in
	 * initViews; run earlier, the maps would hold nulls and bindData would return without binding
	 * anything.
	 */
	private void bindViewMaps() {
		imageViewMap.put(0, imageView1);
		imageViewMap.put(1, imageView2);
		imageViewMap.put(2, imageView3);
		imageViewMap.put(3, imageView4);
		
		buttonMap.put(0, button1);
		buttonMap.put(1, button2);
		buttonMap.put(2, button3);
		buttonMap.put(3, button4);
	}

	public FuwuLayout(Context context){
		super(context);
		initViews(context);
	}
	
	public FuwuLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		initViews(context);
	}
	
	public FuwuLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		// Any Context that is not an Activity makes this cast throw ClassCastException; the stored
		// activity is what the click handlers pass to the router and tracker.
		this.activity = (Activity) context;
		
		// Inflating with this as parent but attachToRoot false builds layout parameters for this
		// FrameLayout from the XML, while the addView at the end of initViews does the attaching.
		rootView = (LinearLayout)LayoutInflater.from(context)
				.inflate(R.layout.template_tiexinfuwu, this, false);
		
		imageView1 = (ImageView)rootView.findViewById(R.id.template_imageview_01);
		imageView2 = (ImageView)rootView.findViewById(R.id.template_imageview_02);
		imageView3 = (ImageView)rootView.findViewById(R.id.template_imageview_03);
		imageView4 = (ImageView)rootView.findViewById(R.id.template_imageview_04);
		
		button1 = (Button)rootView.findViewById(R.id.template_button_01);
		button2 = (Button)rootView.findViewById(R.id.template_button_02);
		button3 = (Button)rootView.findViewById(R.id.template_button_03);
		button4 = (Button)rootView.findViewById(R.id.template_button_04);
		
		titleColorView = (ImageView)rootView.findViewById(R.id.template_title_color_view);
		titleColorView.setImageResource(R.drawable.home_logo_tiexinfuwu);
		
		titleText = (TextView)rootView.findViewById(R.id.template_title_textview);
		titleText.setText("便民服务");
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);//设置字体大小
		titleText.setTextColor(0xFFFF6BC3);//设置字体颜色
		
		bindViewMaps();
		this.addView(rootView);
	}
	
	public void bindData(List<PromoItem> itemList, DisplayImageOptions options) {
		// A null list or any size other than exactly four, for example three items, hides the
		// whole block instead of showing a partial grid.
		if(itemList==null || itemList.size()!=4){
			this.setVisibility(View.GONE);
		}else{
			this.setVisibility(View.VISIBLE);
			
			for(int i=0; i<itemList.size(); i++){
				final PromoItem item = itemList.get(i);
				// A null item is skipped, so its slot keeps whatever image and click handler an
				// earlier bindData call gave it.
				if(item == null){
					continue;
				}
				
				ImageView imageView = imageViewMap.get(i);
				Button button = buttonMap.get(i);
				
				// A missing slot view ends the method here, so items after it stay unbound as
				// well.
				if(imageView==null || button==null){
					return;
				}
				
				//加载显示图片
				imageLoader.displayImage(item.getImageUrl(), imageView, options);
				
				//绑定点击事件
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// With a null or empty target URL the button still takes clicks but opens
						// nothing and tracks nothing.
						if(!TextUtils.isEmpty(item.getTargetUrl())){
							
							UrlRouter.openUrl(activity, item.getTargetUrl(),
									item.getTitle(),
									item.getLinkType(), "post");
							StatsTracker.trackEvent(activity, "14",
									"首页-贴心服务", "广告",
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
