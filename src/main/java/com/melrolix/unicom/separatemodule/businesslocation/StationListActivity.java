/*
 * Shows nearby service halls from the shared BusinessLocationMainActivity.stationList as list
 * rows, with each row's distance measured from the location passed in the launching Intent. A seek
 * bar snaps to one of three radius levels. Choosing a new level posts a query with that radius,
 * replaces the shared station list with the parsed reply and rebuilds the rows. Tapping a row
 * opens StationDetailActivity with that station and marks it as the shared selectedStation. An OK
 * result from that screen is passed back to this activity's caller, and this screen then closes.
 */
package com.melrolix.unicom.separatemodule.businesslocation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrolix.unicom.config.ApiUrls;
import com.melrolix.unicom.separatemodule.businesslocation.util.CustomAdapter;
import com.melrolix.unicom.separatemodule.businesslocation.util.CustomSeekBar;
import com.melrolix.unicom.separatemodule.businesslocation.util.JsonParser;
import com.melrolix.unicom.separatemodule.businesslocation.util.StationInfo;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.BaseActivity;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 营业厅列表页类
 *
 */
public class StationListActivity extends BaseActivity {
	ListView lv;
	CustomAdapter adapter;
	/**
	 * Row maps handed to CustomAdapter; showStations builds it in the same order as stationList,
	 * so a row index is also a stationList index.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	TextView title;
	CustomSeekBar seekBar;
	double currentLat;
	double currentLon;
	int position = 0;
	/**
	 * Non-null only while a station query is in flight; onFinish and onDestroy cancel it and reset
	 * it to null.
	 */
	ProgressDialog progressDialog = null;

	private LinearLayout root;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businesslocation_activity_station_list);
		root = (LinearLayout) findViewById(R.id.root_layout);

		lv = (ListView) findViewById(android.R.id.list);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header added below, so data rows start at 1 and position - 1
				// indexes both list and stationList; a tap on the header does nothing.
				if (position > 0) {
					try {
						Map<String, String> map = list.get(position - 1);
						Intent intent = new Intent(StationListActivity.this,
								StationDetailActivity.class);
						// A missing or unparsable coordinate throws here and is caught below, so
						// the detail screen is not opened.
						intent.putExtra("lat",
								Double.parseDouble(map.get("lat")));
						intent.putExtra("lon",
								Double.parseDouble(map.get("lon")));
						intent.putExtra("lat1", currentLat);
						intent.putExtra("lon1", currentLon);
						intent.putExtra("t",
								map.get("name") + " " + map.get("address"));
						StationInfo station = BusinessLocationMainActivity.stationList.get(position - 1);
						intent.putExtra("station", station);

						BusinessLocationMainActivity.selectedStation = station;

						intent.putExtra("from", 1);
						// Request code 0 is the only one onActivityResult acts on.
						startActivityForResult(intent, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		adapter = new CustomAdapter(this, list);
		View header = getLayoutInflater().inflate(
				R.layout.businesslocation_station_header, null);
		// The header must be added before setAdapter, and it shifts every click position by one,
		// as handled in onItemClick.
		lv.addHeaderView(header);
		lv.setAdapter(adapter);
		lv.setDivider(null);
		lv.setSelector(new ColorDrawable(0));

		title = (TextView) header.findViewById(com.huaheng.R.id.title);
		title.setText("营业厅信息：共0条");

		findViewById(R.id.businesslocation_back_imagebutton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		seekBar = (CustomSeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// Snaps the thumb to a fixed spot for the chosen level; for example, a release at
				// 3000 gives level 1, so the thumb moves to 1750 and changeRadius(1) runs.
				int level = progressToLevel(seekBar.getProgress());
				switch (level) {
				case 0:
					seekBar.setProgress(200);
					break;
				case 1:
					seekBar.setProgress(1750);
					break;
				case 2:
					seekBar.setProgress(4850);
					break;
				default:
					break;
				}
				changeRadius(level);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});
		// Places the thumb from the current shared radius; any radius other than 500, 2000 or 5000
		// leaves the bar at its default progress.
		if (BusinessLocationMainActivity.searchRadius == 500) {
			seekBar.setProgress(250);
		} else if (BusinessLocationMainActivity.searchRadius == 2000) {
			seekBar.setProgress(1750);
		} else if (BusinessLocationMainActivity.searchRadius == 5000) {
			seekBar.setProgress(4750);
		}

		Intent intent = getIntent();
		if (intent != null) {
			// Without these extras the current location defaults to (0, 0), and distances are
			// measured from there.
			currentLat = intent.getDoubleExtra("current_lat", 0);
			currentLon = intent.getDoubleExtra("current_lon", 0);
			position = intent.getIntExtra("position", 0);

			// When searchDo is true the radius bar is hidden, so the radius cannot be changed from
			// this screen.
			boolean b = intent.getBooleanExtra("searchDo", false);
			seekBar.setVisibility(b ? View.GONE : View.VISIBLE);

			// This runs before the first layout, so the adapter picks up the rows without a
			// notify; a null stationList throws here, is caught, and leaves the list empty with a
			// count of 0.
			try {
				showStations(BusinessLocationMainActivity.stationList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog still showing from an unfinished query so it does not outlive the
		// activity.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// Passes the detail screen's reply data through unchanged to whoever started this
				// list.
				setResult(RESULT_OK, data);
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Rebuilds the rows in list from stations in order. It does not notify the adapter, so callers
	 * running after the first layout must call notifyDataSetChanged.
	 */
	private void showStations(List<StationInfo> stations) {
		list.clear();
		int i = 0;
		for (StationInfo ss : stations) {
			Map<String, String> map = new HashMap<String, String>();
			String queueNum = ss.getQueueNum();
			// An empty queue count is shown as 0 in the display text, but the raw value is still
			// stored under "queueNum".
			if (TextUtils.isEmpty(queueNum)) {
				queueNum = "0";
			}
			map.put("name", ss.getName() + "\n排队：" + queueNum + "人\n地址："
					+ ss.getAddress() + "\n电话：" + ss.getPhone());
			map.put("address", ss.getAddress());
			map.put("queueNum", ss.getQueueNum());
			map.put("phone", ss.getPhone());
			map.put("lat", String.valueOf(ss.getLat()));
			map.put("lon", String.valueOf(ss.getLon()));
			// Straight-line distance in metres from the current location, rounded to a whole
			// number; for example, 1234.6 becomes "1235米".
			map.put("distance", Math.round(DistanceUtil.getDistance(new LatLng(
					currentLat, currentLon), new LatLng(ss.getLat(), ss.getLon())))
					+ "米");
			// Only the row whose index equals the "position" extra gets the end-line icon; every
			// other row gets the start-line icon.
			map.put("icon", String.valueOf(position == i ? R.drawable.businesslocation_line_end
					: R.drawable.businesslocation_line_start));
			map.put("id", ss.getId());
			map.put("proCode", ss.getProCode());
			map.put("cityCode", ss.getCityCode());
			map.put("epName", ss.getName());
			map.put("isLineUp", ss.getIsLineUp());
			list.add(map);
			i++;
		}
		// The count comes from stations, and equals list.size() only if the loop finished without
		// throwing.
		title.setText("营业厅信息：共" + stations.size() + "条");
	}

	private void changeRadius(int level) {
		// level comes from progressToLevel, which only returns 0 to 2, so the radius array must
		// hold at least three parseable integers.
		String[] rs = getResources().getStringArray(R.array.businesslocation_radius);
		int r = Integer.valueOf(rs[level]);
		// Releasing the thumb on the level already in use sends no request.
		if (BusinessLocationMainActivity.searchRadius != r) {
			BusinessLocationMainActivity.searchRadius = r;
			queryStations(currentLat, currentLon, BusinessLocationMainActivity.searchRadius);
		}

	}

	/**
	 * 查询附近营业厅列表
	 * 
	 * @param lat
	 *            中心点纬度
	 * @param lon
	 *            中心点经度
	 * @param searchRadius2
	 *            搜索距离 单位:米
	 */
	private void queryStations(double lat, double lon, int searchRadius2) {
		RequestParams params = new RequestParams();
		// Longitude is sent as mejd and latitude as mewd, which is the reverse of this method's
		// parameter order.
		params.put("mejd", String.valueOf(lon));
		params.put("mewd", String.valueOf(lat));
		params.put("fanwei", String.valueOf(searchRadius2));
		params.put("version", getString(R.string.version_argument));
		App.getAsyncHttpClient().post(ApiUrls.getStationListUrl(), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// Shown when the request starts and cancelled in onFinish.
						progressDialog = ProgressDialog.show(StationListActivity.this,
								"", "加载中...");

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
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// An empty reply body is ignored, so the current rows stay as they are.
						if (!TextUtils.isEmpty(content)) {
							try {
								// Replaces the shared list that other screens also read; if
								// parsing throws, the old list is kept and a toast is shown.
								BusinessLocationMainActivity.stationList = (ArrayList<StationInfo>) JsonParser
										.parseStations(content);
								showStations(BusinessLocationMainActivity.stationList);
								// Needed here because, unlike the first call in onCreate, this
								// rebuild happens after the list has been laid out.
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								Toast.makeText(StationListActivity.this,
										"解析营业厅信息出错！", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(StationListActivity.this,
								"查询营业厅失败，请检查网络设置！", Toast.LENGTH_SHORT).show();
					}

				});
	}

	// 将进度值映射为搜索半径档位
	private int progressToLevel(int progress) {
		int level = 0;
		// Boundaries: progress up to 1000 gives level 0, 1001 to 3249 gives level 1, and 3250 or
		// more gives level 2.
		if (progress <= 1000) {
			level = 0;
		} else if (progress < 3250) {
			level = 1;
		} else {
			level = 2;
		}
		return level;
	}

}
