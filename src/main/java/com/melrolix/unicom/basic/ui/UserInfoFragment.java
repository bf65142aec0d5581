/*
 * Shows the user's account panel in a sliding-menu host: a welcome line, login and logout buttons,
 * a grid of bound phone numbers to switch between, a grid of account figures, and a push-message
 * badge. Each onResume re-reads stored state through UserManager and the data centers and redraws
 * every section. When flags ask for it, onResume also posts async HTTP requests whose callbacks
 * write new data back to storage and redraw again. Switching or refreshing bound numbers can chain
 * into a menu-data download, then tells the host activity through OnUserInfoFragmentListener. One
 * ProgressDialog is shared by all requests, and a receiver registered in onCreate keeps the badge
 * current between resumes.
 */
package com.melrolix.unicom.basic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrolix.unicom.basic.datacenter.AccountInfoListDataCenter;
import com.melrolix.unicom.basic.datacenter.AdvertiseDataCenter;
import com.melrolix.unicom.basic.datacenter.MenuDataCenter;
import com.melrolix.unicom.basic.po.AccountEntity;
import com.melrolix.unicom.basic.po.BindNumberEntity;
import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.basic.server.LoginManager;
import com.melrolix.unicom.basic.server.UnicomCookieManager;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.basic.view.HomeGridView;
import com.melrolix.unicom.common.SharePreferenceUtil;
import com.melrolix.unicom.separatemodule.notice.PushPreferenceUtils;
import com.melrolix.unicom.separatemodule.notice.UserNoticeActivity;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoFragment extends Fragment implements View.OnClickListener{

	private final String TAG = "UserInfoFragment";
	/**
	 * Captured once in onCreate and used for inflation, dialogs, toasts and receiver registration,
	 * so it is null until onCreate has run.
	 */
	private FragmentActivity activityContext;
	
	/**
	 * Set in onAttach by casting the host activity, so any activity hosting this fragment must
	 * implement OnUserInfoFragmentListener or attaching throws ClassCastException.
	 */
	private OnUserInfoFragmentListener onUserInfoFragmentListener;
	
	private SharePreferenceUtil preference;
	
	private TextView welcomeInfoTextView;
	
	private Button loginButton;
	private Button logoutButton;
	private LinearLayout pushMessageLayout;
	private TextView pushCountTextView;
	private LinearLayout orderBusinessLayout;
	private LinearLayout forgetPasswordLayout;
	private LinearLayout myOrderLayout;
	private Button tucaoButton;
	private TextView changeAccountHintTextView;
	private HomeGridView changeAccountGridView;
	/**
	 * Reads bindPhoneNumberList straight from the fragment field, so replacing that list and
	 * calling notifyDataSetChanged is all a redraw needs.
	 */
	private ChangeAccountGridAdapter changeAccountGridAdapter;
	
	/**
	 * Reassigned, not mutated, by notifyBindPhoneNumberListDataSetChanged; it starts empty, so
	 * before the first resume the switch grid holds only its two fixed tiles.
	 */
	private List<BindNumberEntity> bindPhoneNumberList;
	
	private HomeGridView accountInfoGridView;
	
	private AccountInfoAdatper accountInfoAdapter;
	
	private UserManager userManager;
	
	private MenuDataCenter menuDataCenter;
	private AdvertiseDataCenter advertiseDataCenter;
	
	/**
	 * One dialog instance is shared by logout, bind-list refresh, number switch and menu download;
	 * each flow shows or cancels this same object.
	 */
	private ProgressDialog pd;
	
	private AccountInfoListDataCenter accountInfoListDataCenter;
	/**
	 * Backing list for AccountInfoAdatper, replaced with the data center's copy for the current
	 * number on every redraw.
	 */
	private List<AccountEntity> accountInfoList;
	/**
	 * Static, so it is shared by every instance and survives recreation of the fragment. It starts
	 * true, so the first logged-in resume fetches account figures. It turns false only after a 200
	 * response parses cleanly; a parse error leaves it true, so the next resume retries.
	 */
	public static boolean requestRefreshAccountInfo = true;
	
	private ImageView unloginShadowImage;
	private LinearLayout topAccountLayout;

	/** 是否从绑定页面刷新当前页面 */
	private boolean fromBindJSPToRefresh = false;
	
	private PushPreferenceUtils pushPreference;
	private UpdatePushUIInUserInfoBrodcast updatePushUIBrodcast;
	/**
	 * Snapshot taken in onResume; the push receiver uses it for the private-message count, while
	 * updateUIOnResume asks pushPreference.getPhoneForPush() instead.
	 */
	private String curPhoneNum;//当前绑定手机
	private SlidingMenu slidingMenu;

	/**
	 * A public no-argument constructor lets the framework recreate the fragment; slidingMenu then
	 * stays null.
	 */
	public UserInfoFragment(){
		super();
	}

	public UserInfoFragment(SlidingMenu slidingMenu) {
		super();
		this.slidingMenu = slidingMenu;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		onUserInfoFragmentListener = ((OnUserInfoFragmentListener) activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() is non-null here because onAttach has already run.
		activityContext = getActivity();
		preference = App.getSharePreferenceUtil();
		pd = new ProgressDialog(activityContext);
		// The managers and data centers receive the application context, so they hold no reference
		// to the activity.
		userManager = new UserManager(activityContext.getApplicationContext());
		menuDataCenter = new MenuDataCenter(activityContext.getApplicationContext());
		advertiseDataCenter = new AdvertiseDataCenter(activityContext.getApplicationContext());
		accountInfoListDataCenter = new AccountInfoListDataCenter(activityContext.getApplicationContext());
		
		bindPhoneNumberList = new ArrayList<BindNumberEntity>();
		changeAccountGridAdapter = new ChangeAccountGridAdapter();
		accountInfoList = new ArrayList<AccountEntity>();
		accountInfoAdapter = new AccountInfoAdatper();
		pushPreference = new PushPreferenceUtils();
		updatePushUIBrodcast = new UpdatePushUIInUserInfoBrodcast();
		IntentFilter filter = new IntentFilter("com.melrolix.unicom.basic.ui.pushmessagereciever");
		// Registered on the activity for the fragment's whole lifetime and released in onDestroy,
		// so the pairing must stay balanced or unregisterReceiver will throw.
		activityContext.registerReceiver(updatePushUIBrodcast, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false, so the container only supplies layout parameters and the
		// framework adds the view itself.
		View v = inflater.inflate(R.layout.userinfo, container, false);
		welcomeInfoTextView = (TextView)v.findViewById(R.id.userinfo_welcomeinfo_textview);
		loginButton = (Button)v.findViewById(R.id.userinfo_login_button);
		loginButton.setOnClickListener(this);
		logoutButton = (Button)v.findViewById(R.id.userinfo_logout_button);
		logoutButton.setOnClickListener(this);
		pushMessageLayout = (LinearLayout)v.findViewById(R.id.userinfo_pushmessage_layout);
		pushMessageLayout.setOnClickListener(this);
		pushCountTextView = (TextView)v.findViewById(R.id.userinfo_pushmessagecount_textview);
		orderBusinessLayout = (LinearLayout)v.findViewById(R.id.userinfo_orderbusiness_layout);
		orderBusinessLayout.setOnClickListener(this);
		forgetPasswordLayout = (LinearLayout)v.findViewById(R.id.userinfo_forgetpassword_layout);
		forgetPasswordLayout.setOnClickListener(this);
		myOrderLayout = (LinearLayout)v.findViewById(R.id.userinfo_myorder_layout);
		myOrderLayout.setOnClickListener(this);
		tucaoButton = (Button)v.findViewById(R.id.userinfo_tucao_button);
		tucaoButton.setOnClickListener(this);
		changeAccountHintTextView = (TextView) v.findViewById(R.id.userinfo_changeaccount_hint_textview);
		changeAccountGridView = (HomeGridView) v.findViewById(R.id.userinfo_changeaccount_gridview);
		accountInfoGridView = (HomeGridView) v.findViewById(R.id.userinfo_accountinfo_gridview);
		unloginShadowImage = (ImageView) v.findViewById(R.id.userinfo_unlogin_topshadow_image);
		topAccountLayout = (LinearLayout) v.findViewById(R.id.userinfo_topaccount_layout);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both grids are bound to adapters created in onCreate, whose counts come from the list
		// fields filled in later on resume.
		changeAccountGridView.setAdapter(changeAccountGridAdapter);
		
		accountInfoGridView.setAdapter(accountInfoAdapter);
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy while activityContext is still usable.
		activityContext.unregisterReceiver(updatePushUIBrodcast);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Refreshed on every resume so the receiver compares against the number that is current
		// now.
		curPhoneNum = userManager.getCurrentPhoneNumber();
		updateUIOnResume();
	}

	/**
	 * Order matters: the login-state layout goes first, then the bind list reloads
	 * bindPhoneNumberList, and only after that does the account section read
	 * bindPhoneNumberList.size() to decide its own visibility.
	 */
	private void updateUIOnResume() {
		ajustUIAccrodingToLoginStatus();
		notifyBindPhoneNumberListDataSetChanged();
		notifyAccountInfoListDataSetChanged();
		
		// A network refresh of account figures happens only when logged in and the static flag
		// still asks for it; otherwise the cached data drawn above is kept.
		if(App.hasLogined() && requestRefreshAccountInfo) refreshAccountInfo();
		if(fromBindJSPToRefresh) {
			refreshBindPhoneNumber();
			fromBindJSPToRefresh = false;
		}
		
		// The badge shows public plus private counts and caps at 99. For example, 60 public plus
		// 50 private gives 110 and shows "99"; 3 plus 0 shows "3"; 0 hides the badge.
		int pushCount = pushPreference.getPublicPushMessageCount()+pushPreference.getPrivatePushMessageCount(pushPreference.getPhoneForPush());
		if(pushCount>0){
			pushCountTextView.setVisibility(View.VISIBLE);
			if (pushCount > 99) {
				pushCountTextView.setText("99");
			} else {
				pushCountTextView.setText(String.valueOf(pushCount));
			}
		} else {
			pushCountTextView.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Asks for confirmation first; cancelling just dismisses the dialog and changes nothing.
	 */
	private void logout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setMessage("确定要注销？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The logout request is fired without waiting: the local cleanup below runs at
				// once, and the response is used only to show and hide the progress dialog.
				RequestParams params = new RequestParams();
				params.put("version", activityContext.getString(R.string.version_argument));
				params.put("desmobile", userManager.getPassBackDesmobile());
				App.getAsyncHttpClient().post("http://m.portal.example/mobileService/logout.htm", params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						pd.setMessage("正在注销 请稍候...");
						pd.show();
					}
					@Override
					public void onFinish() {
						super.onFinish();
						pd.cancel();
					}
				});
				//清除内存中的数据
				App.removeDesmobile();
				App.clearCacheCookiesList();
				//	1.为位置定位触发埋点删除所有cookie
				CookieSyncManager.createInstance(activityContext);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeAllCookie();
				CookieSyncManager.getInstance().sync();
				//2.为位置定位触发埋点重新创建位置埋点cookie
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!TextUtils.isEmpty(userManager.getLocateProvinceCode()) && !TextUtils.isEmpty(userManager.getLocateCityCode())) {
							CookieSyncManager.createInstance(activityContext);
							UnicomCookieManager.addLocationCookie();
							CookieSyncManager.getInstance().sync();
						}
					}
				}, 1000);
				//清除preference中的数据
				userManager.removePassBackDesmobile();
				userManager.removeCurrentPhoneNumber();
				userManager.removeCurrentProvinceName();
				userManager.removeCurrentProvinceCode();
				userManager.removeCurrentCityCode();
				
				userManager.removeUserBindPhoneNumber();
				userManager.removeLoginType();
				userManager.removeCollectionOwner();
				userManager.removeUserPassword();
				userManager.saveAutoLoginStatus(false);
				userManager.removeKeyVersion();
				userManager.saveStartingModeByAutoLogin(false);
				// Redraws this panel with the cleared state, then asks the host to refresh its
				// related fragments.
				updateUIOnResume();
				notifyFragmentSetChanged();
			}

		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	/**
	 * Picks between the logged-in layout (greeting with account name, logout button, top account
	 * area) and the logged-out layout (login button, shadow image). The forgot-password entry
	 * appears only when logged in with a login type other than "05".
	 */
	private void ajustUIAccrodingToLoginStatus() {
		if(App.hasLogined()){
			welcomeInfoTextView.setText(new StringBuilder().append(userManager.getUserAccountName()).append("，您好！").toString());
			loginButton.setVisibility(View.GONE);
			logoutButton.setVisibility(View.VISIBLE);
			
			if(userManager.getLoginType().equals("05")){
				forgetPasswordLayout.setVisibility(View.GONE);
			} else {
				forgetPasswordLayout.setVisibility(View.VISIBLE);
			}
			topAccountLayout.setVisibility(View.VISIBLE);
			unloginShadowImage.setVisibility(View.GONE);
			
		} else {
			welcomeInfoTextView.setText("您还没有登录！");
			loginButton.setVisibility(View.VISIBLE);
			logoutButton.setVisibility(View.GONE);
			forgetPasswordLayout.setVisibility(View.GONE);
			topAccountLayout.setVisibility(View.GONE);
			unloginShadowImage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Visibility rules: logged in with type "05" and no bound numbers shows both the hint and the
	 * grid, which then holds only the add and refresh tiles. Type "05" with at least one number
	 * shows the grid without the hint. Any other login type, or being logged out, hides both.
	 */
	private void notifyBindPhoneNumberListDataSetChanged(){
		bindPhoneNumberList = userManager.getUserBindPhoneNumber();
		changeAccountGridAdapter.notifyDataSetChanged();
		if(App.hasLogined() && userManager.getLoginType().equals("05") && bindPhoneNumberList.size()<1){
			changeAccountHintTextView.setVisibility(View.VISIBLE);
			changeAccountGridView.setVisibility(View.VISIBLE);
		} else if (App.hasLogined() && userManager.getLoginType().equals("05") && bindPhoneNumberList.size()>0){
			changeAccountHintTextView.setVisibility(View.GONE);
			changeAccountGridView.setVisibility(View.VISIBLE);
		} else if (App.hasLogined() && !userManager.getLoginType().equals("05") ) {
			changeAccountHintTextView.setVisibility(View.GONE);
			changeAccountGridView.setVisibility(View.GONE);
		} else if (!App.hasLogined()) {
			changeAccountHintTextView.setVisibility(View.GONE);
			changeAccountGridView.setVisibility(View.GONE);
		} 
	}
	
	/**
	 * When logged in, reloads figures cached under the current phone number. The grid is hidden
	 * for type "05" with an empty bound list, which is why bindPhoneNumberList must be reloaded
	 * before this runs.
	 */
	private void notifyAccountInfoListDataSetChanged(){
		if(App.hasLogined()){
			accountInfoList = accountInfoListDataCenter.getAccountInfoListData(userManager.getCurrentPhoneNumber());
			accountInfoAdapter.notifyDataSetChanged();
			
			if(userManager.getLoginType().equals("05") && bindPhoneNumberList.size()<1){
				accountInfoGridView.setVisibility(View.GONE);
			} else {
				accountInfoGridView.setVisibility(View.VISIBLE);
			}
		} else {
			accountInfoGridView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; the web entries pass IntentManager a page address, a title, a
		// flag and the HTTP method to use.
		switch (v.getId()) {
		case R.id.userinfo_login_button:
			Intent loginIntent = new Intent(activityContext, LoginActivity.class);
			startActivity(loginIntent);
			break;
		case R.id.userinfo_logout_button:
			logout();
			break;
		case R.id.userinfo_pushmessage_layout:
			Intent pushIntent = new Intent(activityContext, UserNoticeActivity.class);
			startActivity(pushIntent);
			break;
		case R.id.userinfo_orderbusiness_layout:
			IntentManager.generateBusinessIntentAndGo(activityContext, "http://m.portal.example/mobileService/operationservice/queryHistoryBusinessBL.htm", "已办理业务", true, "post");
			break;
		case R.id.userinfo_myorder_layout:
			IntentManager.generateBusinessIntentAndGo(activityContext, "http://m.portal.example/mobileService//storemanager/orderQueryTicket.htm", "我的订单", true, true, "get");
			break;
		case R.id.userinfo_forgetpassword_layout:
			IntentManager.generateAccountWebIntentAndGo(activityContext, "http://m.portal.example/mobileService/businessTransact/changePwd/view.htm", "修改密码", false, "post");
			break;
		case R.id.userinfo_tucao_button:
			IntentManager.generateAccountWebIntentAndGo(activityContext, "http://m.portal.example/mobileService/view/client/customerService/clientcomment/clientcomment.jsp", "新版吐槽", false, "post");
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 is the request code the add tile passes to startActivityForResult, so only
		// returning from the bind page schedules a bind-list refresh.
		if(requestCode == 1001){
			fromBindJSPToRefresh = true;
		}
	}
	
	/**
	 * The host activity decides which fragments to refresh; this fragment only signals that
	 * login-related data changed.
	 */
	private void notifyFragmentSetChanged(){
		onUserInfoFragmentListener.notifyRelevantFragmentSetChanged();
	}
	
	/**
	 * Contract the host activity must implement, enforced by the cast in onAttach.
	 */
	interface OnUserInfoFragmentListener {
		public void notifyRelevantFragmentSetChanged();
	}

	/**
	 * The grid holds the bound numbers followed by two fixed tiles. With 3 numbers the count is 5:
	 * positions 0 to 2 are numbers, 3 is the add tile and 4 is the refresh tile.
	 */
	class ChangeAccountGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bindPhoneNumberList.size() + 2;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is only logged; every call inflates a fresh item layout, so no recycled
			// state carries over.
			if(convertView==null) {
				Log.i("ChangeAccountGridAdapter", "ChangeAccountGridAdapter--"+position+" convertView为空");
			} else {
				Log.i("ChangeAccountGridAdapter", "ChangeAccountGridAdapter--"+position+" convertView非空");
			}
			
			RelativeLayout itemLayout;
			
			// The add tile opens the bind page through the fragment's own startActivityForResult,
			// so the result comes back to this fragment's onActivityResult with code 1001.
			if (position == bindPhoneNumberList.size()) {
				
				itemLayout = (RelativeLayout) activityContext.getLayoutInflater().inflate(R.layout.userinfo_changeaccount_item_add, null) ;
				itemLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent bindIntent = new Intent(activityContext, AccountWebActivity.class);
						bindIntent.putExtra("url", "http://m.portal.example/mobileService/accountmanager/bindList.htm");
						bindIntent.putExtra("title", "绑定号码");
						startActivityForResult(bindIntent, 1001);
					}
				});
			} else if (position == bindPhoneNumberList.size()+1) {
				itemLayout = (RelativeLayout) activityContext.getLayoutInflater().inflate(R.layout.userinfo_changeaccount_item_refresh, null) ;
				itemLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						refreshBindPhoneNumber();
					}
				});
			} else {
				itemLayout = (RelativeLayout) activityContext.getLayoutInflater().inflate(R.layout.userinfo_changeaccount_item, null) ;
				
				final BindNumberEntity bEntity = bindPhoneNumberList.get(position);
				
				TextView accountTextView = (TextView) itemLayout.findViewById(R.id.userinfo_changeaccount_item_phone_textview);
				accountTextView.setText(bEntity.getName());
				
				ImageView selectedImageView = (ImageView) itemLayout.findViewById(R.id.userinfo_changeaccount_item_image);
				// The entry whose name equals the stored current number is marked with the check
				// image and the selected background; all others get the unselected look.
				if(bEntity.getName().equals(userManager.getCurrentPhoneNumber())){
					selectedImageView.setVisibility(View.VISIBLE);
					itemLayout.setBackgroundResource(R.drawable.userinfo_accountinfo_seleted_bg);
				} else {
					selectedImageView.setVisibility(View.GONE);
					itemLayout.setBackgroundResource(R.drawable.userinfo_aacountinfo_unselected_bg);
				}
				itemLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping any number, including the one already selected, sends a switch
						// request for that entity's name.
						changeNumber(bEntity.getName());
					}
				});
			}
		
			return itemLayout;
		}
	}
	
	/**
	 * Public entry point that fetches account figures for the current number. When logged out, it
	 * only redraws (hiding the grid) and sends nothing.
	 */
	public void refreshAccountInfo() {
		if(!App.hasLogined()) {
			Log.i("refreshAccountInfo", "没有登录--不加载");
			notifyAccountInfoListDataSetChanged();
			return ;
		}
		RequestParams params = new RequestParams();
		params.put("version", activityContext.getString(R.string.version_argument));
		params.put("desmobile", userManager.getPassBackDesmobile());
		App.getAsyncHttpClient().post("http://m.portal.example/mobileService/customer/getCustomerCenter.htm", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i("refreshAccountInfo", "刷新话费余额积分："+content);
				try {
					if (statusCode == 200) {
						List<AccountEntity> tempList = new ArrayList<AccountEntity>();
						JSONObject jsonObject = new JSONObject(content);
						// Each element of "list" must carry name, value and url strings; any
						// missing key throws JSONException, which is caught below, so nothing is
						// stored and the refresh flag stays true.
						JSONArray arr = jsonObject.getJSONArray("list");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject itemObject = arr.getJSONObject(i);
							AccountEntity accountEntity = new AccountEntity(itemObject.getString("name"), itemObject.getString("value"), itemObject.getString("url"));
							tempList.add(accountEntity);
						}
						// The parsed list replaces the cache for the current number, which
						// notifyAccountInfoListDataSetChanged later reads back.
						accountInfoListDataCenter.updataAccountInfoListData(tempList, userManager.getCurrentPhoneNumber());
						requestRefreshAccountInfo = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "刷新账户信息遇到问题:"+e.getMessage());
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after success or failure, so the grid is redrawn from whatever the
				// cache holds in every case.
				notifyAccountInfoListDataSetChanged();
			}
		});
	}
	
	
	/**
	 * Reloads the bound numbers through LoginManager.handleLoginResponse in "Refresh_Type" mode.
	 * The current number is compared before and after that call to learn whether the default
	 * number moved.
	 */
	private void refreshBindPhoneNumber() {
		
		RequestParams params = new RequestParams();
		params.put("version", activityContext.getString(R.string.version_argument));
		params.put("desmobile", userManager.getPassBackDesmobile());
		App.getAsyncHttpClient().post("http://m.portal.example/mobileService/accountmanager/getbindmation.htm", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				pd.setMessage("正在刷新 请稍候...");
				pd.show();
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i(TAG, "刷新绑定列表 content："+content+"  statuscode:"+statusCode);

				try {
					if (statusCode == 200) {
						String oldDefaultNumber = userManager.getCurrentPhoneNumber();
						HashMap<String, String> map = LoginManager.handleLoginResponse(userManager.getUserAccountName(), content,"Refresh_Type");
						String status = map.get("ok");
						// Success requires the map's "ok" entry to equal "ok"; otherwise the
						// optional description is toasted.
						if (status != null && "ok".equals(status)) {
							String fn = map.get("fileName");
							String mu = map.get("menuURL");

							// If the current number changed and both fileName and menuURL are
							// non-empty, the menu download takes over cancelling the dialog. If it
							// changed without them, cancel and notify the host here. If it did not
							// change, just cancel.
							if(!oldDefaultNumber.equals(userManager.getCurrentPhoneNumber())){
								if(fn!=null&&!fn.equals("") && mu!=null&&!mu.equals("")){
									loadNavigationMenuDataAfterLogin(map.get("fileName"), map.get("menuURL"));
								}else {
									pd.cancel();
									notifyFragmentSetChanged();
								}
							}else{
								pd.cancel();
							}
							
							// On any "ok" result the switch grid is redrawn and account figures
							// are fetched for whatever number is now current.
							notifyBindPhoneNumberListDataSetChanged();
							refreshAccountInfo();

						} else {
							pd.cancel();
							String errorInfo = map.get("description");
							if (errorInfo != null && !errorInfo.equals("")) {
								Toast.makeText(activityContext, errorInfo, Integer.MAX_VALUE).show();
							}
						}
					} else {
						pd.cancel();
						Toast.makeText(activityContext, "刷新失败 请重试!",	10).show();
					}
				} catch (Exception e) {
					pd.cancel();
					e.printStackTrace();
					Log.e(TAG, "UserInfoFragment刷新绑定号码列表遇到问题"+e.getMessage());
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.i(TAG, "刷新绑定列表异常" + error.getMessage());
				error.printStackTrace();
				pd.cancel();
				Toast.makeText(activityContext, "刷新失败 请重试!", 10).show();
			}
					
		});
	}
	
	/**
	 * Asks the menu data center whether version newVersion for the current number needs
	 * downloading. If not, it closes the dialog and notifies the host right away.
	 */
	private void loadNavigationMenuDataAfterLogin(final String newVersion, String url) {
		boolean isRequestUpdateData = menuDataCenter.checkIsRequestUpdateData(newVersion, userManager.getCurrentPhoneNumber());
		if(isRequestUpdateData){
			App.getAsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					// Only the message text changes here; the dialog was already shown by the
					// calling request and stays up until onFinish.
					pd.setMessage("正在获取资源 请稍候...");
					super.onStart();
				}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						if (statusCode == 200) {
							// Stores the menu content keyed by the current number and newVersion
							// only on a 200 response; other codes and exceptions are just logged.
							menuDataCenter.updateData(content, userManager.getCurrentPhoneNumber(), newVersion);
						} else {
							Log.e(TAG, "loadNavigationMenuDataAfterLogin遇到问题--statusCode:"+statusCode);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "loadNavigationMenuDataAfterLogin遇到问题:"+e.getMessage());
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					error.printStackTrace();
					Log.e(TAG, "loadNavigationMenuDataAfterLogin失败:"+error.getMessage()+" "+error.getLocalizedMessage());
				}
				
				@Override
				public void onFinish() {
					// Runs on success and failure alike, so the dialog always closes and the host
					// is always notified, even if no menu data was saved.
					super.onFinish();
					pd.cancel();
					notifyFragmentSetChanged();
				}
			});
		} else {
			pd.cancel();
			notifyFragmentSetChanged();
		}
	}
	
	/**
	 * Asks the server to make number the current one, sending it as "mobile", then parses the
	 * reply in "Change_Type" mode.
	 */
	private void changeNumber(final String number) {
		
		RequestParams params = new RequestParams();
		params.put("version", activityContext.getString(R.string.version_argument));
		params.put("desmobile", userManager.getPassBackDesmobile());
		params.put("mobile", number);
		App.getAsyncHttpClient().post("http://m.portal.example/mobileService/accountmanager/switch.htm", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				pd.setMessage("正在切换号码 请稍候...");
				pd.show();
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					if (statusCode == 200) {
						String oldDefaultNumber = userManager.getCurrentPhoneNumber();
						HashMap<String, String> map = LoginManager.handleLoginResponse(userManager.getUserAccountName(), content, "Change_Type");
						String status = map.get("ok");
						
						if (status != null && "ok".equals(status)) {
							String fn = map.get("fileName");
							String mu = map.get("menuURL");

							// Unlike the bind refresh, the grid redraw and account refresh happen
							// only when the stored current number actually changed; an unchanged
							// number just closes the dialog.
							if(!oldDefaultNumber.equals(userManager.getCurrentPhoneNumber())){
								if(fn!=null&&!fn.equals("") && mu!=null&&!mu.equals("")){
									loadNavigationMenuDataAfterLogin(map.get("fileName"), map.get("menuURL"));
								}else {
									pd.cancel();
									notifyFragmentSetChanged();
								}
								notifyBindPhoneNumberListDataSetChanged();
								refreshAccountInfo();
							}else{
								pd.cancel();
							}
							
						} else {
							pd.cancel();
							
							String errorInfo = map.get("description");
							if (errorInfo != null && !errorInfo.equals("")) {
								Toast.makeText(activityContext, errorInfo, Integer.MAX_VALUE).show();
							} else {
								// When the server gives no description, a generic switch-failed
								// message is shown instead.
								Toast.makeText(activityContext, "切换号码失败 请重试!",	10).show();
							}
						}
					} else {
						pd.cancel();
						Toast.makeText(activityContext, "切换号码失败 请重试!",	10).show();
					}
				} catch (Exception e) {
					pd.cancel();
					e.printStackTrace();
					Toast.makeText(activityContext, "切换号码失败 请重试!", 10).show();
					Log.e(TAG, "UserInfoFragment切换号码遇到问题"+e.getMessage());
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				pd.cancel();
				Toast.makeText(activityContext, "切换号码失败 请重试!", 10).show();
			}
					
		});
	}

	/**
	 * One tile per cached account entity, with its text built as name, a colon, then value; for
	 * example name "A" with value "12" shows "A:12".
	 */
	class AccountInfoAdatper extends BaseAdapter {

		@Override
		public int getCount() {
			return accountInfoList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh layout is inflated for every position; convertView is never reused.
			LinearLayout itemLayout = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.userinfo_accountinfo_item, null) ;
			final AccountEntity accountEntity = accountInfoList.get(position);
			TextView nameTextView = (TextView) itemLayout.findViewById(R.id.userinfo_accountinfo_name_textview);
			Button detailButton = (Button) itemLayout.findViewById(R.id.userinfo_accountinfo_detail_button);
			nameTextView.setText(new StringBuilder().append(accountEntity.getName()).append(":").append(accountEntity.getValue()).toString());
			
			// When logged out, the detail button gets the unlogged style and no click listener, so
			// tapping it does nothing.
			if(!App.hasLogined()){
				detailButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_bt_unlogin));
				detailButton.setTextColor(Color.BLACK);
			} else {
				detailButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_bt_bg));
				detailButton.setTextColor(Color.WHITE);
				detailButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the entity's own detail target by POST through IntentManager.
						IntentManager.generateBusinessIntentAndGo(activityContext, accountEntity, "post");
					}
				});
			}
			return itemLayout;
		}
	}

	/** 广播接收：推送消息更新界面控件 */
	class UpdatePushUIInUserInfoBrodcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("com.melrolix.unicom.basic.ui.pushmessagereciever")){
				int pushCount = pushPreference.getPublicPushMessageCount()+pushPreference.getPrivatePushMessageCount(curPhoneNum);
				if(pushCount>0){
					pushCountTextView.setVisibility(View.VISIBLE);
					if (pushCount > 99) {
						pushCountTextView.setText("99");
					} else {
						pushCountTextView.setText(String.valueOf(pushCount));
					}
				} else {
					pushCountTextView.setVisibility(View.GONE);
				}
			}
		}
	}

}
