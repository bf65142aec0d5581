/*
 * A plain settings row that shows only its title, using a custom item layout.
 */
package com.solsalix.extlib.smsfilter.widget;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsalix.extlib.smsfilter.R;

public class IntentPreference extends Preference {
	public IntentPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());

		View v = inflater.inflate(
				R.layout.comon_layout_preference_item_title, parent, false);
		return v;
	}

	@Override
	protected void onBindView(View view) {
		// The inflated layout's root is itself the TextView, so the view is cast directly instead
		// of being searched by id. A root of any other type would fail this cast.
		TextView tv = (TextView) view;
		tv.setText(getTitle());

		super.onBindView(view);
	}

}
