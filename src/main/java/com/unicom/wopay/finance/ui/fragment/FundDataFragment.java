/*
 * Shows a fund's details as an expandable list in one of two modes chosen by the "type" argument:
 * "fund" shows basic-info and manager groups, and "rate" shows status, operating-fee and fee-rate
 * groups. onCreate builds the group titles and placeholder rows. onCreateView wires an adapter
 * over those same lists. updateData later clears and refills the shared details list, either after
 * a JJCS18 network request or directly from supplied rate data. Because the list is sized to its
 * content, each expand or collapse recomputes a height, applies it to the list and reports it to
 * the host activity through HeightChangeListener.
 */
package com.unicom.wopay.finance.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.adapter.FundDetailAdapter;
import com.unicom.wopay.finance.bean.FundProductInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.net.JsonHttpClient;
import com.unicom.wopay.utils.net.JsonResponseInterface;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FundDataFragment extends Fragment {

	/** The list view */
	private ExpandableListView listView;

	/** The adapter */
	private FundDetailAdapter adapter;

	/** The group items */
	private ArrayList<String> groupTitles;

	/** Detail items */
	private ArrayList<ArrayList<FundProductInfo>> details;

	/** Field names */
	private String[] fundFieldNames;
	private String[] managerFieldNames;
	private String[] statusLabels;
	private String[] feeLabels;
	private String[] rateSegmentLabels;

	/**
	 * True while group 1, the manager group, is open; the height listeners add the manager extra
	 * only while this is set.
	 */
	private boolean managerExpanded;
	/**
	 * Manager records from the last JJCS18 response; while this is null, no extra manager height
	 * is added.
	 */
	private List<Map<String, String>> managers;
	private TextView summaryView;

	/** Type: fund, rate */
	private String type;

	/** Root view */
	private View rootView;

	/**
	 * Content height measured once when the view is first built and reported as the starting
	 * height.
	 */
	private int listHeight;

	/**
	 * Host activity, set in onAttach and cleared in onDetach; it receives every height change
	 * along with this fragment's type.
	 */
	private HeightChangeListener listener;

	/**
	 * The host activity must implement this, or onAttach throws; productType lets one host tell
	 * the fund and rate fragments apart.
	 */
	public interface HeightChangeListener {
		public void onHeightChanged(int height, String productType);
	}

	/**
	 * The type goes into the arguments bundle so that onCreate can read it back, including after
	 * the system recreates the fragment.
	 */
	public static FundDataFragment newInstance(final Context context,
			String type) {
		FundDataFragment instance = new FundDataFragment();
		Bundle data = new Bundle();
		data.putString("type", type);
		instance.setArguments(data);
		return instance;
	}

	/**
	 * Maps codes "1" to "5" to risk labels from low (低) to high (高); any other value, including
	 * null, is returned unchanged, so "7" is shown as "7".
	 */
	private String toRiskLevelName(String riskLevel){
		if ("1".equals(riskLevel)) {
			riskLevel = "低";
		}else if ("2".equals(riskLevel)) {
			riskLevel = "中低";
		}else if ("3".equals(riskLevel)) {
			riskLevel = "中";
		}else if ("4".equals(riskLevel)) {
			riskLevel = "中高";
		}else if ("5".equals(riskLevel)) {
			riskLevel = "高";
		}
		return riskLevel;
	}
	
	/**
	 * Builds name-only placeholder rows so the list has two groups to draw before data arrives;
	 * details must already exist, which onCreate ensures.
	 */
	private void initFundGroups(){
		
		// Detail items initialization
		groupTitles = new ArrayList<String>();
		groupTitles.add("基本信息");
		groupTitles.add("基本经理人介绍");

		
		fundFieldNames = new String[] { "基金全称", "基金代码", "基金类型", "分红方式",
				"风险等级", "成立日期", "赎回时长", "资产规模", "基金管理人", "基金委托人","基金经理人" };
		
		managerFieldNames = new String[] { "姓名：", "学历：", "上任时间：", "简介："};
		
		ArrayList<FundProductInfo> items = new ArrayList<FundProductInfo>();
		for (int i = 0; i < fundFieldNames.length; i++) {
			FundProductInfo tmp = new FundProductInfo();
			tmp.setDetailName(fundFieldNames[i]);
			items.add(tmp);
		}
		details.add(items);
		
		items = new ArrayList<FundProductInfo>();
		for (int i = 0; i < managerFieldNames.length; i++) {
			FundProductInfo tmp = new FundProductInfo();
			tmp.setDetailName(managerFieldNames[i]);
			items.add(tmp);
		}
		details.add(items);
	}
	
	/**
	 * Writes the height into the existing layout params and sets them back, since setLayoutParams
	 * is the call that requests a new layout.
	 */
	private void setListHeight(int height){
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		lp.height = height;
		
		listView.setLayoutParams(lp);
	}
	
	/**
	 * Asks JJCS18 for the fund's managers by productCode; the rows appear only after the response,
	 * through fillFundDetail.
	 */
	private void loadFundDetail(final Map<String,String> fund){
		String JJCS18Url = RequestUrlBuild
				.getUrl_JJCS18(MyApplication.appContext.getApplicationContext());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("productCode", fund.get("productCode"));
		JsonHttpClient.JsonRequest(
				MyApplication.appContext.getApplicationContext(), "JJCS18",
				JJCS18Url, "FundDataFragment", params,
				new JsonResponseInterface(
						MyApplication.appContext.getApplicationContext()) {

					@Override
					public void onError(VolleyError arg0) {
						String error = arg0.getMessage();
					}

					@Override
					public void onSuccess(JSONModel jsonModel) {
						List<Map<String, String>> managerList = jsonModel
								.getAppList();
						// Pairs the fund map captured from the call with the manager list from the
						// response.
						fillFundDetail(fund, managerList);
					}
				});
	}
	
	/**
	 * Appends two groups to details: twelve fund rows read from fundMap, then four rows per
	 * manager (name, education, start date, resume), so manager i's resume is child 4i+3. It
	 * appends rather than replaces, so details must be cleared first, and managerList must not be
	 * null.
	 */
	private void fillFundDetail(Map<String,String> fundMap, List<Map<String, String>> managerList){
		managers = managerList;
		ArrayList<FundProductInfo> items;
		
		items = new ArrayList<FundProductInfo>();
		FundProductInfo tmp = new FundProductInfo();
		tmp.setDetailName("基金全称");
		tmp.setDetailValue(fundMap.get("fullname"));
		items.add(tmp);
		
		tmp = new FundProductInfo();
		tmp.setDetailName("基金代码");
		tmp.setDetailValue(fundMap.get("fundCode"));
		items.add(tmp);
		
		tmp = new FundProductInfo();
		tmp.setDetailName("基金类型");
		tmp.setDetailValue(fundMap.get("ftype"));
		items.add(tmp);
		
		tmp = new FundProductInfo();
		tmp.setDetailName("分红方式");
		tmp.setDetailValue(fundMap.get("dividendMethod"));
		items.add(tmp);
		
		tmp = new FundProductInfo();
		tmp.setDetailName("风险等级");
		tmp.setDetailValue(toRiskLevelName(fundMap.get("risklevel")));
		items.add(tmp);
		
		tmp = new FundProductInfo();
		tmp.setDetailName("成立日期");
		tmp.setDetailValue(fundMap.get("estabdate"));
		items.add(tmp);
		
		tmp = new FundProductInfo();
		tmp.setDetailName("赎回确认日");
		tmp.setDetailValue(fundMap.get("rdmcfmdata"));
		items.add(tmp);
		
		tmp = new FundProductInfo();
		tmp.setDetailName("资产规模");
		tmp.setDetailValue(fundMap.get("endnav"));
		items.add(tmp);
		
		tmp = new FundProductInfo();
		tmp.setDetailName("份额规模");
		tmp.setDetailValue(fundMap.get("fegm"));
		items.add(tmp);
		
		tmp = new FundProductInfo();
		tmp.setDetailName("基金管理人");
		tmp.setDetailValue(fundMap.get("jjgs"));
		items.add(tmp);
		
		tmp = new FundProductInfo();
		tmp.setDetailName("基金委托人");
		tmp.setDetailValue(fundMap.get("tgyh"));
		items.add(tmp);
		
		tmp = new FundProductInfo();
		tmp.setDetailName("基金经理人");
		tmp.setDetailValue(fundMap.get("jjjl"));
		items.add(tmp);
		
		details.add(items);
		
		items = new ArrayList<FundProductInfo>();
		for (int i = 0 ; i < managerList.size() ; i++) {
			tmp = new FundProductInfo();
			tmp.setDetailName("姓名：");
			tmp.setDetailValue(managerList.get(i).get("mgrname"));
			items.add(tmp);
			
			tmp = new FundProductInfo();
			tmp.setDetailName("学历：");
			tmp.setDetailValue(managerList.get(i).get("education"));
			items.add(tmp);
			
			tmp = new FundProductInfo();
			tmp.setDetailName("上任时间：");
			tmp.setDetailValue(managerList.get(i).get("fempdate"));
			items.add(tmp);
			
			tmp = new FundProductInfo();
			tmp.setDetailName("简介：");
			// The resume starts on a new, indented line under its label.
			tmp.setDetailValue("\n   "+managerList.get(i).get("resume"));
			items.add(tmp);
		}
		details.add(items);
		// The adapter holds this same details list, so notifying it is enough to redraw.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds placeholder rows for three groups: two status rows, two fee rows and three
	 * rate-segment rows, each with a name only.
	 */
	private void initRateGroups(){
		// Detail items initialization
		groupTitles = new ArrayList<String>();
		groupTitles.add("基本状态");
		groupTitles.add("运作费用");
		groupTitles.add("费率信息");
		
		statusLabels = new String[]{"申购状态", "赎回状态"};
		feeLabels = new String[]{"管理费率：", "托管费率："};
		rateSegmentLabels = new String[]{"认购前段","申购前段","赎回前段"};
		
		// Detail items initialization
		ArrayList<FundProductInfo> items = new ArrayList<FundProductInfo>();
		FundProductInfo tmp;
		for (int i = 0; i < statusLabels.length; i++) {
			tmp = new FundProductInfo();
			tmp.setDetailName(statusLabels[i]);
			items.add(tmp);
		}
		details.add(items);
		
		items = new ArrayList<FundProductInfo>();
		for (int i = 0; i < feeLabels.length; i++) {
			tmp = new FundProductInfo();
			tmp.setDetailName(feeLabels[i]);
			items.add(tmp);
		}
		details.add(items);
		
		items = new ArrayList<FundProductInfo>();
		for (int i = 0; i < rateSegmentLabels.length; i++) {
			tmp = new FundProductInfo();
			tmp.setDetailName(rateSegmentLabels[i]);
			items.add(tmp);
		}
		details.add(items);
	}
	
	/**
	 * Rebuilds the three rate groups. A null or empty rateList returns at once and leaves details
	 * as it was, which after updateData means empty. Indices 0, 1 and 2 of rateList are read as
	 * the three segments.
	 */
	private void fillRateDetail(Map<String,String> fundMap, 
			List<List<Map<String, String>>> rateList){
		if(rateList == null || rateList.size() == 0) return;
		FundProductInfo tmp;
		ArrayList<FundProductInfo> items;
		
		items = new ArrayList<FundProductInfo>();
		tmp = new FundProductInfo();
		tmp.setDetailName("申购状态");
		tmp.setDetailValue(fundMap.get("sgzt"));
		items.add(tmp);
		
		tmp = new FundProductInfo();
		tmp.setDetailName("赎回状态");
		tmp.setDetailValue(fundMap.get("shzt"));
		items.add(tmp);
		details.add(items);
		
		items = new ArrayList<FundProductInfo>();
		tmp = new FundProductInfo();
		tmp.setDetailName("管理费率：");
		tmp.setDetailValue(fundMap.get("mgrexp"));
		items.add(tmp);
		
		tmp = new FundProductInfo();
		tmp.setDetailName("托管费率：");
		tmp.setDetailValue(fundMap.get("trustexp"));
		items.add(tmp);
		details.add(items);
		
		items = new ArrayList<FundProductInfo>();
		// Only the first row of each segment gets a name; segment sizes 2, 1 and 3 give six rows,
		// with names on rows 0, 2 and 3.
		for (int i = 0; i < rateList.get(0).size() ; i++) {
			tmp = new FundProductInfo();
			if (i == 0) {
				tmp.setDetailName("认购前段");
			}
			tmp.setDetailValue(rateList.get(0).get(i).get("rate"));
			tmp.setDetailDes(rateList.get(0).get(i).get("desc"));
			items.add(tmp);
		}
		for (int i = 0; i < rateList.get(1).size() ; i++) {
			tmp = new FundProductInfo();
			if (i == 0) {
				tmp.setDetailName("申购前段");
			}
			tmp.setDetailValue(rateList.get(1).get(i).get("rate"));
			tmp.setDetailDes(rateList.get(1).get(i).get("desc"));
			items.add(tmp);
		}
		for (int i = 0; i < rateList.get(2).size() ; i++) {
			tmp = new FundProductInfo();
			if (i == 0) {
				tmp.setDetailName("赎回前段");
			}
			tmp.setDetailValue(rateList.get(2).get(i).get("rate"));
			tmp.setDetailDes(rateList.get(2).get(i).get("desc"));
			items.add(tmp);
		}
		details.add(items);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Refills the details for "fund" or "rate". A null details list is only allocated here and
	 * nothing is loaded.
	 */
	public void updateData(Map<String, String> fundMap,
			List<List<Map<String, String>>> rateList, String productType) {
		if(details == null){
			details = new ArrayList<ArrayList<FundProductInfo>>();
		}else{
			// Cleared in place rather than replaced, because the adapter keeps a reference to this
			// list.
			details.clear();
			
			if ("fund".equals(productType)) {
				loadFundDetail(fundMap);
			} else if ("rate".equals(productType)) {
				fillRateDetail(fundMap, rateList);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Marks the fragment as visible to the user before the base class runs.
		setUserVisibleHint(true);

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails fast at attach time so later height callbacks always have a listener to call.
		if (activity instanceof HeightChangeListener) {
			listener = (HeightChangeListener) activity;
		} else {
			throw new RuntimeException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			type = getArguments().getString("type");
		}

		// Created before the init methods, which append to it.
		details = new ArrayList<ArrayList<FundProductInfo>>();
		
		if ("fund".equals(type)) {
			initFundGroups();
		}else if ("rate".equals(type)) {
			initRateGroups();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built once and reused when the view is recreated, so the adapter, listeners and measured
		// height survive.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.wopay_fund_detail_basedata, container, false);

			listView = (ExpandableListView) rootView
					.findViewById(R.id.wopay_fund_detail_exlist);

			summaryView = (TextView) rootView.findViewById(R.id.wopay_fund_data_frag_jj);
			
			// Adapter
			adapter = new FundDetailAdapter(getActivity(), groupTitles,
					details);

			listView.setAdapter(adapter);
			
			// Set group expand or collapse listener
			listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

				@Override
				public void onGroupExpand(int groupPosition) {
					// ViewUtils gives the list height with this group counted as expanded.
					int height = ViewUtils.getExpanabelListViewHeight(listView,
							groupPosition, true);
					int i = 0;
					int j = 0;
					// Opening the manager group sets the flag and adds the resume-row extra for
					// each loaded manager.
					if(groupPosition==1){
						managerExpanded = true;
						if(managers!=null){
							// Extra height of the manager group's children
							for(i = 0; i < managers.size(); i++){
								// Child 4i+3 is manager i's resume row (i=0 gives 3, i=1 gives 7).
								// Its width divided by 21 is added, so widths 420 and 630 add
								// 20+30=50.
								j += ViewUtils.getExpanableListViewChildWidth(listView, 
									1, (i+1)*3+i)/21;
							}
						}
					}
					
					// Expanding another group while the managers stay open adds the same extra;
					// otherwise the open manager rows would not be counted.
					if(managerExpanded&&groupPosition!=1){
						if(managers!=null){
							for(i = 0; i < managers.size(); i++){
								j += ViewUtils.getExpanableListViewChildWidth(listView, 
									1, (i+1)*3+i)/21;
							}
						}
					}
					
						
					setListHeight(height + j);
					listener.onHeightChanged(height + j, type);
				}
			});

			listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					// Returning false lets the list handle the click itself and expand or collapse
					// the group.
					return false;
				}
			});

			listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				
				@Override
				public void onGroupCollapse(int groupPosition) {
					// ViewUtils gives the list height with this group counted as collapsed.
					int height = ViewUtils.getExpanabelListViewHeight(listView,
							groupPosition, false);
					
					int i = 0;
					if(groupPosition==1){
						managerExpanded = false;
						// Closing the manager group clears the flag and hides the summary text.
						summaryView.setVisibility(View.GONE);
					}
					int j=0;
					// Collapsing another group while the managers stay open keeps their extra
					// height.
					if(managerExpanded){
						if(managers!=null){
							for(i = 0; i < managers.size(); i++){
								j += ViewUtils.getExpanableListViewChildWidth(listView, 
									1, (i+1)*3+i)/21;
							}
						}
					}
						
					
					setListHeight(height+j);
					listener.onHeightChanged(height+j, type);
				}
			});

			// Measures the initial content height and reports it, so the host can size its
			// container before any group is toggled.
			listHeight = ViewUtils.setListViewHeightBasedOnChildren1(listView);

			listener.onHeightChanged(listHeight, type);
			
		} 

		// A reused root may still be attached to its previous container; removing it first avoids
		// the exception thrown when a view that has a parent is added again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropped so the fragment keeps no reference to the activity after detaching.
		listener = null;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisible()) {

		}
		// Forwards the hint to the base Fragment, which records it.
		super.setUserVisibleHint(isVisibleToUser);
	}
}
