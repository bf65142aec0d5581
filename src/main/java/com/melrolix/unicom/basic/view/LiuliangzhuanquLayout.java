/*
 * Lays out a titled block of eight promotional slots, each an image with a button, and fills them
 * from a list of PromoItem. The constructors share initViews, which inflates the layout, registers
 * the slots under the keys "1" to "8" and styles the header. bindData hands the list to
 * renderItems, which hides the block unless there are exactly eight items and otherwise places
 * each item by its own position field, or by list order when that field is empty. Each placed
 * button opens the item's target URL and records a stats event.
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

/**
 * Unlike the other blocks this one extends LinearLayout, and the inflated root is its single
 * child.
 */
public class LiuliangzhuanquLayout extends LinearLayout {
	
	private LinearLayout rootView;
	private TextView titleText;
	private ImageView titleColorView;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private ImageView imageView5;
	private ImageView imageView6;
	private ImageView imageView7;
	private ImageView imageView8;
	
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	private Button button6;
	private Button button7;
	private Button button8;
	
	private Activity activity;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Keys are the text "1" to "8" so that an item's position string can be looked up directly.
	 */
	private Map<String, ImageView> imageViewMap = new HashMap<String, ImageView>();
	private Map<String, Button> buttonMap = new HashMap<String, Button>();
	
	/**
	 * Copies the field values, so it must follow the eight image and eight button lookups in
	 * initViews.
	 */
	private void bindViewMaps() {
		imageViewMap.put("1", imageView1);
		imageViewMap.put("2", imageView2);
		imageViewMap.put("3", imageView3);
		imageViewMap.put("4", imageView4);
		imageViewMap.put("5", imageView5);
		imageViewMap.put("6", imageView6);
		imageViewMap.put("7", imageView7);
		imageViewMap.put("8", imageView8);
		
		buttonMap.put("1", button1);
		buttonMap.put("2", button2);
		buttonMap.put("3", button3);
		buttonMap.put("4", button4);
		buttonMap.put("5", button5);
		buttonMap.put("6", button6);
		buttonMap.put("7", button7);
		buttonMap.put("8", button8);
	}

	public LiuliangzhuanquLayout(Context context){
		super(context);
		initViews(context);
	}
	
	public LiuliangzhuanquLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		initViews(context);
	}
	
	public LiuliangzhuanquLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		// The Context has to be an Activity, or this cast throws ClassCastException during
		// construction.
		this.activity = (Activity) context;
		
		// Inflated detached with this as parent, so the XML's layout parameters are built for a
		// LinearLayout, and attached later by addView.
		rootView = (LinearLayout)LayoutInflater.from(context)
				.inflate(R.layout.template_liuliangzhunqu, this, false);
		
		titleText = (TextView)rootView.findViewById(R.id.template_title_textview);
		titleColorView = (ImageView)rootView.findViewById(R.id.template_title_color_view);
		
		imageView1 = (ImageView)rootView.findViewById(R.id.template_imageview_01);
		imageView2 = (ImageView)rootView.findViewById(R.id.template_imageview_02);
		imageView3 = (ImageView)rootView.findViewById(R.id.template_imageview_03);
		imageView4 = (ImageView)rootView.findViewById(R.id.template_imageview_04);
		imageView5 = (ImageView)rootView.findViewById(R.id.template_imageview_05);
		imageView6 = (ImageView)rootView.findViewById(R.id.template_imageview_06);
		imageView7 = (ImageView)rootView.findViewById(R.id.template_imageview_07);
		imageView8 = (ImageView)rootView.findViewById(R.id.template_imageview_08);
		
		button1 = (Button)rootView.findViewById(R.id.template_button_01);
		button2 = (Button)rootView.findViewById(R.id.template_button_02);
		button3 = (Button)rootView.findViewById(R.id.template_button_03);
		button4 = (Button)rootView.findViewById(R.id.template_button_04);
		button5 = (Button)rootView.findViewById(R.id.template_button_05);
		button6 = (Button)rootView.findViewById(R.id.template_button_06);
		button7 = (Button)rootView.findViewById(R.id.template_button_07);
		button8 = (Button)rootView.findViewById(R.id.template_button_08);
		
		bindViewMaps();
		
		titleText.setText("流量专区");
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);//设置字体大小
		titleText.setTextColor(0xFFFE5B31);//设置字体颜色
		titleColorView.setImageResource(R.drawable.home_logo_liuliangzhuanqu);
		
		this.addView(rootView);
	}
	
	private void renderItems(List<PromoItem> itemList, DisplayImageOptions options) {
		// Any list that is null or not exactly eight long hides the block, leaving every slot as
		// it was.
		if(itemList==null || itemList.size()!=8){
			this.setVisibility(View.GONE);
		}else{
			this.setVisibility(View.VISIBLE);
		
			for(int i=0; i<itemList.size(); i++){
				final PromoItem item = itemList.get(i);
				// Null items are skipped without shifting later items, so slot numbers for the
				// rest stay the same.
				if(item==null){
					continue;
				}
				
				ImageView imageView;
				Button button;
				
				// The item's own position, when present, decides its slot regardless of where it
				// sits in the list.
				String pos = item.getPosition();
				
				// With no position the slot follows list order: the item at index 2 gives key "3"
				// and lands in imageView3 and button3.
				if(TextUtils.isEmpty(pos)){
					imageView = imageViewMap.get("" + (i+1));
					button = buttonMap.get("" + (i+1));
				}else{
					 // An item with position "7" goes to imageView7 and button7 even at index 0;
					 // if two items share a position, the later one overwrites the earlier one's
					 // image and listener.
					 imageView = imageViewMap.get(pos);
					 button = buttonMap.get(pos);
				}
				
				// A position outside "1" to "8", such as "9" or "01", finds no view and ends
				// rendering here, so the items after it are not bound.
				if(imageView == null || button == null){
					return;
				}
				
				//加载显示图片
				imageLoader.displayImage(item.getImageUrl(), imageView, options);
				
				//绑定点击事件
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Nothing is opened or tracked for items with a null or empty target URL.
						if(!TextUtils.isEmpty(item.getTargetUrl())){
							
							UrlRouter.openUrl(activity, item.getTargetUrl(),
									item.getTitle(),
									item.getLinkType(), "post");
							StatsTracker.trackEvent(activity, "14",
									"首页-流量专区", "广告",
									item.getAdId(),
									item.getTitle(),
									item.getTargetUrl());
						}
					}
				});
			}
		}
	}

	/**
	 * The only public entry point; all of the checking and placement happens in renderItems.
	 */
	public void bindData(List<PromoItem> itemList, DisplayImageOptions options) {
		renderItems(itemList, options);
	}
}
