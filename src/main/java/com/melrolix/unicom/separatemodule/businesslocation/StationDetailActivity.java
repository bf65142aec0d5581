/*
 * Shows one business station's details and plans a driving or transit route to it with the map
 * SDK's route and geocode search. It needs the "station" extra, the current position in
 * "lat1"/"lon1" and the station position in "lat"/"lon"; it finishes at once if the current
 * position is missing. A driving result is stored in BusinessLocationMainActivity.drivingResult,
 * and the screen finishes with extra "t" set to 0. A transit result is stored in lastTransitResult
 * and opens RouteActivity; when that returns OK, this screen finishes with "t" set to 1. If the
 * address box has text, it is geocoded first, and the route then starts from that point.
 */
package com.melrolix.unicom.separatemodule.businesslocation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.melrolix.unicom.basic.util.PageOpener;
import com.melrolix.unicom.config.ApiUrls;
import com.melrolix.unicom.separatemodule.businesslocation.util.StationInfo;
import com.melrolix.unicom.ui.BaseActivity;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.List;

public class StationDetailActivity extends BaseActivity implements android.view.View.OnClickListener,
	OnGetGeoCoderResultListener, OnGetRoutePlanResultListener {

	/**
	 * Shown when a search starts, and cancelled and cleared by whichever result callback ends the
	 * flow, or by onDestroy.
	 */
	ProgressDialog progressDialog = null;

	/**
	 * Coordinates from the intent; 0 is the default when an extra is absent, and onCreate treats 0
	 * as missing.
	 */
	double currentLat = 0;
	double currentLng = 0;
	double targetLat = 0;
	double targetLng = 0;
	String keyword = "";

	RoutePlanSearch routeSearch = null;

	private TransitRouteLine selectedRoute = null;

	/**
	 * 地理编码搜索
	 */
	private GeoCoder geoCoder = null;
	private StationInfo station;

	/**
	 * Set before a geocode request (0 for driving, 1 for transit), so that onGetGeoCodeResult
	 * knows which route search to run next.
	 */
	private int searchMode;
	private LatLng currentLatLng;
	private LatLng targetLatLng;
	private List<String> suggestions;
	private PlanNode fromNode;
	private PlanNode toNode;
	private LinearLayout rootLayout;
	TextView stationNameView;
	TextView natureView;
	TextView serviceView;
	TextView extraInfoView;
	/**
	 * Replaced in onCreate by BusinessLocationMainActivity.currentCity, and used as the city for
	 * transit and geocode searches.
	 */
	private String city = "北京";
	Button orderButton;
	/**
	 * A value of "0" hides the order button; any other value, including null, shows it.
	 */
	String orderFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businesslocation_activity_station);
		rootLayout = (LinearLayout) findViewById(R.id.root_layout);
		locationView = (TextView) findViewById(R.id.location);
		findViewById(R.id.goto_here_bycar).setOnClickListener(this);
		findViewById(R.id.goto_here_bybus).setOnClickListener(this);
		orderButton = (Button) findViewById(R.id.goto_station_order);
		orderButton.setOnClickListener(this);
		findViewById(R.id.businesslocation_back_imagebutton).setOnClickListener(this);
		addressInput = (EditText) findViewById(R.id.input);
		phoneView = (TextView) findViewById(R.id.phone);
		stationNameView = (TextView) findViewById(R.id.tv01);
		natureView = (TextView) findViewById(R.id.tv11);
		serviceView = (TextView) findViewById(R.id.tv12);
		extraInfoView = (TextView) findViewById(R.id.tv13);

		station = (StationInfo) getIntent().getSerializableExtra("station");

		Log.i("mydata", "mydata" + station);
		if (station != null) {
			orderFlag = station.getOrderFlag();
			if ("0".equals(orderFlag)) {
				orderButton.setVisibility(View.GONE);
			} else {
				orderButton.setVisibility(View.VISIBLE);
			}
		}

		currentLat = getIntent().getDoubleExtra("lat1", 0);
		currentLng = getIntent().getDoubleExtra("lon1", 0);
		currentLatLng = new LatLng(currentLat, currentLng);

		targetLat = getIntent().getDoubleExtra("lat", 0);
		targetLng = getIntent().getDoubleExtra("lon", 0);
		targetLatLng = new LatLng(targetLat, targetLng);

		fromNode = PlanNode.withLocation(currentLatLng);
		toNode = PlanNode.withLocation(targetLatLng);

		city = BusinessLocationMainActivity.currentCity;

		// If either current coordinate is 0, the screen finishes before routeSearch and geoCoder
		// are created, so none of the search paths can run.
		if (currentLat == 0 || currentLng == 0) {
			Toast.makeText(this, "没有当前位置经纬度信息！", Toast.LENGTH_SHORT).show();
			finish();

		} else {

			showStationDetails(station);

			suggestions = new ArrayList<String>();
			// 获取路线规划搜索实例
			routeSearch = RoutePlanSearch.newInstance();
			// 设置路线规划检索监听者
			routeSearch.setOnGetRoutePlanResultListener(this);
			geoCoder = GeoCoder.newInstance();
			geoCoder.setOnGetGeoCodeResultListener(this);
			// The reverse geocode result handler at the end of the class has an empty body.
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(targetLatLng));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * Assigned in onCreate and also used by onClick, where phoneView is parsed to dial.
	 */
	TextView locationView; // 营业厅名称
	EditText addressInput; // 地址栏
	TextView phoneView; // 电话

	private void showStationDetails(StationInfo station) {
		if (null != station) {
			((TextView) findViewById(R.id.location)).setText(station.getName());
			((TextView) findViewById(R.id.business_time)).setText("营业时间： " + station.getBusinessTime());
			String num = station.getQueueNum();
			// An empty or null queue number is shown as "0".
			if (TextUtils.isEmpty(num)) {
				num = "0";
			}
			((TextView) findViewById(R.id.quene_num)).setText(num);
			((TextView) findViewById(R.id.address)).setText(station.getAddress());
			// The number follows a full-width colon in the label; the phone click handler splits
			// on that colon to get it back.
			phoneView.setText(Html.fromHtml("联系电话： <font color='blue'>" + station.getPhone() + "</font>"));
			phoneView.setOnClickListener(this);

			stationNameView.setText(station.getTitle());
			natureView.setText("业务性质：" + station.getBusinessNature());
			serviceView.setText(station.getServiceItems());
			extraInfoView.setText(station.getServiceType());

		} else {
			Toast.makeText(this, "没有营业厅信息！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.businesslocation_back_imagebutton:
			onBackPressed();
			finish();
			break;
		case R.id.goto_here_bycar:
			progressDialog = ProgressDialog.show(StationDetailActivity.this, "", "加载中...", true, true);
			// An empty or blank address box plans from the current location at once. Otherwise the
			// typed text is geocoded in the current city, and the route search runs in
			// onGetGeoCodeResult.
			if (TextUtils.isEmpty(addressInput.getText().toString().trim())) {
				routeSearch.drivingSearch((new DrivingRoutePlanOption()).from(this.fromNode).to(this.toNode));
			} else {
				searchMode = 0;
				geoCoder.geocode(new GeoCodeOption().city(city).address(addressInput.getText().toString()));
			}
			break;
		case R.id.goto_here_bybus:
			// Transit search needs a city, so with no city only a toast is shown and no dialog is
			// opened.
			if (TextUtils.isEmpty(city)) {
				Toast.makeText(getApplicationContext(), "无法获得当前城市信息！", Toast.LENGTH_SHORT).show();
			} else {
				progressDialog = ProgressDialog.show(StationDetailActivity.this, "", "加载中...", true, true);
				if (TextUtils.isEmpty(addressInput.getText().toString().trim())) {
					routeSearch.transitSearch((new TransitRoutePlanOption()).from(this.fromNode).city(this.city)
						.to(this.toNode));
				} else {
					searchMode = 1;
					geoCoder.geocode(new GeoCodeOption().city(city).address(addressInput.getText().toString()));
				}
			}
			break;
		case R.id.goto_station_order:
			if (station != null) {
				// Opens the order page with the station id, area id, city code and name added as
				// query parameters.
				PageOpener.openPage(this, ApiUrls.getStationOrderUrl() + "?id=" + station.getId() + "&area_id="
					+ station.getAreaId() + "&city_Code=" + station.getCityCode() + "&epName_param=" + station.getName(),
					station.getName(), false, "1", "get");
			} else {
				Toast.makeText(getApplicationContext(), "无营业厅信息", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.phone:
			try {
				// For text like "label：123", the split gives ["label", "123"]; the part after the
				// colon is dialled only if isGlobalPhoneNumber accepts it. ACTION_DIAL opens the
				// dialer and does not place the call.
				String num[] = phoneView.getText().toString().split("：");
				if (num.length > 1 && !TextUtils.isEmpty(num[1].trim()) && PhoneNumberUtils.isGlobalPhoneNumber(num[1].trim())) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + num[1].trim()));
					startActivity(intent);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 0 is the RouteActivity started in onGetTransitRouteResult; its OK
			// result passes "t" = 1 on to this screen's caller.
			case 0:
				Intent backData = new Intent();
				backData.putExtra("t", 1);
				setResult(RESULT_OK, backData);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		// Failure shows a toast and leaves the screen open. Success stores the result statically
		// for the caller and finishes with "t" = 0.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(StationDetailActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			BusinessLocationMainActivity.drivingResult = result;
			Intent backData = new Intent();
			backData.putExtra("t", 0);
			setResult(RESULT_OK, backData);
			finish();
		}

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(StationDetailActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			BusinessLocationMainActivity.lastTransitResult = result;
			Intent intent = new Intent(StationDetailActivity.this, RouteActivity.class);
			// Passes BusinessLocationMainActivity.selectedStation, not this screen's own station
			// field, as the "station" extra.
			intent.putExtra("station", BusinessLocationMainActivity.selectedStation);
			startActivityForResult(intent, 0);
		}

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On failure the dialog is closed here. On success it stays open, because the route search
		// that follows closes it in its own callback.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getLocation() == null) {
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			Toast.makeText(StationDetailActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		// The geocoded point replaces fromNode as the start, and the station's toNode is still the
		// destination.
		PlanNode current = PlanNode.withLocation(result.getLocation());
		if (this.searchMode == 1) {
			this.routeSearch.transitSearch((new TransitRoutePlanOption()).from(current).city(this.city)
				.to(this.toNode));
		} else {
			this.routeSearch.drivingSearch((new DrivingRoutePlanOption()).from(current).to(this.toNode));
		}

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

	}

}
