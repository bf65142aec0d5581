/*
 * Builds list-row views for advertisement templates. A template id picks a layout and reference
 * size from a fixed table. Each advertisement's index string picks an ImageView and Button pair
 * inside that layout. Images load through Universal Image Loader, and each button opens the
 * advertisement's intent. The three lookup maps are filled in the constructor. check,
 * getTemplateView and getTemplateHeight all require a known id and an advertisement count equal to
 * the template's image count.
 */
package com.melrolix.unicom.basic.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrolix.unicom.basic.po.AdvertiseEntity;
import com.melrolix.unicom.basic.po.TemplateEntity;
import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.ui.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class TemplateManager {

	private Activity context;
	/**
	 * Keyed by template id. Each entry gives the layout resource, the reference width and height
	 * whose ratio scales the row, and how many advertisements the layout expects.
	 */
	private Map<String, TemplateProperty> templateMap =new HashMap<String, TemplateProperty>();
	/**
	 * Maps a colour id string to an ARGB colour for the title strip.
	 */
	public Map<String, Integer> titleColorMap = new HashMap<String, Integer>();
	/**
	 * spaceHeight and titleHeight are in dp and are converted with dip2px before being added to a
	 * row height.
	 */
	private int spaceHeight=15;
	private int titleHeight=45;
	/**
	 * Maps an advertisement index string to a pair of view ids: element 0 is the ImageView and
	 * element 1 the Button.
	 */
	private Map<String, int[]> imageIndexMap = new HashMap<String, int[]>(); 
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public TemplateManager(Activity context) {
		imageLoader =ImageLoader.getInstance(); 
		this.context = context;
		// The maps must be filled before check, getTemplateView or getTemplateHeight read them.
		initTemplateMap();
		initTitleColorMap();
		initImageIndexMap();
		// Nothing is shown while loading. The default image is used for an empty URL or a failed
		// load, and results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(0)
				.showImageForEmptyUri(R.drawable.default_9_img)
				.showImageOnFail(R.drawable.default_9_img)
				.cacheInMemory(true)  
                .cacheOnDisk(true)   
                .considerExifParams(true)  
                .build();  	
	}
	
	/**
	 * 检验模板格式是否正确
	 * @param templateEntity
	 * @return
	 */
	public boolean check(TemplateEntity templateEntity){
		// Returns true only for a non-empty, known id whose template image count equals the list
		// size. The list must be non-null once the id is known, because its size is read.
		boolean flag = false;
		String templateId = templateEntity.getTemplateId();
		List<AdvertiseEntity> advertiseEntityList = templateEntity
				.getAdvertiseEntityList();

		if(!TextUtils.isEmpty(templateId) && this.isExits(templateId)){
			TemplateProperty tp = templateMap.get(templateId);
			if(tp.imageCount == advertiseEntityList.size()){
				flag=true;
			}
		}
		return flag;
	}
	
	/**
	 * 根据模板添加模板布局
	 * @param templateEntity
	 * @return
	 */
	public View getTemplateView(TemplateEntity templateEntity) {

		// Fallback returned whenever a check fails, so callers get a view in every case.
		View emptyView = context.getLayoutInflater().inflate(R.layout.template_empty, null);
		
		String templateId = templateEntity.getTemplateId();
		String templateTitle = templateEntity.getTemplateTitle();
		String templateColorId = templateEntity.getTemplateTitleColorId();
		List<AdvertiseEntity> advertiseEntityList =templateEntity.getAdvertiseEntityList();
		boolean isShowSpace = templateEntity.isHaveSpace();
		boolean isShowTitle	= templateEntity.isShowTitle();

		if(!TextUtils.isEmpty(templateId) && this.isExits(templateId)){
			TemplateProperty tp = templateMap.get(templateId);
			if(tp.imageCount == advertiseEntityList.size()){
				// Default title colour, used when the colour id is unmapped or maps to 0; it
				// equals entry "1".
				int titleColor = 0xFF63C0F0;
				Integer titleColorObj = titleColorMap.get(templateColorId);
				if(titleColorObj!=null && titleColorObj !=0){
					titleColor = titleColorObj;
				}
				DisplayMetrics dm = context.getResources().getDisplayMetrics();  
				int screenWidth = dm.widthPixels;
				View v = context.getLayoutInflater().inflate(tp.layoutId, null);
				
				// Example: a 1080 px screen with template_1 (640×214) gives 1080*214/640 = 361
				// after integer truncation. At density 3, a space adds 45 px and a title adds 135
				// px, for 541 in total.
				int viewHeight = screenWidth*tp.height/tp.width;
				if(isShowSpace){
					viewHeight=viewHeight+dip2px(spaceHeight);
				}
				if(isShowTitle){
					viewHeight=viewHeight+dip2px(titleHeight);
				}
				
				// AbsListView.LayoutParams is used because the returned view is sized as a list
				// row.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(screenWidth, viewHeight);
				
				v.setLayoutParams(params);
				LinearLayout titleLayout = (LinearLayout)v.findViewById(R.id.template_title_layout);
				TextView titleView = (TextView)v.findViewById(R.id.template_title_textview);
				View titleColorView = v.findViewById(R.id.template_title_color_view);
				View spaceView = v.findViewById(R.id.template_space_view);
				titleColorView.setBackgroundColor(titleColor);
				titleView.setText(templateTitle);
				// GONE removes the view from layout, so the space and title only take room when
				// their height was added above.
				spaceView.setVisibility((isShowSpace)?View.VISIBLE:View.GONE);
				titleLayout.setVisibility((isShowTitle)?View.VISIBLE:View.GONE);

				
				// Each advertisement is placed by its index, not its list position. An unmapped
				// index, or a layout lacking the image or button for it, turns the whole result
				// into emptyView, even if earlier images have already started loading.
				for (final AdvertiseEntity entity : advertiseEntityList) {
					if(! imageIndexMap.containsKey(entity.getAdvertiseIndex())){
						return emptyView;
					}
					int[] viewIds = imageIndexMap.get(entity.getAdvertiseIndex());
					if(viewIds == null){
						return emptyView;
					}
					int imageViewId = viewIds[0];
					int buttonId = viewIds[1];
					
					
					ImageView imageView=(ImageView)v.findViewById(imageViewId);
					Button button = (Button)v.findViewById(buttonId);
					if(imageView ==null || button==null){
						return emptyView;
					}else{
						// Loading is asynchronous, and no listener is passed.
						imageLoader.displayImage(entity.getAdvertiseImageURL(), imageView, options, null);
						// The final loop variable is captured, so each button opens its own
						// advertisement with the "get" argument.
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								IntentManager.generateAdvertiseIntentAndGo(context, entity,"get");
							}
						});
					}
						

				}
				return v;
			}
		}
		return emptyView;
	}
	
	/**
	 * 获取模板高度
	 * @param templateEntity
	 * @return
	 */
	public int getTemplateHeight(TemplateEntity templateEntity){
		// Uses the same height arithmetic as getTemplateView and returns 0 for every failed check.
		// It inflates nothing, so a layout missing an image view or button still gets a non-zero
		// height here.
		String templateId = templateEntity.getTemplateId();
		List<AdvertiseEntity> advertiseEntityList =templateEntity.getAdvertiseEntityList();
		boolean isShowSpace = templateEntity.isHaveSpace();
		boolean isShowTitle	= templateEntity.isShowTitle();

		if(!TextUtils.isEmpty(templateId) && this.isExits(templateId)){
			TemplateProperty tp = templateMap.get(templateId);
			if(tp.imageCount == advertiseEntityList.size()){

				DisplayMetrics dm = context.getResources().getDisplayMetrics();  
				int screenWidth = dm.widthPixels;
				int viewHeight = screenWidth*tp.height/tp.width;
				if(isShowSpace){
					viewHeight=viewHeight+dip2px(spaceHeight);
				}
				if(isShowTitle){
					viewHeight=viewHeight+dip2px(titleHeight);
				}
				// Only checks that each index is mapped; the views themselves are not looked up.
				for (final AdvertiseEntity entity : advertiseEntityList) {

					int[] viewIds = imageIndexMap.get(entity.getAdvertiseIndex());
					if(viewIds == null){
						return 0;
					}
				}
				return viewHeight;
			}
		}
		return 0;
		
	}
	
	/**
	 * 判断模板是否存在
	 * @param templateId
	 * @return
	 */
	private boolean isExits(String templateId){
		// Linear scan comparing keys with equals, giving the same answer as a key lookup.
		Iterator<Entry<String, TemplateProperty>> it = templateMap.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, TemplateProperty> entry = it.next();

			if (entry.getKey().equals(templateId) ){
				
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Holds one template's table entry. width divides the scaled height, so it must be non-zero.
	 */
	class TemplateProperty{

		int layoutId;
		int width;
		int height;
		int imageCount;
		
		public TemplateProperty(int layoutId, int width, int height,
				int imageCount) {
			super();
			this.layoutId = layoutId;
			this.width = width;
			this.height = height;
			this.imageCount = imageCount;
		}	
	}
	
	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */  
	public  int dip2px(float dipValue) { 
		// density is pixels per dp. Adding 0.5 before the cast rounds positive values to the
		// nearest pixel, for example 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
		final float scale = context.getResources().getDisplayMetrics().density;  
		return (int) (dipValue * scale + 0.5f);  
	}  
	
	/**
	 * 初始化模板map
	 */
	public void initTemplateMap(){
		// Every entry uses reference width 640. Image counts run from 1 to 4, matching the four
		// index slots in imageIndexMap. A repeated call overwrites the same keys.
		templateMap.put("template_1", new TemplateProperty(R.layout.template_1, 640, 214, 1));
		templateMap.put("template_2", new TemplateProperty(R.layout.template_2, 640, 168, 1));
		templateMap.put("template_3", new TemplateProperty(R.layout.template_3, 640, 214, 2));
		templateMap.put("template_4", new TemplateProperty(R.layout.template_4, 640, 186, 2));
		templateMap.put("template_5", new TemplateProperty(R.layout.template_5, 640, 214, 2));

		templateMap.put("template_6", new TemplateProperty(R.layout.template_6, 640, 268, 2));
		templateMap.put("template_7", new TemplateProperty(R.layout.template_7, 640, 268, 2));
		templateMap.put("template_8", new TemplateProperty(R.layout.template_8, 640, 268, 3));
		templateMap.put("template_9", new TemplateProperty(R.layout.template_9, 640, 168, 3));
		templateMap.put("template_10", new TemplateProperty(R.layout.template_10, 640, 268, 3));		
		
		templateMap.put("template_11", new TemplateProperty(R.layout.template_11, 640, 268, 3));
		templateMap.put("template_12", new TemplateProperty(R.layout.template_12, 640, 268, 3));
		templateMap.put("template_13", new TemplateProperty(R.layout.template_13, 640, 268, 3));
		templateMap.put("template_14", new TemplateProperty(R.layout.template_14, 640, 268, 3));
		templateMap.put("template_15", new TemplateProperty(R.layout.template_15, 640, 294, 4));
		
		templateMap.put("template_16", new TemplateProperty(R.layout.template_16, 640, 268, 4));
		templateMap.put("template_17", new TemplateProperty(R.layout.template_17, 640, 240, 4));
		templateMap.put("template_18", new TemplateProperty(R.layout.template_18, 640, 268, 4));
		templateMap.put("template_19", new TemplateProperty(R.layout.template_19, 640, 214, 4));
		templateMap.put("template_20", new TemplateProperty(R.layout.template_20, 640, 134, 4));
		templateMap.put("template_21", new TemplateProperty(R.layout.template_21, 640, 200, 4));
		templateMap.put("template_22", new TemplateProperty(R.layout.template_22, 640, 268, 4));
	}
	
	/**
	 * 初始化titleColor map
	 */
	private void initTitleColorMap(){
		// Keys run from "1" to "10"; any other colour id falls back to the default colour.
		titleColorMap.put("1", 0xFF63C0F0);
		titleColorMap.put("2", 0xFFFFA200);
		titleColorMap.put("3", 0xFFFDF501);
		titleColorMap.put("4", 0xFFF949E3);
		titleColorMap.put("5", 0xFFFAA26B);
		titleColorMap.put("6", 0xFF88EC03);
		titleColorMap.put("7", 0xFF63B998);
		titleColorMap.put("8", 0xFFFB32A0);
		titleColorMap.put("9", 0xFFBFF106);
		titleColorMap.put("10", 0xFFF3FC05);

	}
	
	private void initImageIndexMap(){
		// Only four index slots exist, so at most four advertisements can be placed in a template.
		imageIndexMap.put("0", new int[]{R.id.template_imageview_01, R.id.template_button_01}); 
		imageIndexMap.put("1", new int[]{R.id.template_imageview_02, R.id.template_button_02}); 
		imageIndexMap.put("2", new int[]{R.id.template_imageview_03, R.id.template_button_03}); 
		imageIndexMap.put("3", new int[]{R.id.template_imageview_04, R.id.template_button_04}); 
	}
}
