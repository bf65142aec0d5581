/*
 * showCity() reads three parallel string arrays from resources and shows the names as a dialog
 * list. A tap saves the chosen name and hands the listener the entries at the same index. The
 * listener must be set before the user taps for it to receive the choice.
 */
package com.melrolix.unicom.basic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

/**
 * The home screen's place chooser: a list of provinces; the chosen one is kept as "city_select_name" and handed to
 * the listener with its province code and the code of its capital city.
 */
public class CityChangeManager {

	public interface OnCityChangeManagerListener {
		void onCitySelect(String provinceName, String proviceCode, String cityCode);
	}

	private final Activity activity;
	private OnCityChangeManagerListener listener;

	public CityChangeManager(Activity activity) {
		this.activity = activity;
	}

	public void setListener(OnCityChangeManagerListener listener) {
		this.listener = listener;
	}

	public void showCity() {
		final String[] names = activity.getResources().getStringArray(R.array.city_change_province_name);
		final String[] provinceCodes = activity.getResources().getStringArray(R.array.city_change_province_code);
		// All three arrays are read with the same index, so they must keep the same order and
		// length. A shorter code array throws ArrayIndexOutOfBoundsException for the rows past its
		// end.
		final String[] cityCodes = activity.getResources().getStringArray(R.array.city_change_city_code);
		new AlertDialog.Builder(activity).setTitle("选择省份").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The name is saved even when no listener is set.
				App.getSharePreferenceUtil().putString("city_select_name", names[which]);
				if (listener != null) listener.onCitySelect(names[which], provinceCodes[which], cityCodes[which]);
			}
		}).show();
	}
}
