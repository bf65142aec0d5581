package com.unicom.wopay.utils.databaseplugin;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用初始化应答的各行替换路由表 tb_verroundte 的内容
 */
public class RouteRecordWriter {
	private final ContentResolver resolver;

	public RouteRecordWriter(ContentResolver resolver) {
		this.resolver = resolver;
	}

	public void write(List<HashMap<String, String>> items) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newDelete(RouteUri.getContentUri()).build());
		for (HashMap<String, String> item : items) {
			ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(RouteUri.getContentUri());
			for (Map.Entry<String, String> e : item.entrySet()) {
				if (e.getKey().matches("2011(0[1-9]|1\\d|2[0-4])")) {
					b.withValue("_" + e.getKey(), e.getValue());
				}
			}
			ops.add(b.build());
		}
		try {
			resolver.applyBatch(RouteUri.AUTHORITY, ops);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
