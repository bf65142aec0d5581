/*
 * Handles a two-page face pager, and each selection updates both page dots. Selecting page 1
 * rebuilds the second face grid from input.faceCodes. In that grid the last cell deletes and any
 * other cell appends a face, so faceCodes and faceLabels must line up index for index.
 */
package com.garvalor.icc.view.panel;

import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.garvalor.icc.view.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情翻页：切换页码指示，第二页在显示时填入其余表情（最后一格为删除）。
 */
class FacePageChangeListener implements ViewPager.OnPageChangeListener {
	final MessageInput input;

	FacePageChangeListener(MessageInput input) {
		this.input = input;
	}

	@Override
	public void onPageSelected(int page) {
		input.page0Indicator.setImageResource(page == 0 ? R.drawable.icc_page_focused : R.drawable.icc_page_unfocused);
		input.page1Indicator.setImageResource(page == 1 ? R.drawable.icc_page_focused : R.drawable.icc_page_unfocused);
		if (page != 1) {
			return;
		}
		// Rebuilt on every visit to page 1; the click handler below keeps this final list and uses
		// its size to find the delete cell.
		final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int id : input.faceCodes) {
			Map<String, Object> image = new HashMap<String, Object>();
			image.put("image", id);
			list.add(image);
		}
		input.faceGridSecond.setAdapter(new SimpleAdapter(input.context, list, R.layout.icc_face_item,
				new String[] { "image" }, new int[] { R.id.image }));
		input.faceGridSecond.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == list.size() - 1) {
					int start = input.getTextEditor().getSelectionStart();
					// Deletes exactly one character before the cursor; at position 0, or with no
					// selection (-1), nothing changes.
					if (start > 0) {
						input.getTextEditor().getEditableText().delete(start - 1, start);
					}
					return;
				}
				// The face is stored as the text "~.~label~.~" under an ImageSpan with the same
				// drawable, and append always adds it at the end of the text, not at the cursor.
				String name = "~.~" + input.faceLabels[position] + "~.~";
				SpannableString face = new SpannableString(name);
				face.setSpan(new ImageSpan(input.context, BitmapFactory.decodeResource(input.getResources(),
						input.faceCodes[position])), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				input.getTextEditor().append(face);
			}
		});
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
