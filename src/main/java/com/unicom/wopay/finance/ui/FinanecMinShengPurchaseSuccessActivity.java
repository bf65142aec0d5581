/*
 * Shows a purchase-success screen with an optional expected confirmation time taken from the
 * "time" extra, and closes when the acknowledge view is tapped.
 */
package com.unicom.wopay.finance.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.unicom.wopay.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FinanecMinShengPurchaseSuccessActivity extends BaseExActivity {

	TextView timeText;
	TextView knowButton;

	/**
	 * Parses a yyyyMMddHHmmss stamp and reformats only its date part as yyyy-MM-dd; a
	 * ParseException yields an empty string, which the caller treats as unreadable.
	 */
	public String formatDate2(String dateString) {
		String formatDate = "";
		SimpleDateFormat midSdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date;
		try {
			date = midSdf.parse(dateString);
			SimpleDateFormat newSdf = new SimpleDateFormat("yyyy-MM-dd");
			formatDate = newSdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatDate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_finance_minsheng_purchase_success);
		super.onCreate(savedInstanceState);
		initHeader(R.string.wopay_finance_title_purchase);
		String time = getIntent().getStringExtra("time");
		timeText = (TextView) findViewById(R.id.time_text);
		knowButton = (TextView) findViewById(R.id.wopay_foundation_minsheng_success_know);

		// 确认时间
		if (time != null && !time.equals("")) {
			time = formatDate2(time);
			// An empty result means the stamp failed to parse, so the row keeps its space but is
			// hidden (INVISIBLE), unlike a missing time below, which removes the row (GONE).
			if (time.equals("")) {
				timeText.setVisibility(View.INVISIBLE);
			} else {
				timeText.setVisibility(View.VISIBLE);
				timeText.setText("预计确认时间：" + time);
			}

		} else {
			timeText.setVisibility(View.GONE);
		}

		knowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
