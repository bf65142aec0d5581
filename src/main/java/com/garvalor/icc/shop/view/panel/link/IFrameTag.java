/*
 * formatLinkTag passes the text, the tag name "iframe" and a new instance to LinkTag.parse. A
 * click opens the src attribute with an ACTION_VIEW intent, and a missing or empty src is ignored.
 */
package com.garvalor.icc.shop.view.panel.link;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garvalor.icc.view.panel.link.LinkTag;

/**
 * 内嵌页面标签：[iframe src=地址]名称[/iframe]，点击后用浏览器打开页面
 */
public class IFrameTag extends LinkTag {

	public static IFrameTag formatLinkTag(String link) {
		return parse(link, "iframe", new IFrameTag());
	}

	@Override
	public void onClick(View widget) {
		String src = getAttribute("src");
		if (src != null && src.length() > 0) {
			widget.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(src)));
		}
	}
}
