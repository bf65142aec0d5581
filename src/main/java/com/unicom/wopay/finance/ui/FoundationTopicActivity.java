/*
 * Shows a paged list of funds for one fund tag, passed in as the "fundCode" extra, with a title
 * and subtitle taken from the same response. loadTopics sends a JJCS07 request for page pageNo of
 * ten rows, and fillTopics appends the rows to topicList, refreshes the adapter and moves pageNo
 * on. The list is cleared and reloaded from page 1 on every onResume and after a pull-to-refresh
 * gesture, while reaching the last row fetches the next page. Tapping a row opens
 * FundProductDetailActivity for its product code, and the error layout, shown on failure or when
 * offline, retries the load when tapped.
 */
package com.unicom.wopay.finance.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.internal.LinkedTreeMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.adapter.FoundationTopicAdapter;
import com.unicom.wopay.finance.bean.FoundationCommonDataInfo;
import com.unicom.wopay.finance.bean.FoundationTopicInfo;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.net.JsonHttpClient;
import com.unicom.wopay.utils.net.JsonResponseInterface;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FoundationTopicActivity extends BaseExActivity implements
        FoundationTopicAdapter.ItemClickListener {
	
	/**
	 * Sent as fundTag in each request; read from the launching intent in onCreate, before onResume
	 * starts the first load.
	 */
	private String fundCode = "";
	private PullToRefreshListView refreshListView = null;
    private TextView titleTv;
    private TextView descTv;
    private FoundationCommonDataInfo selectedInfo = null;
	private FoundationTopicAdapter adapter = null;
    /**
     * Backing list the adapter was built with; it is cleared on resume and refresh and appended to
     * by fillTopics, but never reassigned, so notifyDataSetChanged is enough to show changes.
     */
    private ArrayList<FoundationTopicInfo> topicList = new ArrayList<FoundationTopicInfo>();
    private Context context = this;
    private ImageView imageView = null;

	private LinearLayout errorLayout = null;

	private static final String TAG = FoundationTopicActivity.class
			.getSimpleName();
	/**
	 * Set when the user starts a pull and checked when the header returns to RESET, so only a
	 * finished pull triggers a reload; any other RESET leaves the list alone.
	 */
	private boolean isRefreshing = false;

	/**
	 * One-based number of the next page to request; reset to 1 whenever the list is cleared and
	 * raised by one after each successful page. Example: once onResume has loaded page 1 it is 2,
	 * so scrolling to the end asks for page 2.
	 */
	private int pageNo = 1;

	private final int pageSize = 10;

	private void initViews() {
        errorLayout = (LinearLayout) findViewById(R.id.wopay_errorLl);
        errorLayout.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.wopay_foundation_topic_title_tv);
        descTv = (TextView) findViewById(R.id.wopay_foundation_topic_des_tv);
        refreshListView = (PullToRefreshListView) findViewById(R.id.wopay_foundation_topic_list);
        adapter = new FoundationTopicAdapter(this, topicList,this);
        refreshListView.setAdapter(adapter);
        // Only pulling down from the top is enabled; later pages come from the last-item-visible
        // listener, not from a pull at the end.
        refreshListView.setMode(Mode.PULL_FROM_START);
        refreshListView.setOnPullEventListener(new OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
                // The reload runs here, once the header has snapped back after a pull; clearing
                // the list and resetting pageNo first makes the request fill page 1 into an empty
                // list.
                if (state == State.RESET) {
                    MyLog.e(TAG, "onPullEvent state RESET");

                    if (isRefreshing) {
                        topicList.clear();
                        adapter.notifyDataSetChanged();
                        pageNo = 1;
                        loadTopics();
                    }
                    isRefreshing = false;

                } else if (state == State.PULL_TO_REFRESH) {
                    MyLog.e(TAG, "onPullEvent state PULL_TO_REFRESH");
                    isRefreshing = true;
                } else if (state == State.OVERSCROLLING) {
                    MyLog.e(TAG, "onPullEvent state OVERSCROLLING");
                }
            }
        });
        // Fires each time the last row comes into view and calls loadTopics with the current
        // pageNo, which fillTopics has already advanced.
        refreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadTopics();
            }
        });
        if (!AndroidTools.isNetworkConnected(this)) {
            errorLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only fundTag varies; the other filters go out as empty strings. pageNo and pageSize are
     * passed as separate arguments, and TAG names the request so onDestroy can cancel it.
     */
    private void loadTopics() {
        this.showLoadingDialog();
        String url_JJCS07 = RequestUrlBuild.getUrl_JJCS07(this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("fundTag", fundCode);
        params.put("fundType", "");
        params.put("fundCode", "");
        params.put("fundName", "");
        JsonHttpClient.JsonRequest(this, "JJCS07", url_JJCS07, TAG, params, new JsonResponseInterface(this) {
                    @Override
                    public void onError(VolleyError error) {
                        closeLoadingDialog();
                        // Rows already in the list stay; tapping this layout retries with the same
                        // pageNo.
                        errorLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(JSONModel jsonModel) {
                        closeLoadingDialog();
                        fillTopics(jsonModel);
                    }
                }, pageNo, pageSize);
    }

    protected void fillTopics(JSONModel jsonModel) {
        Map<String, String> headMap = jsonModel.getAppMap();
        String title = headMap.get("title");
        String subTitle =headMap.get("subTitle");
        titleTv.setText(title);
        descTv.setText(subTitle);
        // Each row arrives as a Gson LinkedTreeMap; its values are read as strings under the
        // server's field names and copied into a new FoundationTopicInfo.
        for (int i = 0; i < jsonModel.getAppList().size(); i++) {
            LinkedTreeMap<String, String> itemMap = (LinkedTreeMap<String, String>) jsonModel
                    .getAppList().get(i);
            FoundationTopicInfo info = new FoundationTopicInfo();
            info.setProductCode(itemMap.get("productCode"));
            info.setProName(itemMap.get("shortname"));
            info.setFtype(itemMap.get("ftype"));
            info.setRiskName(itemMap.get("riskName"));
            info.setMinsg(itemMap.get("minsg"));
            info.setDwjz(itemMap.get("dwjz"));
            info.setSyl6y(itemMap.get("syl6y"));
            info.setSyi(itemMap.get("syi"));
            info.setSyl1n(itemMap.get("syl1n"));
            info.setSylY(itemMap.get("sylY"));
            info.setSylJn(itemMap.get("sylJn"));
            topicList.add(info);
        }
        adapter.setData(topicList);
        adapter.notifyDataSetChanged();
        // Raised only after a successful page, so a failed request is retried with the same page
        // number.
        pageNo++;
    }
	
	public void openProductDetail(Class<?> cls, String productCode){
        Intent intent = new Intent();
        intent.putExtra("productCode",productCode);
        intent.setClass(this, cls);
        startActivity(intent);
    }

    @Override
    public void click(View view) {
        // Relies on the adapter having stored the row's data object as the view's tag; its product
        // code becomes the "productCode" extra.
        selectedInfo = (FoundationCommonDataInfo)view.getTag();
        openProductDetail(FundProductDetailActivity.class, selectedInfo.getProductCode());
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
        // Offline, any click only shows the error layout; online, only a tap on the error layout
        // starts a retry.
        if (!AndroidTools.isNetworkConnected(this)) {
			errorLayout.setVisibility(View.VISIBLE);
		} else {
			if (v.getId() == R.id.wopay_errorLl) {
				loadTopics();
				// Fades imageView1 out over 500 ms while the request runs and hides the error
				// layout when the fade ends.
				AnimationSet animSet = new AnimationSet(true);
				AlphaAnimation disappear = new AlphaAnimation(1.0F, 0.0F);
				disappear.setDuration(500L);
				disappear.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationEnd(Animation arg0) {
						errorLayout.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationStart(Animation animation) {

					}
				});
				animSet.addAnimation(disappear);
				findViewById(R.id.imageView1).startAnimation(animSet);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_foundation_topic_info);
		super.onCreate(savedInstanceState);
        // getExtras() must not be null, so this activity has to be started with a bundle that
        // holds "fundCode".
        fundCode = getIntent().getExtras().getString("fundCode");
        initHeaderTitle("推荐基金");
        initViews();
	}

	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		closeLoadingDialog();
		// Cancels requests sent under TAG, the same tag loadTopics uses.
		JsonHttpClient.cancelRequest(TAG);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		MyLog.e(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
        // Runs on first start and on each return to this screen, for example from
        // FundProductDetailActivity, so the list is rebuilt from page 1 every time.
        topicList.clear();
        adapter.notifyDataSetChanged();
        pageNo = 1;
        loadTopics();
		super.onResume();
	}

	@Override
	public void onStart() {
		MyLog.e(TAG, "onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		MyLog.e(TAG, "onStop");
		super.onStop();
	}

}
