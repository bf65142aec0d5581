/*
 * A settings category header drawn from a custom layout instead of the platform one. onCreateView
 * inflates the layout, and onBindView copies the category title into its title view before the
 * base binding runs.
 */
package com.solsalix.extlib.smsfilter.widget;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsalix.extlib.smsfilter.R;

public class CommonPreferenceCategory extends PreferenceCategory {

	public CommonPreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onBindView(View view) {
		// The layout must contain a TextView with id title, or this cast or the setText call
		// fails.
		TextView tv = (TextView) view.findViewById(R.id.title);
		tv.setText(getTitle());

		super.onBindView(view);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());

		View v = inflater.inflate(R.layout.comon_layout_preference_category,
				parent, false);

		return v;
	}
}
