/*
 * Shows the filter modes from the comon_filter_mode string array as a single-choice list, checks
 * the row that matches the stored mode, and writes a new mode to ConfigPreferences as soon as a
 * row is tapped. The stored mode number is used directly as a list position, so the mode values
 * and the array order must line up.
 */
package com.solsalix.extlib.smsfilter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solsalix.extlib.smsfilter.data.ConfigPreferences;

/**<li> 切换过滤模式的界面
 * 1: 点击切换过滤模式
 * */
public class FilterModeFragment extends ListFragment implements OnItemClickListener{
	/** 标题栏 */
	private TextView mBackView;
	
	private Context mContext;
	/**
	 * Fetched in onCreate so it is ready before onActivityCreated reads the current mode.
	 */
	private ConfigPreferences mConfigPreference;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConfigPreference = ConfigPreferences.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.comon_fragment_filtermode, container, false);
		mBackView = (TextView) view.findViewById(R.id.sms_title);
		mBackView.setText(getResources().getString(R.string.comon_filter_mode));
		View v = view.findViewById(R.id.sms_btn);
		v.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		ListView listview = getListView();
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		String[] panels = mContext.getResources().getStringArray(R.array.comon_filter_mode);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.comon_list_single_choice_item,R.id.tv_check,panels);
		listview.setAdapter(adapter);
		// The stored mode is used as the row index: mode 1 checks the second row.
		listview.setItemChecked(mConfigPreference.getFilterMode(), true);
		listview.setOnItemClickListener(this);
		
		mBackView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		// Positions 0 to 2 map to the same mode numbers; any other position falls through to 0, so
		// a fourth row would store mode 0.
		int modeType = 0;
		switch (position) {
			case 0:
				modeType = 0;
				break;
			case 1:
				modeType = 1;
				break;
			case 2:
				modeType = 2;
				break;
		}
		
		// Saved on every tap, including a tap on the row that is already checked.
		mConfigPreference.setFilterMode(modeType);
	}
}
