package com.melrolix.unicom.separatemodule.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description:加载搜索历史
 * 
 */
public class HistorySearchActivity extends Activity {
	private AlertDialog dialog;
	private ListView lv_history;
	private SimpleAdapter adapter;
	private Button bt_clear;
	private SearchHistoryDao dao;
	private ArrayList<Map<String, Object>> wordList;
	private ArrayList<SearchResult> historyList;
	private RelativeLayout rl_nohistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_history);
		bt_clear = (Button) findViewById(R.id.bt_clear);
		rl_nohistory = (RelativeLayout) findViewById(R.id.rl_nohistory);
		rl_nohistory.setVisibility(View.GONE);
		dao = new SearchHistoryDao(this);
		wordList = new ArrayList<Map<String, Object>>();
		adapter = new SimpleAdapter(this, wordList, R.layout.item_text,
				new String[] { "text", "img" }, new int[] {
						R.id.tv_keyword, R.id.iv_item_go });
		lv_history = (ListView) findViewById(R.id.lv_history);
		lv_history.setAdapter(adapter);
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				if (TextUtils.isEmpty(historyList.get(position).getUrl())
						|| TextUtils.isEmpty(historyList.get(position)
								.getNeedLogin())) {
					
				}else {
					if (historyList.get(position).getNeedLogin().equals("1")) {
						IntentManager.generateBusinessIntentAndGo(HistorySearchActivity.this,
								historyList.get(position).getUrl(),historyList.get(position).getName(),true,true,"post");
					} else {
						IntentManager.generateBusinessIntentAndGo(HistorySearchActivity.this,
								historyList.get(position).getUrl(),historyList.get(position).getName(),false,true,"post");
					}
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							HistorySearchActivity.this.getParent().getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				
			}
		});
		bt_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(HistorySearchActivity.this);
				builder.setTitle("清空历史")
						.setMessage("是否确认清空历史搜索记录？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dao.deleteAll();
										wordList.clear();
										adapter.notifyDataSetChanged();
										if (wordList.size() > 0) {
											bt_clear.setVisibility(View.VISIBLE);
											rl_nohistory
													.setVisibility(View.GONE);
										} else {
											bt_clear.setVisibility(View.GONE);
											rl_nohistory
													.setVisibility(View.VISIBLE);
										}
										dialog.dismiss();
									}
								}).setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
				dialog = builder.create();
				dialog.show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		String historyWord;
		historyList = dao.getAllData();
		ArrayList<String> dataList = new ArrayList<String>();
		
		for (int i = 0; i < historyList.size(); i++) {
			dataList.add(historyList.get(i).getName());
		}
		
		wordList.clear();
		// Show at most 20 entries; older ones are removed from the store
		for (int i = 0; i < dataList.size(); i++) {
			if (i < 20) {
				Map<String, Object> map = new HashMap<String, Object>();
				historyWord = dataList.get(i);
				map.put("text", historyWord);
				map.put("img", R.drawable.search_listitem_go);
				wordList.add(map);
			} else {
				dao.delete(String.valueOf(dao.find(dataList.get(i))));
			}
		}
		adapter.notifyDataSetChanged();
		if (wordList.size() > 0) {
			bt_clear.setVisibility(View.VISIBLE);
			rl_nohistory.setVisibility(View.GONE);
		} else {
			bt_clear.setVisibility(View.GONE);
			rl_nohistory.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dao.closeDB();
	}

}
