/*
 * Shows business stations on a Baidu map around the device's position and lets the user search for
 * them, pick one and view a route to it. Location fixes arrive in LocationReceiver. Once per
 * locate request it recentres the map, stores the fix in myLocation and posts a radius query; a
 * keyword search posts a city id and text instead. Both responses are parsed into stationList and
 * drawn by showStations, which rebuilds every marker and records the highlighted one in
 * selectedStation and targetLat/targetLon. Marker taps, the list screen and the detail screen
 * bring a new selection or a route back through onActivityResult, which reads routes from the
 * static drivingResult and selectedTransitLine fields.
 */
package com.melrolix.unicom.separatemodule.businesslocation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrolix.unicom.config.ApiUrls;
import com.melrolix.unicom.separatemodule.businesslocation.util.JsonParser;
import com.melrolix.unicom.separatemodule.businesslocation.util.StationInfo;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.BaseActivity;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * onCreate must run before any listener fires, because it builds baiduMap, locationClient and
 * myLocation, which every handler dereferences.
 */
public class BusinessLocationMainActivity extends BaseActivity {

	private final String tag = "BusinessLocationMainActivity";
	private View popupView;
	private Bitmap popupBitmap;
	private MapView mapView;

	private LinearLayout rootLayout, bottomBar, searchLayout;
	private Button stationListButton, selectCityButton, searchButton;
	private TextView searchRadiusView, lineSearchView, locationView, scopeSearchView, backView,popupTitleView;
	private EditText keywordInput;
	private ImageButton backButton;

	private BaiduMap baiduMap;
	private UiSettings uiSettings;
	/**
	 * True while a route overlay has replaced the station markers; showStations sets it back to
	 * false.
	 */
	private boolean routeDisplayed = false;// 是否显示路径

	public LocationClient locationClient = null;
	public BDLocationListener locationListener = new LocationReceiver();

	/**
	 * Last accepted fix. It starts as an empty builder result and is replaced only in
	 * LocationReceiver while autoLocate is set.
	 */
	private MyLocationData myLocation;

	/**
	 * Coordinates of the highlighted station. LocationReceiver and the locate button compare the
	 * distance from the fix to this point against 6000 metres.
	 */
	private double targetLat, targetLon;

	/**
	 * Unselected station markers use startIcon and the selected one endIcon; onDestroy recycles
	 * both.
	 */
	private BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.businesslocation_line_start);
	private BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.businesslocation_line_end);

	/**
	 * Loop temporary holding the marker most recently added in showStations.
	 */
	private Marker lastMarker;

	/**
	 * Every marker added by showStations is appended here.
	 */
	private List<Marker> markers;

	public static int selectedIndex = -1;

	/**
	 * Static, so it outlives this instance. onCreate replaces it with a blank StationInfo, so the
	 * route button sees an empty address until showStations picks a station.
	 */
	public static StationInfo selectedStation;

	/**
	 * Value sent as fanwei in the nearby query. Because it is static, the chosen radius carries
	 * over to later instances; the default 2000 is preselected as dialog item 1.
	 */
	public static int searchRadius = 2000;

	/**
	 * Set from the city name of each fix that passes the autoLocate check.
	 */
	public static String currentCity = "";

	/**
	 * Index into stationList of the highlighted station. It is also that marker's zIndex, which is
	 * how a marker tap maps back to a station.
	 */
	private int selectedPosition = 0;

	/**
	 * Passed unchanged to the list screen as the searchDo extra.
	 */
	static boolean searchDoFlag = false;
	/**
	 * Shared by the locating prompt and both HTTP requests. Each closer cancels it and sets it to
	 * null, so a later closer skips it.
	 */
	private ProgressDialog progressDialog = null;
	private TextView infoView = null;
	/**
	 * Empty until a city is chosen or resolved from a fix; searchByKeyword refuses to run while it
	 * is empty.
	 */
	private String cityId = "";
	/**
	 * Target of the keyword search parse; it replaces stationList only when it is non-empty.
	 */
	private ArrayList<StationInfo> searchResults;

	// 车行路线传递数据对象
	public static DrivingRouteResult drivingResult;
	// 公共汽车交通方式使用的数据对象
	public static TransitRouteResult lastTransitResult;
	// 已选择的公交线路对象
	public static TransitRouteLine selectedTransitLine;
	// 地图上显示内容
	public static ArrayList<StationInfo> stationList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businesslocation_activity_main);

		rootLayout = (LinearLayout) findViewById(R.id.root_layout);
		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		stationListButton = (Button) findViewById(com.gzt.faceid5sdk.R.id.button2);
		searchRadiusView = (TextView) findViewById(R.id.search_radius);
		lineSearchView = (TextView) findViewById(R.id.line_search);
		locationView = (TextView) findViewById(R.id.location);
		scopeSearchView = (TextView) findViewById(R.id.scope_search);
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		keywordInput = (EditText) findViewById(R.id.key);
		selectCityButton = (Button) findViewById(R.id.select_city);
		searchButton = (Button) findViewById(R.id.search_do);
		backView = (TextView) findViewById(R.id.businesslocation_back);
		backButton = (ImageButton) findViewById(R.id.businesslocation_back_imagebutton);
		markers = new ArrayList<>();

		selectedStation = new StationInfo();
		searchResults = new ArrayList<>();

		// 初始化地图组件和控制组件
		mapView = (MapView) findViewById(R.id.bmapView);
		// 缩放控件设置为不可见
		mapView.showZoomControls(false);
		// 得到地图对象
		baiduMap = mapView.getMap();
		// Zoom 14 is the same level showStations uses when it moves to the first station.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo((float) 14);
		baiduMap.setMapStatus(msu);// 设置地图缩放等级
		uiSettings = baiduMap.getUiSettings();
		// 开启指南针
		uiSettings.setCompassEnabled(true);
		myLocation = new MyLocationData.Builder().build();
		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);

		// The client is created with a listener and options before start. The options ask for GPS,
		// bd09ll coordinates and a fix every 3000 ms.
		locationClient = new LocationClient(this);
		// 声明LocationClient类
		locationClient.registerLocationListener(locationListener);
		// 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// 打开gps
		option.setCoorType("bd09ll");
		// 设置坐标类型,百度的经纬度
		option.setScanSpan(3000);
		// Address data is requested because LocationReceiver reads the city and province names
		// from each fix.
		option.setIsNeedAddress(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		locationClient.setLocOption(option);
		locationClient.start();

		// 显示正在定位提示
		progressDialog = ProgressDialog.show(this, "", "正在定位,请稍候...");
		// Cancelable so the user can dismiss it; otherwise it stays until the first fix accepted
		// with autoLocate set cancels it.
		progressDialog.setCancelable(true);

		// 设置点击监听
		setupClickListeners();

		// Listens for two action strings that SDKReceiver turns into toasts; onDestroy unregisters
		// the receiver.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		sdkReceiver = new SDKReceiver();
		registerReceiver(sdkReceiver, iFilter);
		// 判断权限
		String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION};
		// Only fine location is requested, and only if it is not yet granted.
		permissionCheck(permissions);
	}

	// 申请尚未授予的权限
	private void permissionCheck(String[] permissions) {
		// Collects every permission not yet granted and requests them all in one call with request
		// code 1; nothing is requested when none are missing.
		List<String> missing = new ArrayList<>();
		for (String permission : permissions) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (!missing.isEmpty()) {
			requestPermissions(missing.toArray(new String[0]), 1);
		}
	}

	/**
	 * Maps the two registered actions to their own toasts and ignores any other action.
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("permission check error")) {
				Toast.makeText(BusinessLocationMainActivity.this, "秘钥验证出错", Toast.LENGTH_SHORT).show();
			} else if (action.equals("network error")) {
				Toast.makeText(BusinessLocationMainActivity.this, "您的网络出错啦！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 停止定位
		if (locationClient != null) {
			// Stops periodic fixes while the activity is hidden. onResume does not start them, so
			// the locate button's start call is what resumes them.
			locationClient.stop();
		}
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (locationClient != null) {
			locationClient.stop();
			locationClient = null;
		}
		baiduMap.setMyLocationEnabled(false);
		myLocation = null;
		// 管理地图生命周期
		if (mapView != null && startIcon != null && endIcon != null) {
			mapView.onDestroy();
		}

		// 回收BitmapDescriptor对象。在Activity执行destory时，最后回收BitmapDescriptor资源
		// 如果我们没有再用一个Marker,BitmapDescriptor调用recycle()方法用于回收图片资源。
		if (startIcon != null) {
			startIcon.recycle();
		}
		if (endIcon != null) {
			endIcon.recycle();
		}

		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(sdkReceiver);
	}

	/**
	 * Request code 0 is shared by the station list and the detail screen, so the extra t tells
	 * them apart. With RESULT_OK, t 0 draws drivingResult and t 1 draws selectedTransitLine. With
	 * any other result, t 2 carries a position chosen in the list, and a missing intent just
	 * redraws the stations. Request code 2 returns from city selection.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// Removes the station markers before a route is drawn; showStations restores them
				// later.
				baiduMap.clear();
				routeDisplayed = true;
				// Hiding the bar leaves it GONE, which showStations checks to bring it back.
				bottomBar.setVisibility(View.GONE);
				int type = data.getIntExtra("t", -1);

				// 车行路线展示
				if (drivingResult != null && type == 0) {
					DrivingOverlay overlay = new DrivingOverlay(baiduMap);
					// The route overlay takes over marker taps; showStations reinstalls the
					// station listener.
					baiduMap.setOnMarkerClickListener(overlay);
					List<DrivingRouteLine> routeLines = drivingResult.getRouteLines();
					// Only the first driving line is drawn; an empty list passes null to setData.
					DrivingRouteLine line = (routeLines.size() > 0) ? routeLines.get(0) : null;
					overlay.setData(line);
					overlay.addToMap();
					overlay.zoomToSpan();
				}

				// 公交路线展示
				if (lastTransitResult != null && selectedTransitLine != null && type == 1) {
					TransitOverlay overlay = new TransitOverlay(baiduMap);
					baiduMap.setOnMarkerClickListener(overlay);
					overlay.setData(selectedTransitLine);
					overlay.addToMap();
					overlay.zoomToSpan();
				}

				break;
			case 2:// 选择城市
				String cityName = data.getStringExtra("city_name");
				cityId = data.getStringExtra("city_id");
				selectCityButton.setText(cityName);
				break;
			}
		} else {
			switch (requestCode) {
			case 0:// 选择搜索结果列表返回
				if (data != null) {
					int type = data.getIntExtra("t", -1);
					if (2 == type) {
						// Falls back to the current position when the extra is missing. The index
						// is used directly with stationList.get, so it must lie within the list.
						selectedPosition = data.getIntExtra("position", selectedPosition);
						selectedStation = stationList.get(selectedPosition);
						showStations(stationList, selectedPosition);
					}
				} else {
					showStations(stationList, selectedPosition);
				}

				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is always consumed. An open route returns to the stations, and since showStations
		// clears both route fields, the next back press moves past that branch. Then an open
		// search bar is hidden, and only after that does the activity finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;

			// 退出的是路线查询情况
			if (drivingResult != null) {
				baiduMap.clear();
				showStations(stationList, selectedPosition);
			} else if (selectedTransitLine != null) {
				baiduMap.clear();
				showStations(stationList, selectedPosition);
			} else if (searchLayout.getVisibility() == View.VISIBLE) {
				// INVISIBLE rather than GONE, which matters to the search toggle below.
				searchLayout.setVisibility(View.INVISIBLE);
			} else {
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 所有点击监听设置
	 */
	private void setupClickListeners() {
		// 搜索范围按钮监听
		searchRadiusView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Maps the current radius to the dialog's preselected item: 2000 gives 1, 5000
				// gives 2, and any other value gives 0.
				int checkedItem = 0;
				if (BusinessLocationMainActivity.searchRadius == 2000) {
					checkedItem = 1;
				} else if (BusinessLocationMainActivity.searchRadius == 5000) {
					checkedItem = 2;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(BusinessLocationMainActivity.this);
				builder.setSingleChoiceItems(
						getResources().getStringArray(R.array.businesslocation_radius),
						checkedItem, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which indexes the same string array, so its entry becomes the
								// new radius.
								selectRadius(which);
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setTitle("设置范围");
				builder.create();
				builder.show();
			}
		});

		// 路线查询按钮监听
		lineSearchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address is the test for whether a station is selected, because
				// selectedStation starts as a blank StationInfo.
				if (TextUtils.isEmpty(selectedStation.getAddress())) {
					Toast.makeText(getApplicationContext(), "没有营业厅数据，不能进行路线查询！", Toast.LENGTH_SHORT).show();
				} else {
					openStationDetail(selectedStation);
				}

			}
		});

		// 位置定位按钮监听
		locationView.setOnClickListener(new View.OnClickListener() {

			// Setting autoLocate lets the next fix that is far enough from the target recentre and
			// query. With no usable fix nothing more happens here. If the fix lies within 6000 m
			// of the selected station, the map just pans to it and autoLocate is cleared again.
			// Otherwise the client is started to get a fresh fix.
			@Override
			public void onClick(View v) {
				// 保证执行一次关闭另外一次停止
				BusinessLocationMainActivity.this.autoLocate = true;

				// 没有位置信息
				if (myLocation == null || myLocation.latitude == 0 || myLocation.longitude == 0) {

				} else if (DistanceUtil.getDistance(new LatLng(targetLat, targetLon), new LatLng(
						myLocation.latitude, myLocation.longitude)) < 6000) {
					BusinessLocationMainActivity.this.autoLocate = false;
					baiduMap.hideInfoWindow();
					MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(
							myLocation.latitude, myLocation.longitude));
					baiduMap.animateMapStatus(mapStatusUpdate);
				} else {
					locationClient.start();
				}
			}
		});

		// 搜索按钮监听
		scopeSearchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only GONE counts as closed. After back sets the bar INVISIBLE, one tap makes it
				// GONE and hides the keyboard, and a second tap shows it.
				searchLayout.setVisibility(searchLayout.getVisibility() == View.GONE ? View.VISIBLE
						: View.GONE);
				// 隐藏软键盘
				if (searchLayout.getVisibility() == View.GONE) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(keywordInput.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					// Focus is requested first so showSoftInput has a focused field to open the
					// keyboard for.
					keywordInput.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(keywordInput, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});

		// Marker点击监听
		setupMarkerClickListener();

		// 后退键监听
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 地图上的点击监听
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// Returning false reports POI taps as not consumed.
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				// A tap on the map away from markers closes the station popup.
				baiduMap.hideInfoWindow();
			}
		});

		// 搜索条件点击
		searchLayout.setOnClickListener(new View.OnClickListener() {
			// Even an empty listener makes the bar clickable, so taps on it are consumed there
			// instead of reaching views below.
			@Override
			public void onClick(View v) {
			}
		});

		// 搜索营业厅
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchByKeyword();
			}
		});

		// 选择城市按钮监听
		selectCityButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BusinessLocationMainActivity.this, CityListActivity.class);
				// Request code 2 matches the city branch of onActivityResult.
				startActivityForResult(intent, 2);
			}
		});

		// 点击列表按钮
		stationListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BusinessLocationMainActivity.this,
						StationListActivity.class);
				intent.putExtra("data", stationList);
				intent.putExtra("current_lat", myLocation.latitude);
				intent.putExtra("current_lon", myLocation.longitude);
				intent.putExtra("searchDo", searchDoFlag);

				// Request code 0 sends the list's answer to onActivityResult, where t tells an
				// item choice (2) from a route (0 or 1).
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * 设置地图上的图标监听事件
	 */
	private void setupMarkerClickListener() {
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Markers without a station extra are ignored.
				if (marker.getExtraInfo() == null || marker.getExtraInfo().getSerializable("station") == null) {

				} else {
					// showStations set each zIndex to the station's list index, so this recovers
					// its position in stationList.
					selectedPosition = marker.getZIndex();
					// showStations clears the map and re-adds every marker, so marker is no longer
					// on the map after this call; only its extras and position are read from here
					// on.
					showStations(stationList, selectedPosition);

					final StationInfo station = (StationInfo)marker.getExtraInfo().getSerializable("station");
					targetLat = station.getLatitude();
					targetLon = station.getLongitude();
					popupView = LayoutInflater.from(BusinessLocationMainActivity.this).inflate(
							R.layout.businesslocation_popup, null);
					popupTitleView = (TextView) popupView.findViewById(R.id.custom_menu_title_tv);
					popupTitleView.setText("名称："+ station.getName()+"\n地址："+station.getAddress());

					popupBitmap = captureViewBitmap(popupView);

					LatLng onclickLatLng = marker.getPosition();
					MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
							.newLatLng(onclickLatLng);
					baiduMap.animateMapStatus(mapStatusUpdate);
					popupView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openStationDetail(station);
							baiduMap.hideInfoWindow();
						}
					});

					infoWindow = new InfoWindow(popupView,
							onclickLatLng, -47);
					// The window is shown 200 ms later through handler, which runs on the main
					// thread, after the camera animation has started; the worker thread itself
					// never touches the map.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(200);
								handler.sendEmptyMessage(showInfoWhat);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
				// Returning false reports the tap as not consumed.
				return false;
			}
		});
	}

	/**
	 * 点击范围对话框确定按钮选择
	 * 
	 * @param selectedItem
	 */
	private void selectRadius(int selectedItem) {
		// The entry must be an integer string, since Integer.valueOf throws NumberFormatException
		// otherwise.
		String string = getResources().getStringArray(R.array.businesslocation_radius)[selectedItem];
		int radius = Integer.valueOf(string);
		applySearchRadius(radius, false);
	}

	// refresh 为 true 时即使范围未变也重新查询
	private void applySearchRadius(int range, boolean refresh) {
		// With refresh false, an unchanged radius skips the request. For example, picking 2000
		// again while searchRadius is 2000 does nothing.
		if (!refresh) {
			if (BusinessLocationMainActivity.searchRadius == range) {
				return;
			}
		}

		BusinessLocationMainActivity.searchRadius = range;
		// The query is centred on myLocation, not on the map centre.
		queryNearbyStations(myLocation.latitude, myLocation.longitude, BusinessLocationMainActivity.searchRadius);
	}

	private InfoWindow infoWindow;

	/**
	 * Measures with UNSPECIFIED so the view takes its natural size, then lays it out at that size;
	 * without layout the view would have no size to draw into the cache.
	 */
	public Bitmap captureViewBitmap(View view) {
		// 为了防止绘制全透明view
		// 使用该方法可以获取宽高
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// 设置大小
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	// 打开营业厅详情
	private void openStationDetail(StationInfo station) {
		String queue = station.getQueueCount();
		// An empty queue count is shown as 0 in the text extra.
		if (TextUtils.isEmpty(queue)) {
			queue = "0";
		}
		Intent intent = new Intent(BusinessLocationMainActivity.this, StationDetailActivity.class);
		intent.putExtra("lat",station.getLatitude());
		intent.putExtra("lon",station.getLongitude());
		intent.putExtra("lat1",myLocation.latitude);
		intent.putExtra("lon1",myLocation.longitude);
		// t carries the display text, lat/lon are the station's coordinates and lat1/lon1 the
		// current fix.
		intent.putExtra("t", station.getName() + "\n" + "排队：" + queue + "人"
				+ "\n地址：" + station.getAddress() + "\n电话：" + station.getPhone()
				+ " " + station.getAddress());
		intent.putExtra("station", station);

		intent.putExtra("from", 0);// 来自main
		// Request code 0 lets a route result from the detail screen come back through
		// onActivityResult.
		startActivityForResult(intent, 0);
	}

	/**
	 * Created on the main thread as an activity field, so handleMessage runs there and may touch
	 * the map; only showInfoWhat is acted on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == showInfoWhat) {
				baiduMap.showInfoWindow(infoWindow);
			}
		}
	};
	/**
	 * Message code that the popup thread sends to handler.
	 */
	private int showInfoWhat = 10;

	/**
	 * Resets any route state, reinstalls the station marker listener that route overlays replaced,
	 * then redraws every station.
	 */
	private void showStations(List<StationInfo> stations, int selectedStationIndex) {
		// 8 is View.GONE, the state onActivityResult leaves the bar in while a route is shown.
		if (8 == bottomBar.getVisibility()) {
			bottomBar.setVisibility(View.VISIBLE);
		}

		routeDisplayed = false;
		drivingResult = null;
		selectedTransitLine = null;
		selectedPosition = selectedStationIndex;
		// 恢复营业厅图标的点击监听
		setupMarkerClickListener();

		baiduMap.clear();

		StationInfo station;
		MarkerOptions options;
		// An empty list just clears the map and leaves the target unchanged. For selected index 3,
		// i = 0 points targetLat/targetLon at station 0 and moves the camera there. Then i = 3
		// gives station 3 endIcon and overwrites the target with it, while the camera stays on
		// station 0.
		for (int i = 0; i < stations.size(); i++) {
			station = stations.get(i);
			LatLng latLng = new LatLng(station.getLatitude(), station.getLongitude());

			if (i == selectedStationIndex) {
				selectedStation = station;
				options = new MarkerOptions().position(latLng).icon(endIcon).zIndex(i);
				targetLat = station.getLatitude();
				targetLon = station.getLongitude();
			} else {
				options = new MarkerOptions().position(latLng).icon(startIcon).zIndex(i);
			}

			lastMarker = ((Marker) baiduMap.addOverlay(options));
			Bundle bundle = new Bundle();

			bundle.putSerializable("station", station);
			// The station is stored on the marker so the tap listener can read it back from the
			// extras.
			lastMarker.setExtraInfo(bundle);

			markers.add(lastMarker);

			if (i == 0) {
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
						.newLatLngZoom(latLng, 14.0f);
				targetLat = station.getLatitude();
				targetLon = station.getLongitude();
				baiduMap.animateMapStatus(mapStatusUpdate);
			}
		}
	}

	// 按关键字搜索营业厅
	private void searchByKeyword() {
		// Needs a city id and a non-empty keyword, with its own toast for each that is missing.
		if (TextUtils.isEmpty(cityId)) {
			Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
			return;
		}

		String keyword = keywordInput.getText().toString();
		if (!TextUtils.isEmpty(keyword)) {
			RequestParams params = new RequestParams();
			params.put("areaId", cityId);
			params.put("key", keyword);
			params.put("version", getString(R.string.version_argument));
			// Posts areaId, key and version. A success with an empty body changes nothing, and an
			// empty parsed list keeps the previous stationList.
			App.getAsyncHttpClient().post(ApiUrls.getKeywordSearchUrl(), params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							progressDialog = ProgressDialog.show(BusinessLocationMainActivity.this, "", "正在加载营业网点");
						}

						@Override
						public void onFinish() {
							super.onFinish();

							if (progressDialog != null) {
								progressDialog.cancel();
								progressDialog = null;
							}
						}

						@Override
						public void onSuccess(int statusCode, String tag) {
							super.onSuccess(statusCode, tag);
							if (!TextUtils.isEmpty(tag)) {
								try {

									searchResults = (ArrayList<StationInfo>) JsonParser.parseStations(tag);
									if (searchResults.size() > 0) {
										// A non-empty result replaces stationList and highlights
										// its first entry, and the later performClick closes the
										// still-visible search bar.
										stationList = searchResults;
										showStations(stationList, 0);
										// 收起搜索栏
										findViewById(R.id.scope_search).performClick();
									} else {
										Toast.makeText(BusinessLocationMainActivity.this, "没有查询到营业厅信息!",
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									Toast.makeText(BusinessLocationMainActivity.this, "解析营业厅信息出错！",
											Toast.LENGTH_SHORT).show();
									e.printStackTrace();
								}

							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							Toast.makeText(BusinessLocationMainActivity.this, "查询营业厅失败，请检查网络设置！",
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			Toast.makeText(this, "请输入查询内容", Toast.LENGTH_SHORT).show();
		}
	}

	private void queryNearbyStations(double lat, double lon, int range) {
		RequestParams params = new RequestParams();
		// Longitude goes in mejd and latitude in mewd.
		params.put("mejd", String.valueOf(lon));
		params.put("mewd", String.valueOf(lat));
		params.put("fanwei", String.valueOf(range));
		params.put("version", getString(R.string.version_argument));

		App.getAsyncHttpClient().post(ApiUrls.getStationListUrl(), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						progressDialog = ProgressDialog.show(BusinessLocationMainActivity.this, "", "正在加载营业网点");
					}

					@Override
					public void onSuccess(int statusCode, String tag) {
						super.onSuccess(statusCode, tag);
						Log.i("mydata", "营业厅"+tag);
						if (!TextUtils.isEmpty(tag)) {
							try {

								// Unlike the keyword search, an empty parsed list also replaces
								// stationList. A parse error leaves the old list and is only
								// logged.
								stationList = (ArrayList<StationInfo>) JsonParser.parseStations(tag);
								if (stationList.size() > 0) {
									showStations(stationList, 0);
								} else {
									Toast.makeText(BusinessLocationMainActivity.this, "没有查询到营业厅信息！",
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (progressDialog != null) {
							progressDialog.cancel();
							progressDialog = null;
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(BusinessLocationMainActivity.this, "查询营业厅失败，请检查网络设置！",
								Toast.LENGTH_SHORT).show();
						// The null checks here and in onFinish let either one close the dialog
						// first.
						if (progressDialog != null) {
							progressDialog.cancel();
							progressDialog = null;
						}
					}
				});
	}

	// 驾车路线覆盖物
	private class DrivingOverlay extends DrivingRouteOverlay {

		public DrivingOverlay(BaiduMap map) {
			super(map);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			// Replaces the overlay's default start icon; a new descriptor is created on each call.
			return BitmapDescriptorFactory.fromResource(R.drawable.businesslocation_icon_st);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.businesslocation_icon_en);
		}
	}

	// 公交路线覆盖物
	private class TransitOverlay extends TransitRouteOverlay {
		public TransitOverlay(BaiduMap map) {
			super(map);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			// Uses the same start and end icons as DrivingOverlay, so both route kinds are marked
			// alike.
			return BitmapDescriptorFactory.fromResource(R.drawable.businesslocation_icon_st);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.businesslocation_icon_en);
		}
	}

	/**
	 * True when the next fix that passes the distance check should recentre the map and reload
	 * stations. The first such fix clears it, and the locate button sets it again.
	 */
	private boolean autoLocate = true;

	private SDKReceiver sdkReceiver;

	/**
	 * 定位监听
	 * 
	 */
	private class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// 忽略无效定位
			if (location == null || location.getLatitude() < 10) {
				return;
			}

			// 没有位置信息
			if (myLocation == null || myLocation.latitude == 0 || myLocation.longitude == 0) {

			} else if (DistanceUtil.getDistance(new LatLng(targetLat, targetLon), new LatLng(
					location.getLatitude(), location.getLongitude())) < 6000) {
				// Once myLocation has coordinates, a fix within 6000 m of the selected station is
				// ignored, so routine updates near it neither recentre nor re-query.
				return;
			}

			// Only the first passing fix after autoLocate is set does the work below; later fixes
			// have no effect.
			if (BusinessLocationMainActivity.this.autoLocate) {
				// 保证执行一次关闭另外一次停止
				BusinessLocationMainActivity.this.autoLocate = false;

				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(
						location.getLatitude(), location.getLongitude()));
				baiduMap.animateMapStatus(mapStatusUpdate);

				// direction is fixed at 100 rather than taken from the fix.
				myLocation = new MyLocationData.Builder()
				// 设置定位精度
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();

				baiduMap.setMyLocationData(myLocation);

				currentCity = location.getCity();
				if (progressDialog != null) {
					progressDialog.cancel();
					progressDialog = null;
				}

				// Queries around the new fix with the current searchRadius.
				queryNearbyStations(myLocation.latitude, myLocation.longitude,
						BusinessLocationMainActivity.searchRadius);

				// resolveCityCode returns a name at index 0 and an id at index 1, or null, in
				// which case the button text and cityId keep their previous values.
				String[] cityInfo = CityListActivity.resolveCityCode(BusinessLocationMainActivity.this,
						location.getProvince(), location.getCity());
				if (cityInfo != null) {
					selectCityButton.setText(cityInfo[0]);
					cityId = cityInfo[1];
				}
			}
		}
	}
}
