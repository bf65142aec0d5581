/*
 * Builds the home screen: a welcome line with the stored phone number, a logout button, and a grid
 * filled from group 1 of the home page in android.xml. Tapping an item with a URL opens the info
 * detail screen with parent 1 and closes home. A launch with from set to start also runs a
 * NoticeAsyncTask.
 */
package com.melrolix.unicom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolix.unicom.async.NoticeAsyncTask;
import com.melrolix.unicom.base.HomeBaseActivity;
import com.melrolix.unicom.common.DataBean;
import com.melrolix.unicom.common.ImageAdapter;
import com.melrolix.unicom.server.parser.Parser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

//首页
public class HomepageClient extends HomeBaseActivity {
	private TextView welcome1;
	private ImageView logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.home);
		super.onCreate(savedInstanceState);
		welcome1 = (TextView) findViewById(R.id.welcome1);
        // Shows the phone number saved in share, or nothing if none is stored, in white before the
        // greeting in black.
        welcome1.setText(Html.fromHtml("<font color='#ffffff'>"+share.getString("phone", "")+"</font><font color='#000000'>，"+"欢迎回来"+"</font>"));
        logout = (ImageView) findViewById(R.id.logout);
        logout.setOnClickListener(logoutListener);
		try {
			GridView gv = (GridView) findViewById(R.id.gridview1);
			// 得到网格的高度,计算相应行间距
			DisplayMetrics dm = getResources().getDisplayMetrics();
	        
	        // Spacing is a third of the height left after 750 pixels, so a 1280-pixel screen
	        // leaves 530 and rows are 176 pixels apart.
	        int gridViewHeight = dm.heightPixels - 750;	        
			int height = gridViewHeight / 3;	
			gv.setVerticalSpacing(height);
			
			// 得到相应数据
			ArrayList<DataBean> itemList = parseXmlData();
			
			// 数据不能为空
			if (itemList != null) {
				ImageAdapter adapter = new ImageAdapter(this, itemList);
				gv.setAdapter(adapter);
				// 设置item点击事件
				
				gv
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								ImageAdapter adapter = (ImageAdapter) parent
										.getAdapter();

								// 如果没有链接不响应
								if (!TextUtils.isEmpty(adapter.getDataBeanAtIndex(position).getUrl())) {
									Intent intent;
									Bundle bundle;

									intent = new Intent(
											"com.melrolix.unicom.ui.infodetailclient");
									bundle = new Bundle();
									
									//传递参数
									intent = new Intent("com.melrolix.unicom.ui.infodetailclient");
									bundle.putString("infoURL",
											adapter.getDataBeanAtIndex(position).getUrl());
									// parent 1 makes InfoDetailClient highlight the home tab and
									// return here on back.
									bundle.putInt("parent", 1);
									bundle.putString("ItemTitle", adapter.getDataBeanAtIndex(position).getName());
									intent.putExtras(bundle);
									startActivity(intent);
									finish();
								}
							}
						});
				
				homeButton.setBackgroundResource(R.drawable.homelight);
				
				//查询公告信息
				if("start".equals(this.getIntent().getExtras().get("from"))){
					NoticeAsyncTask mNoticeAsyncTask = new NoticeAsyncTask(this);
					mNoticeAsyncTask.execute(new String[0]);
				}
				
			} else {
				//异常情况提示
				Toast.makeText(this,"当前网络环境异常，请调整网络后再进行尝试！",Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public ArrayList<DataBean> parseXmlData() throws Exception {
		
		ArrayList<DataBean> itemList = null;
		
		try {
			LinkedHashMap<String, ArrayList<DataBean>> parse = Parser
					.parseXML(this, "home");
		
			if (parse != null) {
				itemList = parse.get("1");
			}
		} catch (Exception e) {
			Log.i("sinova", e.getMessage());
			itemList = new ArrayList<DataBean>();
		}

		return itemList;

	}

}
