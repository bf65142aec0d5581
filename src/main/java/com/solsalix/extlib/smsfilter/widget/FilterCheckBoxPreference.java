/*
 * A check-box setting shown with a custom switch layout. onBindView lets the base class bind
 * first, then sets the check box, title and summary itself, so the layout's views follow the
 * stored checked state.
 */
package com.solsalix.extlib.smsfilter.widget;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solsalix.extlib.smsfilter.R;

public class FilterCheckBoxPreference extends CheckBoxPreference {
	public FilterCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	 * @see android.preference.Preference#onBindView(android.view.View)
	 */
	@Override
	protected void onBindView(View view) {
		// The base binding runs first so that the explicit writes below are the ones left on
		// screen.
		super.onBindView(view);
		
		boolean visible = isChecked();

		CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
		cb.setChecked(visible);
		
		TextView titile = (TextView) view.findViewById(R.id.title);
		titile.setText(getTitle());
		
		TextView summary = (TextView) view.findViewById(R.id.summary);
		// The summary follows the checked state: the on summary when checked, the off summary
		// otherwise.
		if (visible) {
			summary.setText(getSummaryOn());
		} else {
			summary.setText(getSummaryOff());
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());

		View v = inflater.inflate(R.layout.comon_layout_preference_switch,
				parent, false);

		return v;
	}
}
