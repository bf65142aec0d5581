/*
 * Backs a "more" screen: a list of menu entries followed by one fixed local-settings row. Menu
 * entries come from MenuDataCenter for the current phone number and are reloaded on each resume;
 * tapping a non-group entry passes it to IntentManager. The settings row wires up several
 * controls: an offline-push toggle and an hour window (read from PushPreferenceUtils, uploaded
 * through UploadPushTimeConfigAysc), a cache-size label with a clear action, a version check
 * against a remote JSON file, and an about page. These handlers share fragment fields, so the
 * settings row must be bound by getView before the time dialog reads tvTime, toggleButton, start
 * or end.
 */
package com.melrolix.unicom.basic.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.melrolix.unicom.basic.datacenter.MenuDataCenter;
import com.melrolix.unicom.basic.po.MenuEntity;
import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.separatemodule.notice.PushPreferenceUtils;
import com.melrolix.unicom.separatemodule.notice.UploadPushTimeConfigAysc;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MoreFragment extends Fragment {
	
	private FragmentActivity activityContext;
	
	private ListView listView;
	/**
	 * Directory whose top-level files are summed by getCacheFileSize and removed by deleteCache;
	 * built in onCreate under the app cache dir.
	 */
	private String cacheFilePath;
	private MenuDataCenter menuDataCenter;
	private UserManager userManager;
	/**
	 * Replaced wholesale by notifyMenuDataSetChanged; the adapter reads this field on every call,
	 * so a new list takes effect once notifyDataSetChanged runs.
	 */
	private List<MenuEntity> dataList;
	private MoreAdapter adapter;
	/**
	 * Single progress dialog reused by every update check; it cannot be dismissed by touching
	 * outside it.
	 */
	private ProgressDialog pd;
	/**
	 * Static, so it lives across fragment instances; checkUpdate clears it in onStart so a
	 * previous response is never reused.
	 */
	private static String updateContent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is captured once and used for every dialog, inflater and intent below, so
		// this fragment is only usable while attached to that activity.
		activityContext = getActivity();
		pd = new ProgressDialog(activityContext);
		pd.setCanceledOnTouchOutside(false);
		cacheFilePath = activityContext.getCacheDir().getAbsolutePath() + "/web_image_cache";
		menuDataCenter = new MenuDataCenter(activityContext.getApplicationContext());
		userManager = new UserManager(activityContext.getApplicationContext());
		dataList = new ArrayList<MenuEntity>();
		// Created before onActivityCreated attaches it to the list, and before any menu data is
		// loaded.
		adapter = new MoreAdapter();
		//offline push use
		preference = new PushPreferenceUtils();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.more, container, false);
		listView = (ListView)v.findViewById(R.id.more_content_listview);
		return v;
	}
	
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The last row is the local-settings row and has no entry in dataList, so its
				// position is filtered out here.
				if(position < dataList.size()){
					MenuEntity entity = dataList.get(position);
					// Group headers are labels only; isEnabled already disables them, and this
					// check keeps them from launching anything.
					if(!entity.isGroup){
						IntentManager.generateBusinessIntentAndGo(activityContext, entity, "post");
					}
				}
			}
			
		});
	}
    //更新时间段显示  
    private void  updateDisplay() {  
    	
        // Writes the hours without zero padding, for example start 8 and end 19 give "8:00 -
        // 19:00".
        tvTime.setText(  
            new StringBuilder().append(String.valueOf((start))) 
                    .append(":00").append(" - ").append(String.valueOf((end))).append(":00"));  
				
    }
    
    /**
     * Defaults of 8 and 19 are replaced with the stored push hours when the settings row is bound;
     * they double as the spinner positions for the time dialog.
     */
    private int start = 8; 
    private int end = 19;
           
    private static final int TIME_DIALOG_ID = 0;  
    private RelativeLayout layout;  
	private Spinner spinner1;
    private Spinner spinner2;
   
    private ToggleButton toggleButton; 
    private TextView tvTime;
    private TextView tvTimeLabel;
    
    //离线推送存取开关
    private PushPreferenceUtils preference;
    
    
    @Override
    public void onSaveInstanceState(Bundle outState) {  
        super.onSaveInstanceState(outState);  
    }  
    
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume picks up menu changes made while another screen was in front.
		notifyMenuDataSetChanged();
	}
    
	public void notifyMenuDataSetChanged(){
		// The "more" key selects this screen's menu set for the current user.
		dataList = menuDataCenter.getMenuData(userManager.getCurrentPhoneNumber(), "more");
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	class MoreAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// One extra row beyond the menu entries holds the local-settings block built in
			// getView.
			return dataList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public boolean isEnabled(int position) {
			// Only leaf menu entries are clickable as list rows; the settings row stays disabled
			// as a row because its inner layouts carry their own click listeners.
			boolean enabled = false;
			if(position < dataList.size()){
				boolean isGroup = dataList.get(position).isGroup;
				enabled = !isGroup;
			}else{
				enabled = false;
			}
			return enabled;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout itemLayout;
			//最后一项为本地设置项
			if(position == dataList.size()){
				// Views are inflated fresh on each call rather than reusing convertView, so every
				// bind of this row re-attaches all listeners and re-reads the cache size and push
				// settings.
				itemLayout = (LinearLayout)activityContext.getLayoutInflater().inflate(R.layout.more_list_localitem, null);
				//lay out中的开关按钮引用，赋时间值，并进行监听添加
				setPushTimeInit(itemLayout);

				RelativeLayout cacheLayout = (RelativeLayout)itemLayout.findViewById(R.id.more_local_cache_layout);
				final TextView cacheTextView = (TextView)itemLayout.findViewById(R.id.more_local_cache_textview);
				// The size is computed on the UI thread each time this row is bound.
				cacheTextView.setText(getCacheFileSize());
				
				cacheLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						deleteCache(cacheTextView);
					}
				});
				
				RelativeLayout checkVersionLayout = (RelativeLayout)itemLayout.findViewById(R.id.more_local_checkversion_layout);
				checkVersionLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkUpdate();
					}
				});
				RelativeLayout aboutLayout = (RelativeLayout)itemLayout.findViewById(R.id.more_local_about_layout);
				aboutLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activityContext, InfoDetailActivity.class);
						// The about page is shown in InfoDetailActivity with navigation buttons
						// hidden.
						intent.putExtra("url", "http://mobile.example/mobileService/view/client/index.jsp");
						intent.putExtra("title", "关于我们");
						intent.putExtra("menuId", "");
						intent.putExtra("navBarType", "");
						intent.putExtra("backMode", "1");
						intent.putExtra("hideNavButtons", true);
						activityContext.startActivity(intent);
					}
				});
			}else{
				MenuEntity entity = dataList.get(position);
				if(entity.isGroup){
					itemLayout = (LinearLayout)activityContext.getLayoutInflater().inflate(R.layout.more_listitem_group, null);
					TextView textView = (TextView)itemLayout.findViewById(R.id.more_listitem_groupname_textview);
					textView.setText(entity.getMenuTitle());
				}else{
					itemLayout = (LinearLayout)activityContext.getLayoutInflater().inflate(R.layout.more_list_item, null);
					TextView textView = (TextView)itemLayout.findViewById(R.id.more_list_item_textview);
					textView.setText(entity.getMenuTitle());
					// The drawable level comes from the entry's position type within its group,
					// letting the background pick a matching shape for that position.
					itemLayout.getBackground().setLevel(entity.getPositionTypeInGroup());
				}
			}
			return itemLayout;
		}
		
		private void setPushTimeInit(View v)
		{
			   // Stores the row's views in fragment fields so MyOnClickListener and the toggle
			   // callback can update them later.
			   layout=(RelativeLayout)v.findViewById(R.id.toggle_layout);
			   tvTime=(TextView)v.findViewById(R.id.time_value);
			   start = preference.getPushBeginTime();
               end = preference.getPushEndTime();
               String beginPushTime = String.valueOf(preference.getPushBeginTime());
               String endPushTime = String.valueOf(preference.getPushEndTime());
               // Pads single-digit hours, for example a stored 7 becomes "07" and the label reads
               // "07:00 - 19:00".
               if(beginPushTime.length() == 1){
            	   beginPushTime = "0"+beginPushTime;
               }
               if(endPushTime.length() == 1){
            	   endPushTime = "0"+endPushTime;
               }
               tvTime.setText(beginPushTime+":00"+" - "+endPushTime+":00");  
               tvTimeLabel=(TextView)v.findViewById(R.id.time_label);
    		   toggleButton=(ToggleButton)v.findViewById(R.id.toggle);
    		   
    		   layout.setOnClickListener(new MyOnClickListener());  
               // Starts disabled; the checked listener and the explicit calls below set the real
               // state from the stored switch.
               layout.setEnabled(false);
               // The listener is attached before setChecked so that restoring a checked state runs
               // it and applies the enabled state and black text.
               toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

    				@Override
    				public void onCheckedChanged(CompoundButton buttonView,
    						boolean isChecked) {
                        layout.setEnabled(isChecked);  
                        tvTimeLabel.setEnabled(isChecked);
                        tvTime.setEnabled(isChecked);
                        //offline
                        preference.setIsAllowNotification(isChecked);
                        // Grey text (0xFFAAAAAA) marks the time window as inactive while pushes
                        // are off.
                        tvTime.setTextColor(isChecked?Color.BLACK:0xFFAAAAAA);
                        tvTimeLabel.setTextColor(isChecked?Color.BLACK:0xFFAAAAAA);
    				}

    				
    				});
               toggleButton.setChecked(preference.getIsAllowNotification());
               // These explicit calls cover the case where setChecked does not change the state
               // and so does not run the listener.
               layout.setEnabled(preference.getIsAllowNotification());
               tvTimeLabel.setEnabled(preference.getIsAllowNotification());
               tvTime.setEnabled(preference.getIsAllowNotification());
			   // Runs last, so the label ends up in updateDisplay's unpadded format.
			   updateDisplay();	   
		}
	}
	private class MyOnClickListener implements View.OnClickListener{  
        @Override 
        public void onClick(View v) {  
            switch (v.getId()){  
                // Only the time-window layout uses this listener; any other view id falls through
                // without action.
                case R.id.toggle_layout:
                	
                	AlertDialog.Builder builder=new AlertDialog.Builder(activityContext);
            		LayoutInflater inflater = activityContext.getLayoutInflater();   
            		final View convertView = inflater.inflate(R.layout.select_time_part, null, false);
            		spinner1 = (Spinner)convertView.findViewById(R.id.start); 
                    // Spinner positions are taken directly as hours, so item i of each spinner is
                    // assumed to be hour i.
                    spinner1.setSelection(start);
                    spinner2 = (Spinner)convertView.findViewById(R.id.end); 
                    spinner2.setSelection(end);
            		builder.setView(convertView);
            		builder.setTitle("设置推送时段");
            		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            			@Override
            			public void onClick(DialogInterface dialog, int which) {
            				if ((spinner1 != null) || (spinner2 != null)) {
            					start = spinner1.getSelectedItemPosition();
            					end = spinner2.getSelectedItemPosition();
            					// Equal start and end are not kept: start is moved back one hour,
            					// wrapping at midnight, for example 0 and 0 become 23 and 0.
            					if(start == end){
            						start = (start-1 + 24)%24;
            						Toast.makeText(activityContext, "起止时间不能相同！", Toast.LENGTH_SHORT).show();
            					}
            					
            					//上传离线推送开关及时间配置
            					String beginPushTime = String.valueOf(start);
            					String endPushTime = String.valueOf(end);
            					if(beginPushTime.length() == 1){
            						beginPushTime = "0"+beginPushTime;
            					}
            					if(endPushTime.length()==1){
            						endPushTime = "0"+endPushTime;
            					}
            					try
            					{
            						// Sends the switch as "1" or "0" with both padded hours; the
            						// task is also given tvTime.
            						new UploadPushTimeConfigAysc(activityContext,tvTime).execute(toggleButton.isChecked()?"1":"0",beginPushTime,endPushTime);
            					}catch(Exception e){e.printStackTrace();}
            						
            				}
            			    dialog.dismiss();
            			}
            		});
            		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            			@Override
            			public void onClick(DialogInterface dialog, int which) {
            			dialog.cancel();
            			}
            		});

            		builder.create();
            		// show builds its own dialog, so the dialog from the create call above is not
            		// the one displayed.
            		builder.show();
                    break;  
                default:
                    break;
            }  
        }  
    }  
	
	private String getCacheFileSize(){
		String dirSizeStr = "0";
		try {
			File dir = new File(cacheFilePath);
			if(dir.exists()){
				File[] files = dir.listFiles();
				if(files != null){
					// Sums sizes of the directory's direct children only, in an int.
					int dirSize = 0;   
					for (int i = 0; i < files.length; i++) {   
						dirSize += files[i].length();   
					}
					// Bytes are turned into megabytes, for example 524288 bytes gives 0.5.
					String s = String.valueOf(dirSize / (1024.0 * 1024));
					// "#.00" leaves out the leading zero, so 0.5 formats as ".50", which the next
					// check turns into "0.50".
					DecimalFormat df = new DecimalFormat("#.00");
					dirSizeStr = df.format(Double.parseDouble(s));
					if(dirSizeStr.startsWith(".")){
						dirSizeStr = "0" + dirSizeStr; 
					}
					// An empty or tiny cache shows as "0" rather than "0.00", so the label reads
					// "0M".
					if("0.00".equals(dirSizeStr)){
						dirSizeStr = "0";
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("MoreFragment", "读取缓存文件大小失败");
		}
		// A missing directory or a read failure also yields "0M".
		return dirSizeStr + "M";
	}
	
	private void deleteCache(final TextView textView){
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		// Not cancelable, so the user must pick clear or cancel.
		builder.setCancelable(false);
		builder.setMessage("是否要清除缓存文件?");
		builder.setTitle("提示");
		builder.setPositiveButton("清除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					File dir = new File(cacheFilePath);
					if(dir.exists()){
						File[] files = dir.listFiles();
						if(files != null){
							for (int i = 0; i < files.length; i++) {   
								// Removes only direct children; the return value of delete is
								// ignored.
								files[i].delete();
							}
						}
					}
					// The label is reset to "0M" after the loop without checking whether each
					// deletion succeeded.
					textView.setText("0M");
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("MoreFragment", "读取缓存文件大小失败");
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
		
	}
	
	private void checkUpdate(){
		App.getAsyncHttpClient().get("https://mobile.example/mobileService/templates/htm/andriod/version_control.json", new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Clearing here means a failed request leaves null, which onFinish treats as no
				// update.
				updateContent = null;
				pd.setMessage("正在检查最新版本...");
				pd.show();
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				updateContent = content;
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the progress dialog is always
				// closed here.
				pd.cancel();
				if(updateContent == null || updateContent.equals("")){
					showNoUpdateDialog();
				}else{
					try {
						JSONObject jo = new JSONObject(updateContent);
						String updateType = jo.getString("updateType");
						String updateDesc = jo.getString("desc");
						String updateVersion = jo.getString("version");
						String updateURL = jo.getString("url");
						// An updateType of "0" means no update is offered, whatever the version
						// value.
						if("0".equals(updateType)){
							showNoUpdateDialog();
						}else{
							PackageManager pm = activityContext.getPackageManager();
							PackageInfo pi = pm.getPackageInfo(activityContext.getPackageName(), 0);
							int oldVersion = pi.versionCode;
							int newVersion = Integer.parseInt(updateVersion);
							// Compares the integer versionCode of the installed package with the
							// remote "version", for example installed 12 and remote 13 shows the
							// update dialog.
							if(newVersion > oldVersion){
								showUpdateDialog(updateDesc, updateURL);
							}else{
								showNoUpdateDialog();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						showNoUpdateDialog();
					}
				}
			}
		});
	}
	
	private void showNoUpdateDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setMessage("暂时没有新的版本需要更新！");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private void showUpdateDialog(String desc , final String url){
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		// Not cancelable, so the user has to choose update or postpone.
		builder.setCancelable(false);
		builder.setMessage(desc);
		builder.setTitle("更新提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				download(url);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private void download(String url) {
		
	       Intent intent= new  Intent(); 
	       intent.setAction("android.intent.action.VIEW");
	       // Html.fromHtml decodes HTML entities in the URL, for example "&amp;" becomes "&",
	       // before parsing it as a Uri.
	       Uri content_uri_browsers = Uri.parse(Html.fromHtml(url).toString());


	       intent.setData(content_uri_browsers); 
	 
	    //优先使用系统浏览器打开，失败时交由系统选择
	    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
	    // If the named browser activity cannot be started, the exception leads to clearing the
	    // component so the system resolves any app that handles the URL.
	    try {
			startActivity(intent);
		} catch (Exception e) {
			intent.setComponent(null);
			startActivity(intent);
		} 
	}
    
}
