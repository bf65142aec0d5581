/*
 * A settings row whose summary shows the current filter mode by name. onBindView finds the title
 * and summary views, and setModeText reads the mode index from ConfigPreferences and looks up the
 * matching label in a string array resource.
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
import com.solsalix.extlib.smsfilter.data.ConfigPreferences;

public class IntentSubPreference extends Preference {
	/**
	 * Kept after binding so that setModeText can refresh the label later without a rebind. It is
	 * null until onBindView has run.
	 */
	private TextView summary;

	public IntentSubPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	 * @see android.preference.Preference#onCreateView(android.view.ViewGroup)
	 */
	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());

		View v = inflater.inflate(R.layout.comon_layout_preference_sub, parent,
				false);
		return v;
	}

	/*
	 * @see android.preference.Preference#onBindView(android.view.View)
	 */
	@Override
	protected void onBindView(View view) {
		TextView titile = (TextView) view.findViewById(R.id.title);
		titile.setText(getTitle());
		summary = (TextView) view.findViewById(R.id.summary);

		setModeText();

		super.onBindView(view);
	}

	public void setModeText() {
		// The stored mode is used directly as an array index, so it must fall within the
		// comon_filter_mode array. For example, index 1 shows the array's second entry.
		int index = ConfigPreferences.getInstance(getContext()).getFilterMode();
		summary.setText(getContext().getResources().getStringArray(
				R.array.comon_filter_mode)[index]);
	}
}
