/*
 * Lists the transit routes from the last transit search for one station, showing a detail text for
 * one flagged route. The routes come from the static
 * BusinessLocationMainActivity.lastTransitResult, which StationDetailActivity sets before it
 * starts this screen. The station comes from the "station" extra. Each route becomes a map with
 * "show", "name" and "content" entries for RouteCustomAdapter. The "position" extra picks the
 * first flagged route, and a click moves the flag to the clicked row.
 */
package com.melrolix.unicom.separatemodule.businesslocation;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.melrolix.unicom.separatemodule.businesslocation.util.RouteCustomAdapter;
import com.melrolix.unicom.separatemodule.businesslocation.util.StationInfo;
import com.melrolix.unicom.ui.BaseActivity;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteActivity extends BaseActivity implements OnItemClickListener {

	ListView routeListView;
	RouteCustomAdapter routeAdapter;
	/**
	 * Filled in place by showRouteDetails and changed by onItemClick, and each change is followed
	 * by notifyDataSetChanged.
	 */
	List<Map<String, String>> routeItems = null;
	/**
	 * Index of the route whose "show" entry starts as "1"; it comes from the "position" extra,
	 * defaulting to 0.
	 */
	int selectedIndex = 0;

	/* UI */
	TextView locationView;
	TextView addressView;
	private LinearLayout rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businesslocation_activity_route);
		routeItems = new ArrayList<Map<String, String>>();
		rootLayout=(LinearLayout) findViewById(R.id.root_layout);
		routeListView = (ListView) findViewById(android.R.id.list);
		routeListView.setDivider(null);
		routeListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		routeAdapter = new RouteCustomAdapter(this, routeItems);
		routeListView.setAdapter(routeAdapter);

		routeListView.setOnItemClickListener(this);

		locationView = (TextView) findViewById(R.id.location);
		addressView = (TextView) findViewById(R.id.address);

		findViewById(R.id.businesslocation_back_imagebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RouteActivity.this.onBackPressed();
				RouteActivity.this.finish();
			}
		});

		// Read before showRouteDetails, which uses it to set the initial flags.
		selectedIndex = getIntent().getIntExtra("position", 0);

		showRouteDetails();
	}

	private void showRouteDetails() {
		Intent intent = getIntent();
		if (null != intent) {
			StationInfo station = (StationInfo) intent.getSerializableExtra("station");

			locationView.setText(station.getName());

			addressView.setText(station.getAddress());

			// Static hand-off from StationDetailActivity.onGetTransitRouteResult; if it is null,
			// the list stays empty.
			TransitRouteResult transitRouteResult = BusinessLocationMainActivity.lastTransitResult;
			if (null != transitRouteResult) {
				List<TransitRouteLine> list = transitRouteResult.getRouteLines();
				routeItems.clear();

				// kept across routes: a route without a vehicle shows the previous title
				String title = "";
				for (int i = 0; i < list.size(); i++) {
					TransitRouteLine routeLine = list.get(i);
					// Holds the start label, then one line per step instruction, then the end
					// label with the station name.
					StringBuffer content = new StringBuffer();

					content.append("起点:\n");
					if (routeLine == null || routeLine.getAllStep() == null) {
						return;
					}
					boolean bus = false;
					for (TransitStep transitStep : routeLine.getAllStep()) {
						content.append(transitStep.getInstructions() + "\n");
						// Only the first step that has vehicle info sets the title, and the bus
						// flag stops later steps from replacing it.
						if (bus == false && transitStep.getVehicleInfo() != null) {
							title = transitStep.getVehicleInfo().getTitle();
							bus = true;
						}
					}
					content.append("终点:" + station.getName());

					Map<String, String> item = new HashMap<String, String>();
					// Exactly one row gets "1" if selectedIndex is below the route count, and none
					// if it is not.
					item.put("show", selectedIndex == i ? "1" : "0");
					item.put("name", title);
					item.put("content", content.toString());
					routeItems.add(item);
				}
				routeAdapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clears every flag and then sets the clicked row, so at most one route is flagged at a
		// time.
		for (int i = 0; i < routeItems.size(); i++) {
			routeItems.get(i).put("show", "0");
		}
		routeItems.get(position).put("show", "1");
		routeAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
