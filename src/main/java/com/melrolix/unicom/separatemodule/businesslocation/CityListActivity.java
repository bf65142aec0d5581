/*
 * Shows a two-level list of provinces and their cities, read from a JSON asset, and returns the
 * picked city to the caller as an activity result. The JSON holds a "provinces" array of names;
 * for each name it holds a city array under that name and a code array under the name plus "code".
 * loadCityData fills three lists that share the same group and child positions, so a click at
 * (group, child) reads the name and the code from the same indexes. The static resolveCityCode
 * reads the same asset and maps a province and city name back to a display name and a code.
 */
package com.melrolix.unicom.separatemodule.businesslocation;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.SimpleExpandableListAdapter;

import com.melrolix.unicom.ui.BaseActivity;
import com.melrolix.unicom.ui.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListActivity extends BaseActivity {

	ExpandableListView expandableListView;
	ExpandableListAdapter expandableAdapter;

	/**
	 * One map per province, holding its name under "NAME"; cities and cityCodes hold one list per
	 * province in the same order, and the adapter reads cities for child rows.
	 */
	List<Map<String, String>> provinces = new ArrayList<Map<String, String>>();
	List<List<Map<String, String>>> cities = new ArrayList<List<Map<String, String>>>();
	/**
	 * Codes are also stored under the "NAME" key, and are never shown in the list.
	 */
	List<List<Map<String, String>>> cityCodes = new ArrayList<List<Map<String, String>>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businesslocation_activity_city_list);
		expandableListView = (ExpandableListView) findViewById(android.R.id.list);
		// Must run before the adapter is built, because the adapter takes the filled provinces and
		// cities lists.
		loadCityData(this);
		expandableAdapter = new SimpleExpandableListAdapter(this, provinces, R.layout.businesslocation_simple_expandable_list_item_1,
			new String[] { "NAME" }, new int[] { android.R.id.text1 }, cities,
			R.layout.businesslocation_simple_expandable_list_item_1, new String[] { "NAME" }, new int[] { android.R.id.text1 });
		expandableListView.setAdapter(expandableAdapter);
		expandableListView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent data = new Intent();
				// The result text is the province and city joined by a space, and "city_id" is the
				// code at the same group and child position.
				data.putExtra("city_name", provinces.get(groupPosition).get("NAME") + " "
					+ cities.get(groupPosition).get(childPosition).get("NAME"));
				data.putExtra("city_id", cityCodes.get(groupPosition).get(childPosition).get("NAME"));
				setResult(RESULT_OK, data);
				finish();
				return false;
			}
		});
	}

	private void loadCityData(Context context) {
		try {
			String json = readAssetFile(context);
			JSONObject jo = new JSONObject(json);
			JSONArray jaProvinces = jo.getJSONArray("provinces");
			for (int i = 0; i < jaProvinces.length(); i++) {
				String prov = jaProvinces.getString(i);
				Map<String, String> p = new HashMap<String, String>();
				provinces.add(p);
				p.put("NAME", prov);
				// Each province's city array is looked up with the province name itself as the
				// key.
				JSONArray jaCitys = jo.getJSONArray(prov);
				List<Map<String, String>> clist = new ArrayList<Map<String, String>>();
				for (int j = 0; j < jaCitys.length(); j++) {
					Map<String, String> c = new HashMap<String, String>();
					clist.add(c);
					c.put("NAME", jaCitys.getString(j));
				}
				cities.add(clist);
				List<Map<String, String>> clistCode = new ArrayList<Map<String, String>>();
				// The code array uses the province name plus "code" as its key, so a province "X"
				// reads "Xcode"; code k pairs with city k by position.
				JSONArray jCodes = jo.getJSONArray(prov + "code");
				for (int k = 0; k < jCodes.length(); k++) {
					Map<String, String> c = new HashMap<String, String>();
					clistCode.add(c);
					c.put("NAME", jCodes.getString(k));
				}
				cityCodes.add(clistCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole asset in 4096-byte chunks into memory and decodes it as UTF-8.
	 */
	private static String readAssetFile(Context act) throws IOException {
		AssetManager am = act.getAssets();
		InputStream in = am.open("businesslocation_provinceCity.json");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] data = new byte[4096];
		int len;
		while ((len = in.read(data, 0, data.length)) != -1) {
			out.write(data, 0, len);
		}
		return new String(out.toByteArray(), "utf-8");
	}

	/**
	 * Returns null when no province or no city matches, and otherwise returns {province + " " +
	 * city, code}. For example, with provinces ["A"], cities of "A" ["C", "B"] and
	 * prov_and_city_name "ABx", city_name "B1": prov becomes "A", city becomes "B", cityIndex is
	 * 1, and the result is {"A B", code 1 of "Acode"}.
	 */
	public static String[] resolveCityCode(Context context, String prov_and_city_name, String city_name) {
		String prov = "";
		String city = "";
		String cityCode = "";
		String result[] = null;
		try {
			String json = readAssetFile(context);
			JSONObject jo = new JSONObject(json);
			JSONArray jaProvinces = jo.getJSONArray("provinces");
			for (int i = 0; i < jaProvinces.length(); i++) {
				// The province matches when the input starts with its name, and the first match in
				// JSON order wins. So a shorter name listed earlier beats a longer name that it
				// prefixes.
				if (prov_and_city_name.startsWith(jaProvinces.getString(i))) {
					prov = jaProvinces.getString(i);
					break;
				}
			}
			if (TextUtils.isEmpty(prov)) {
				return null;
			}
			JSONArray jaCitys = jo.getJSONArray(prov);
			// Stores the matched city's position, so the code can be read from the parallel code
			// array at that same index.
			int cityIndex = 0;
			for (int j = 0; j < jaCitys.length(); j++) {
				if (city_name.startsWith(jaCitys.getString(j))) {
					city = jaCitys.getString(j);
					cityIndex = j;
					break;
				}
			}
			if (TextUtils.isEmpty(city)) {
				return null;
			}
			JSONArray jaCitysCode = jo.getJSONArray(prov + "code");
			cityCode = jaCitysCode.getString(cityIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// on a parse error the parts found so far are still returned
		result = new String[] { prov + " " + city, cityCode };
		return result;
	}

}
