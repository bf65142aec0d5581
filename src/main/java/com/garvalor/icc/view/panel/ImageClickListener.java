package com.garvalor.icc.view.panel;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garvalor.icc.util.FileUtil;

import java.io.File;

/**
 * 点击图片消息：用看图程序打开，网络图片已缓存时打开本地文件。
 */
class ImageClickListener implements View.OnClickListener {
	final MessageItem item;
	final String url;

	ImageClickListener(MessageItem item, String url) {
		this.item = item;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		try {
			Uri uri;
			if (url.startsWith("http://")) {
				String local = FileUtil.urlToLocalPath(url);
				uri = new File(local).exists() ? Uri.parse("file://" + local) : Uri.parse(url);
			} else {
				uri = Uri.parse("file://" + url);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "image/*");
			item.getContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
