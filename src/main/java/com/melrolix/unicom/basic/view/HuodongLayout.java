/*
 * Builds a titled block of three promotional slots, each an image with a button over it, and binds
 * it to a list of PromoItem. The constructors all go through initViews to inflate the layout, set
 * the header icon and text, and register the slots by index. bindData hides the block unless it
 * gets exactly three items, then for each item loads its image and attaches a click handler that
 * opens the item's target URL and records a stats event for this block.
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

public class HuodongLayout extends FrameLayout {

    private LinearLayout rootView;
    private TextView titleText;
    private ImageView titleColorView;

    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;

    private Button button1;
    private Button button2;
    private Button button3;

    private Activity activity;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Keys 0 to 2 match positions in the list passed to bindData; a key with no view would stop
     * binding at that item.
     */
    private Map<Integer, ImageView> imageViewMap = new HashMap<Integer, ImageView>();
    private Map<Integer, Button> buttonMap = new HashMap<Integer, Button>();

    /**
     * Has to run after the three slot lookups in initViews, because it copies the field values as
     * they are at that moment.
     */
    private void bindViewMaps() {
        imageViewMap.put(0, imageView1);
        imageViewMap.put(1, imageView2);
        imageViewMap.put(2, imageView3);

        buttonMap.put(0, button1);
        buttonMap.put(1, button2);
        buttonMap.put(2, button3);
    }

    public HuodongLayout(Context context) {
        super(context);
        initViews(context);
    }

    public HuodongLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HuodongLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Throws ClassCastException when the view is created with a non-Activity Context, such as
        // an application context.
        this.activity = (Activity) context;

        // The layout is inflated without attaching, then added once with addView, so the root ends
        // up as this view's only child.
        rootView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.template_jingpinhuodong, this, false);

        imageView1 = (ImageView) rootView.findViewById(R.id.template_imageview_01);
        imageView2 = (ImageView) rootView.findViewById(R.id.template_imageview_02);
        imageView3 = (ImageView) rootView.findViewById(R.id.template_imageview_03);

        button1 = (Button) rootView.findViewById(R.id.template_button_01);
        button2 = (Button) rootView.findViewById(R.id.template_button_02);
        button3 = (Button) rootView.findViewById(R.id.template_button_03);

        titleColorView = (ImageView) rootView.findViewById(R.id.template_title_color_view);
        titleText = (TextView) rootView.findViewById(R.id.template_title_textview);

        // Header styling is fixed here: the icon resource, the title string, a 13dp text size and
        // an opaque ARGB colour.
        titleColorView.setImageResource(R.drawable.home_logo_jingpinfuwu);
        titleText.setText("品质精选");
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);//设置字体大小
        titleText.setTextColor(0xFFA7DF00);//设置字体颜色

        bindViewMaps();
        this.addView(rootView);
    }

    public void bindData(List<PromoItem> itemList, DisplayImageOptions options) {
        // Exactly three items are needed; null, empty or longer lists all make the block GONE and
        // no slot is touched.
        if (itemList == null || itemList.size() != 3) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);

            for (int i = 0; i < itemList.size(); i++) {
                final PromoItem item = itemList.get(i);
                // A null entry leaves its slot with the image and listener from any previous bind.
                if (item == null) {
                    continue;
                }

                ImageView imageView = imageViewMap.get(i);
                Button button = buttonMap.get(i);

                // Returns instead of continuing, so a missing view for index 1 would also leave
                // index 2 unbound.
                if (imageView == null || button == null) {
                    return;
                }

                //加载显示图片
                imageLoader.displayImage(item.getImageUrl(), imageView, options);

                //绑定点击事件
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each handler holds its own final item, so a later bindData replaces both
                        // the listener and the item it refers to.
                        if (!TextUtils.isEmpty(item.getTargetUrl())) {

                            UrlRouter.openUrl(activity, item.getTargetUrl(),
                                    item.getTitle(),
                                    item.getLinkType(), "post");
                            StatsTracker.trackEvent(activity, "14",
                                    "首页-精品活动", "广告",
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
