/*
 * formatLinkTag passes the text, the tag name "a" and a new instance to LinkTag.parse. A click
 * opens the href attribute with an ACTION_VIEW intent, and a missing or empty href does nothing.
 */
package com.garvalor.icc.shop.view.panel.link;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garvalor.icc.view.panel.link.LinkTag;

/**
 * 超链接标签：[a href=地址]名称[/a]，点击后用浏览器打开地址
 */
public class ATag extends LinkTag {

	public static ATag formatLinkTag(String link) {
		return parse(link, "a", new ATag());
	}

	@Override
	public void onClick(View widget) {
		String href = getAttribute("href");
		if (href != null && href.length() > 0) {
			widget.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(href)));
		}
	}
}
