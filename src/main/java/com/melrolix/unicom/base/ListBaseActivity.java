/*
 * Base for list screens whose body is built from the local config. onCreate sizes the scroll area
 * and finds the homepageBody container. A subclass then calls DyDataItem with a key, which asks
 * Parser.parseXML for grouped DataBean items and inflates one titled ListView per group into that
 * container. Item clicks open a detail page, the about screen or an SMS share, passing parent
 * along.
 */
package com.melrolix.unicom.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolix.unicom.common.DataBean;
import com.melrolix.unicom.common.ListSimpleAdapter;
import com.melrolix.unicom.server.parser.Parser;
import com.melrolix.unicom.ui.AboutClient;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ListBaseActivity extends HomeBaseActivity {

	protected LinearLayout mainLayout;

	/**
	 * Passed as the "parent" extra to every screen opened from a list; 0 unless a subclass sets
	 * it.
	 */
	protected int parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		DisplayMetrics dm = new DisplayMetrics();
		// The new instance is replaced at once by the metrics from the resources.
		dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Takes the full width and leaves 240 pixels off the height: an 800-pixel-tall screen
		// gives the scroll view 560.
		LinearLayout.LayoutParams LP_FF = new LinearLayout.LayoutParams(
				screenWidth, screenHeight - 240);
		scrollView.setLayoutParams(LP_FF);
		mainLayout = (LinearLayout) findViewById(R.id.homepageBody);
	}

	/**
	 * 解析配置，为每个分组添加一个列表
	 */
	protected void DyDataItem(String key) {		
		try {
			// LinkedHashMap keeps the groups in the order parsed, so titles appear in that order;
			// null leads to the network toast below.
			LinkedHashMap<String, ArrayList<DataBean>> beans =	Parser.parseXML(this, key);			
			if (beans != null) {
				Set<Map.Entry<String, ArrayList<DataBean>>> mapSet = beans.entrySet();
				for (Map.Entry<String, ArrayList<DataBean>> entry : mapSet) {
					ListSimpleAdapter listItemAdapter = new ListSimpleAdapter(
							this, entry.getValue());
					LinearLayout layout = (LinearLayout) this.getLayoutInflater()
							.inflate(R.layout.baselistview, null);
					TextView title = (TextView) layout.findViewById(R.id.title);
					title.setText(entry.getKey());
					ListView list = (ListView) layout.findViewById(R.id.listView1);
					list.setAdapter(listItemAdapter);
					list.cancelLongPress();
					list.setScrollContainer(false);
					// Height comes from the row count, 61 pixels per row plus 4: three items give
					// 187 pixels, so every row is laid out inside the outer scroll view.
					list.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, list
									.getCount()
									* 61 + 4));
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parentAdaptView,
								View view, int position, long id) {
							ListSimpleAdapter adapter = (ListSimpleAdapter) parentAdaptView
									.getAdapter();
							DataBean bean = adapter
									.getDataBeanAtIndex(position);
							// Items without a URL do nothing on click.
							if (!TextUtils.isEmpty(bean.getUrl())) {
								Intent intent = new Intent(
										"com.melrolix.unicom.ui.infodetailclient");
								Bundle bundle = new Bundle();
								// Share entries take the content entry of friends.xml as the SMS
								// body. This path does not finish the activity, so back returns to
								// the list.
								if(bean.getUrl().startsWith("sharetofriends")){
									HashMap<String,String> data = Parser.getNoticeXml(ListBaseActivity.this,"friends.xml");
									Uri smsToUri = Uri.parse("smsto:123456");
									intent = new Intent( Intent.ACTION_VIEW, smsToUri); 
									intent.putExtra("sms_body", data.get("content"));        
									intent.setType("vnd.android-dir/mms-sms"); 
									bundle.putInt("parent", parent);
									intent.putExtras(bundle);	
									startActivity(intent);
								} else {
									// "about" entries open AboutClient directly; other entries
									// open the infodetailclient action with the URL as infoURL.
									// Both pass ItemTitle and parent and finish this screen.
									if(bean.getUrl().startsWith("about")){
										intent = new Intent(ListBaseActivity.this, AboutClient.class);
									}else{
										bundle.putString("infoURL", bean.getUrl());
									}
									bundle.putInt("parent", parent);
									bundle.putString("ItemTitle",bean.getName());
									intent.putExtras(bundle);					
									startActivity(intent);
									finish();
								}
							}
						}
					});
					mainLayout.addView(layout);
				}
			} else {
				Toast.makeText(this, "当前网络环境异常，请调整网络后再进行尝试！", Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			// Any exception is only printed, and groups added before it stay on screen.
			e.printStackTrace();
		}
	}
}
