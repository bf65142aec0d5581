/*
 * Shows the city names from the departmentNameArr array resource in a plain list. It returns the
 * tapped name to the caller in extra "city" with RESULT_OK and then closes.
 */
package com.garvalor.icc.shop.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 地市选择：列出各部门所在地市，选中后以extra "city"返回。
 */
public class SelectCityActivity extends Activity implements AdapterView.OnItemClickListener {
	private String[] cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cities = getResources().getStringArray(R.array.departmentNameArr);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the same array given to the adapter, so the returned name is exactly
		// the row the user tapped.
		setResult(RESULT_OK, new Intent().putExtra("city", cities[position]));
		finish();
	}
}
