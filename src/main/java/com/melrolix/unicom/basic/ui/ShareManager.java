/*
 * ShowShareDialog splits the comma list, fills a grid with the display names from nameOf, and on a
 * tap closes the dialog and passes the trimmed target to share(). share() builds the message and
 * picks a channel: WeChat when the target starts with "weixin", the SMS app for "sms", and the
 * server's share page otherwise. The listener is optional, and every call to it checks for null.
 */
package com.melrolix.unicom.basic.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.melrolix.unicom.separatemodule.share.Share2Weixin;
import com.melrolix.unicom.ui.R;

/**
 * The share panel: the places of a comma list (weixin, weixinquan, sms, or a microblog) in a grid. WeChat gets the
 * text through the WeChat app, SMS through the messaging app, a microblog through the server's share page.
 */
public class ShareManager {

	public interface ShareListener {
		void onComplete(String target);

		void onError(String target, String errorCode);

		void onCancel(String target);
	}

	private static final String SHARE_TEXT = "我正在使用手机营业厅客户端，查话费、交话费、办业务都很方便，推荐你也试试！";
	private static final String SHARE_PAGE = "http://m.app.example/mobileService/customerService/shareMe.htm";

	/**
	 * An unknown target is shown under its own name; for example, "qzone" is shown as "qzone".
	 */
	static String nameOf(String target) {
		if ("weixin".equals(target)) return "微信好友";
		if ("weixinquan".equals(target)) return "微信朋友圈";
		if ("sinaweibo".equals(target)) return "新浪微博";
		if ("tencentweibo".equals(target)) return "腾讯微博";
		if ("sms".equals(target)) return "短信";
		return target;
	}

	public static void ShowShareDialog(final Activity activity, String shareList, final String shareAreaUrl, final ShareListener listener) {
		// A null or empty list falls back to WebMenuManager.getAllShareString(). Entries are
		// trimmed where they are used, so "weixin, sms" works.
		final String[] targets = (TextUtils.isEmpty(shareList) ? WebMenuManager.getAllShareString() : shareList).split(",");
		final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
		View content = activity.getLayoutInflater().inflate(R.layout.dialog_share_weibo, null);
		GridView grid = (GridView) content.findViewById(R.id.gv_share_weibo);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() { return targets.length; }
			public Object getItem(int position) { return targets[position]; }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) {
				View item = activity.getLayoutInflater().inflate(R.layout.dialog_share_grid_item, null);
				((TextView) item.findViewById(R.id.tv_share_title)).setText(nameOf(targets[position].trim()));
				return item;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				share(activity, targets[position].trim(), shareAreaUrl, listener);
			}
		});
		content.findViewById(R.id.btn_weiboshare_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cancel reports an empty target, because no place was chosen.
				if (listener != null) listener.onCancel("");
			}
		});
		dialog.setContentView(content);
		dialog.show();
	}

	private static void share(Activity activity, String target, String url, ShareListener listener) {
		// Example: url "u" gives SHARE_TEXT + " u"; a null or empty url gives SHARE_TEXT alone.
		String text = TextUtils.isEmpty(url) ? SHARE_TEXT : SHARE_TEXT + " " + url;
		// This is a prefix match: "weixinquan" goes to Moments, and "weixin" or any other name
		// starting with "weixin" goes to the friend share.
		if (target.startsWith("weixin")) {
			Share2Weixin weixin = new Share2Weixin(activity.getApplicationContext());
			// auth() is called before the install check, so it runs even when the check then
			// fails.
			weixin.auth();
			if (!weixin.isWXAppInstalled()) {
				// The early return skips onComplete, so a failed check reports onError only.
				if (listener != null) listener.onError(target, "你还没有安装微信客户端！");
				return;
			}
			if ("weixinquan".equals(target)) {
				if (!weixin.supportShare2WeixinFriends()) {
					if (listener != null) listener.onError(target, "当前微信版本不支持分享到朋友圈！");
					return;
				}
				weixin.share2WeixinFriends(text);
			} else {
				weixin.share2Weixin(text);
			}
		} else if ("sms".equals(target)) {
			// "smsto:" with no number leaves the recipient for the user to choose in the messaging
			// app.
			activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text));
		} else {
			Intent page = new Intent(activity, AccountWebActivity.class);
			page.putExtra("title", nameOf(target));
			// Any other target, including both microblogs, opens the share page. No requestType
			// extra is set, so AccountWebActivity posts desmobile and version to this url. The
			// shared url is percent-encoded as a single query parameter.
			page.putExtra("url", SHARE_PAGE + "?shareTo=" + target + (TextUtils.isEmpty(url) ? "" : "&url=" + Uri.encode(url)));
			activity.startActivity(page);
		}
		// onComplete is called right after the hand-off, for WeChat, SMS and the web page alike.
		// This code gets no result back from any of them.
		if (listener != null) listener.onComplete(target);
	}
}
