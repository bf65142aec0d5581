/*
 * Hosts the pushed-message fragment and drives its edit mode from a button whose label follows the
 * fragment's state. The fragment reports deletions back through onNoticesChanged, which resets the
 * label and recomputes the unread counts.
 */
package com.melrolix.unicom.separatemodule.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melrolix.unicom.ui.BaseFragmentActivity;
import com.melrolix.unicom.ui.R;

/**
 * The user's message centre: the pushed messages (NoticePushFragment) with an edit button to select and delete.
 */
public class NoticeFragmentActivity extends BaseFragmentActivity implements NoticePushFragment.NoticeChangeListener {

	private NoticePushFragment noticeFragment;
	private Button editButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_fragment);
		noticeFragment = new NoticePushFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.notice_fragment_content_layout, noticeFragment).commit();
		findViewById(R.id.notice_fragment_back_imagebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		editButton = (Button) findViewById(R.id.notice_fragment_edit_button);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// inEditMode is read from the fragment each time, so the label follows the
				// fragment rather than keeping its own copy of the state.
				if (noticeFragment.inEditMode) {
					noticeFragment.exitEditMode();
					editButton.setText("编辑");
				} else if (noticeFragment.enterEditMode()) {
					editButton.setText("完成");
				}
			}
		});
	}

	@Override
	public void onNoticesChanged() {
		// Resets the label, then rebuilds the stored unread counts from the database, which also
		// broadcasts to the other screens.
		editButton.setText("编辑");
		NoticeReader.recount(this);
	}
}
