/*
 * Shows station markers on a Baidu map. When one is tapped, it centres the map on that marker,
 * shows a popup bitmap with its title and snippet, and swaps in a highlighted copy of the marker.
 * The tapped index is kept in loc_index, which gotoStation reads when the popup is clicked at
 * index 0 to open StationDetailActivity. A tap elsewhere on the map hides the popup. The context
 * must be a BusinessLocationMainActivity, because getActivity casts it.
 */
package com.melrolix.unicom.separatemodule.businesslocation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.melrolix.unicom.ui.R;

public class StationOverlay extends ItemizedOverlay<StationOverlayItem> {

	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	private MapView mMapView = null;
	private View popview = null;
	private TextView tv = null;
	private StationOverlayItem item = null;
	private StationOverlayItem overlayItem = null;
	private PopupOverlay pop = null;
	private Bitmap bmp;
	private static final int POP_YOFFSET = 80;
	private int loc_index = 0;

	public StationOverlay(Drawable drawable, Context context, MapView mapView) {
		super(drawable, mapView);
		this.mContext = context;
		this.mMapView = mapView;
		this.mLayoutInflater = LayoutInflater.from(mContext);

		// 泡泡点击响应回调
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				try {
					// Popup index 0 opens the details and 1 closes the popup; any other index does
					// nothing.
					if (index == 0) {
						gotoStation();
					} else if (index == 1) {
						hidePop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		pop = new PopupOverlay(mMapView, popListener);

	}

	public void setLoc_index(int loc_index) {
		this.loc_index = loc_index;
	}

	public int getLoc_index() {
		return this.loc_index;
	}

	@Override
	protected boolean onTap(int i) {
		// The index is stored before anything can throw, so gotoStation still targets this item if
		// building the popup fails.
		loc_index = i;
		try {
			item = (StationOverlayItem) getItem(i);

			// A fresh view is inflated on each tap, and its text is the title and snippet on two
			// lines.
			popview = mLayoutInflater.inflate(R.layout.businesslocation_popup, null);
			tv = (TextView) popview.findViewById(R.id.text);
			tv.setText(item.getTitle() + "\n" + item.getSnippet());

			// PopupOverlay takes a bitmap, so the view is rendered to one here.
			bmp = convertViewToBitmap(popview);

			mMapView.getController().animateTo(getItem(i).getPoint());
			// replace the last item with a highlighted copy of the tapped one
			removeItem(getItem(getAllItem().size() - 1));

			// The copy keeps the point, title, snippet and station, with the highlighted marker
			// (true), and is added at the end of the list.
			overlayItem = new StationOverlayItem(item.getPoint(), item.getTitle(), item.getSnippet());
			overlayItem.setMarker(getActivity().getStationDrawable(mContext.getResources(), true));
			overlayItem.setmStation(item.getmStation());
			addItem(overlayItem);
			mMapView.refresh();

			pop.showPopup(bmp, getItem(i).getPoint(), POP_YOFFSET);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returning true reports the tap as handled.
		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		hidePop();
		super.onTap(pt, mapView);
		return false;
	}

	public void hidePop() {
		if (pop != null)
			pop.hidePop();
	}
	
	public void gotoStation() {
		try {
			if (getAllItem().size() > 0) {
				// This check skips indexes past the end of the current list.
				if(loc_index<getAllItem().size()){
				StationOverlayItem item = (StationOverlayItem) getAllItem().get(loc_index);

				Intent intent = new Intent(mContext, StationDetailActivity.class);
				// Coordinates are sent as integer microdegrees, so a latitude of 39.9 becomes
				// 39900000, with any further fraction cut off by the int cast.
				intent.putExtra("lat", item.getPoint().getLatitudeE6());
				intent.putExtra("lon", item.getPoint().getLongitudeE6());
				intent.putExtra("lat1", (int) (getActivity().myLocationOverlay.getMyLocation().latitude * 1E6));
				intent.putExtra("lon1", (int) (getActivity().myLocationOverlay.getMyLocation().longitude * 1E6));
				intent.putExtra("t", item.getTitle() + " " + item.getSnippet());
				intent.putExtra("station", item.getmStation());
				intent.putExtra("from", 0);
				getActivity().startActivityForResult(intent, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Bitmap convertViewToBitmap(View view) {
		// The UNSPECIFIED specs let the view take its natural size, and layout then applies that
		// size so the drawing cache has content.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();

		return bitmap;
	}
	
	private BusinessLocationMainActivity getActivity(){
		return (BusinessLocationMainActivity) mContext;
	}

}
