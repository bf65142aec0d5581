/*
 * Turns a list of menu entries into a column of tappable rows and carries out the one chosen. Each
 * row's click first calls listener.onClick, then dispatches on the entry's type. Share results
 * come back through the listener's share callbacks. collect writes to the favourites store under
 * the menuId given at construction. menu entries and url entries are handed back to the listener.
 */
package com.melrolix.unicom.basic.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolix.unicom.basic.datacenter.CollectionDataCenter;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.ui.App;

import java.util.List;

/**
 * The items of a web page's "more" menu, one row each. A tap closes the menu (onClick) and does the item's work:
 * share, add the page's menu item to the favourites, show the page's own menu again, go to the home tab or open a
 * link (tiaozhuan).
 */
public class WebMoreFunctionView {

	public interface Listener {
		void onClick();

		void onMenu();

		void onShareCancle(String target);

		void onShareComplete(String target);

		void onShareError(String target, String errorCode);

		void tiaozhuan(String url);
	}

	private final Activity activity;
	private final String menuId;
	private final Listener listener;

	/**
	 * menuId may be empty; then collect only shows a toast.
	 */
	public WebMoreFunctionView(Activity activity, String menuId, Listener listener) {
		this.activity = activity;
		this.menuId = menuId;
		this.listener = listener;
	}

	public View getContentView(List<WebMenuManager.WebMenuEntity> menus) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xFF3C3C3C);
		// Rows are 50 dp tall, e.g. 50 * 2 = 100 pixels at density 2.
		float density = activity.getResources().getDisplayMetrics().density;
		// Rows follow list order; an empty list gives an empty layout.
		for (final WebMenuManager.WebMenuEntity menu : menus) {
			TextView item = new TextView(activity);
			item.setText(menu.title);
			item.setTextColor(0xFFFFFFFF);
			item.setGravity(Gravity.CENTER);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The host hears the tap before the entry's action runs, even when that action
					// starts another screen.
					listener.onClick();
					run(menu);
				}
			});
			layout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * density)));
		}
		return layout;
	}

	private void run(WebMenuManager.WebMenuEntity menu) {
		// Each check puts the constant first, so a null type falls through to the url branch.
		if ("share".equals(menu.type)) {
			// menu.url goes to the share dialog as it is: null for the default entry, an empty
			// string for a parsed entry without url.
			ShareManager.ShowShareDialog(activity, menu.shareList, menu.url, new ShareManager.ShareListener() {
				public void onComplete(String target) { listener.onShareComplete(target); }
				public void onError(String target, String errorCode) { listener.onShareError(target, errorCode); }
				public void onCancel(String target) { listener.onShareCancle(target); }
			});
		} else if ("collect".equals(menu.type)) {
			if (TextUtils.isEmpty(menuId)) {
				Toast.makeText(activity, "该页面不支持收藏", Toast.LENGTH_SHORT).show();
			} else {
				// Records menuId under the owner UserManager reports, then shows the toast without
				// waiting on any result.
				new CollectionDataCenter(activity).updateCollectionData(new UserManager(activity).getCollectionOwner(), menuId);
				Toast.makeText(activity, "已收藏", Toast.LENGTH_SHORT).show();
			}
		} else if ("menu".equals(menu.type)) {
			listener.onMenu();
		} else if ("home".equals(menu.type)) {
			// The static tab choice is set before MainActivity is started.
			App.mainTagFromOtherActivity = MainActivity.Fragment_Home;
			activity.startActivity(new Intent(activity, MainActivity.class));
		} else if (!TextUtils.isEmpty(menu.url)) {
			listener.tiaozhuan(menu.url);
		}
	}
}
