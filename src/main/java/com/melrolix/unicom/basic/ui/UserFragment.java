/*
 * Builds the account page inside a support-library Fragment, with three header states: signed out,
 * signed in with bound numbers, and signed in with no bound number. Below the header it shows a
 * strip of account items fetched from the server and a menu list made from cached menu data plus
 * qunzuList. onResume drives each refresh: updateUIOnResume reloads the bound numbers and picks
 * the layouts, notifyMenuDataSetChanged rebuilds the list, and the qunzuList request runs only
 * when signed in. Every request goes through App's shared async HTTP client; its callbacks write
 * fields such as qunzuList, reRefreshUserAccount and accountInfoList, re-render, and share the one
 * progress dialog pd. Changing the avatar chains camera or gallery, then a crop activity, then an
 * upload, linked by request codes in onActivityResult. The host activity must implement
 * OnUserFragmentListener, and the receiver registered in onCreate is unregistered in onDestroy.
 */
package com.melrolix.unicom.basic.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrolix.unicom.basic.datacenter.AccountInfoListDataCenter;
import com.melrolix.unicom.basic.datacenter.MenuDataCenter;
import com.melrolix.unicom.basic.po.AccountEntity;
import com.melrolix.unicom.basic.po.BindNumberEntity;
import com.melrolix.unicom.basic.po.MenuEntity;
import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.basic.server.LoginManager;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.basic.view.CircularImage;
import com.melrolix.unicom.basic.view.CustomDialogManager;
import com.melrolix.unicom.basic.view.CustomePorgressDialog;
import com.melrolix.unicom.common.SharePreferenceUtil;
import com.melrolix.unicom.separatemodule.communication.TongxunguanjiaActivity;
import com.melrolix.unicom.separatemodule.customservice.CustomServiceActivity;
import com.melrolix.unicom.separatemodule.notice.NoticeFragmentActivity;
import com.melrolix.unicom.separatemodule.onlineservice.UnreadMsgUtils;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserFragment extends Fragment{
	
	private static final String TAG = "UserFragment";
	/**
	 * Set in onAttach and used for every inflate, dialog, toast and intent below; onCreate relies
	 * on it already being assigned, which the fragment lifecycle ensures because onAttach runs
	 * first.
	 */
	private Activity activityContext;

	/**
	 * Obtained by casting the host activity, so attaching to an activity that does not implement
	 * OnUserFragmentListener fails with ClassCastException in onAttach.
	 */
	private OnUserFragmentListener onUserFragmentListener;
	/**
	 * Stores account item lists keyed by phone number: refreshAccountInfo writes the parsed list
	 * under the current number and notifyAccountInfoListDataSetChanged reads it back for the
	 * current number.
	 */
	private AccountInfoListDataCenter accountInfoListDataCenter;

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired on the
	 * same activity.
	 */
	private UpdatePushUIInUserFragmentBrodcast updatePushUIBrodcast;
	
	private ScrollView rootScrollView;
	private ListView listView;
	private ListAdapter adapter;
	private CircularImage touxiangImageView,unbindTouxiangImageView;
	private Button loginButton,logoutButton;
	private LinearLayout shareLayout,collectionLayout,noticeLayout;
	private LinearLayout tucaoLayout;
	private LinearLayout tongxunguanjiaLayout;
	private LinearLayout customServiceLayout,securityLayout,unLoginLayout,afterLoginLayout,afterLoginUnbindLayout;
	private LinearLayout userInfoTopLayout;
	private RelativeLayout userInfoBottomLayout;
	private LinearLayout afterLoginAccountInfoLayout;
	private LinearLayout unbindAccountInfoLayout;
	private LinearLayout bottomAutoFillLayout,bottomExceptionLayout,bottomProgressLayout;
	private ImageButton settingButton;
	
	
	/**
	 * Keeps the first inflated view so later onCreateView calls return it with every view field
	 * still pointing into it; the shown code never clears it, so the lookups in onCreateView run
	 * once per fragment instance.
	 */
	private View fragmentCacheView;
	
	private MenuDataCenter menuDataCenter;
	/**
	 * Rows for ListAdapter and the menu click handler; notifyMenuDataSetChanged reassigns it each
	 * time from the cached menu of the current number and appends qunzuList only when signed in.
	 */
	private List<MenuEntity> list;
	/**
	 * Menu items from the getunitnav request; it is reset to an empty list on a number switch, on
	 * logout and on every failed or unparsable response, so stale items are never appended for
	 * another number.
	 */
	private List<MenuEntity> qunzuList;
	/**
	 * Filled only by notifyAccountInfoListDataSetChanged from the data center, never directly from
	 * a response.
	 */
	private List<AccountEntity> accountInfoList;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Menu icons fall back to default_img while loading, on an empty URI and on failure, while
	 * touxiangOptions below does the same with the default avatar.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions touxiangOptions;

	private View listTopLine,listBottomLine;

	private SharePreferenceUtil preference;
	private UserManager userManager;
	private ProgressDialog pd;
	private ImageView customServiceNoticeImageView,noticeNoticeImageView;

	private TextView currentMobileTextView,currentMailTextView,unbindMailTextView;
	private ImageView openChangeMobileImageView;
	private Dialog changeMobileDialog;
	/**
	 * Reloaded from UserManager on every updateUIOnResume; its size picks the bound or unbound
	 * header for login type "05", and the change-number dialog lists its entries in order.
	 */
	private List<BindNumberEntity> bindPhoneNumberList;
	/**
	 * When true, the next updateUIOnResume requests account info. It starts true so the first
	 * resume fetches, becomes false only after a response parses, and is set true again after
	 * logout, a changed number and a binding refresh.
	 */
	private boolean reRefreshUserAccount = true;
	/**
	 * These markers are passed as the type argument of notifyAccountInfoListDataSetChanged and
	 * compared with equals; only the exception marker changes what is shown, while the success
	 * marker and the empty string both leave a filled strip.
	 */
	private String reRefreshUserAccount_sucess = "reRefreshUserAccount_sucess";
	private String reRefreshUserAccount_exception = "reRefreshUserAccount_exception";
	private String reRefreshUserAccount_unsupport = "reRefreshUserAccount_unsupport";
	/**
	 * Set when the bind-number page returns (request 1001) and consumed once by updateUIOnResume,
	 * which then re-fetches the bindings and clears it.
	 */
	private boolean fromBindJSPToRefresh = false;
	
	private Button bottomExceptionRefreshButton;
	private TextView bottomExceptionTextView;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "UserFragment-----onAttach");
		activityContext = activity;
		// An activity that does not implement OnUserFragmentListener throws here, before any view
		// exists.
		onUserFragmentListener = (OnUserFragmentListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "UserFragment-----onCreate");
		preference = App.getSharePreferenceUtil();
		menuDataCenter = new MenuDataCenter(activityContext.getApplicationContext());
		accountInfoListDataCenter = new AccountInfoListDataCenter(activityContext.getApplicationContext());
		userManager = new UserManager(activityContext.getApplicationContext());
		// One dialog shared by the binding refresh, the number switch, the menu download, logout
		// and the avatar upload; each flow shows it in onStart and cancels it on every exit path.
		pd = new CustomePorgressDialog(activityContext);
		list = new ArrayList<MenuEntity>();
		adapter = new ListAdapter();
		qunzuList = new ArrayList<MenuEntity>();
		accountInfoList = new ArrayList<AccountEntity>();
		bindPhoneNumberList = new ArrayList<BindNumberEntity>();
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_img)
		.showImageForEmptyUri(R.drawable.default_img)
		.showImageOnFail(R.drawable.default_img)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		
		touxiangOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_touxiang_default)
		.showImageForEmptyUri(R.drawable.user_touxiang_default)
		.showImageOnFail(R.drawable.user_touxiang_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		
		updatePushUIBrodcast = new UpdatePushUIInUserFragmentBrodcast();
		IntentFilter intentFilter = new IntentFilter("com.melrolix.unicom.basic.ui.pushmessagereciever");
		// Registered on the Activity; onDestroy unregisters the same instance, and without that
		// call the activity would keep a reference to this receiver.
		activityContext.registerReceiver(updatePushUIBrodcast,intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "UserFragment-----onCreateView");
		View v = null;
		// The cached view may still be attached to the old container, and adding a view that
		// already has a parent throws IllegalStateException, so it is detached first; the view
		// lookups are skipped because the fields already point into it.
		if (fragmentCacheView != null){
				Log.i(TAG, "UserFragment-----onCreateView--直接返回缓存");
				ViewGroup vp = (ViewGroup) fragmentCacheView.getParent();
				if (vp != null){
					vp.removeView(fragmentCacheView);
				}
				v = fragmentCacheView;
			}else{
				Log.i(TAG, "UserFragment-----onCreateView--重新创建View");
				// attachToRoot is false because the fragment manager adds the returned view to the
				// container itself.
				v = inflater.inflate(R.layout.user, container,false);
				rootScrollView = (ScrollView) v.findViewById(R.id.user_info_scrollview);
				listView = (ListView) v.findViewById(R.id.user_listview);
				openChangeMobileImageView = (ImageView) v.findViewById(R.id.user_xiala_imageview);
				unLoginLayout = (LinearLayout) v.findViewById(R.id.user_info_unlogin_layout);
				afterLoginLayout = (LinearLayout) v.findViewById(R.id.user_info_afterlogin_layout);
				afterLoginUnbindLayout = (LinearLayout) v.findViewById(R.id.user_info_afterlogin_unbind_layout);
				userInfoTopLayout = (LinearLayout) v.findViewById(R.id.user_info_top_layout);
				userInfoBottomLayout = (RelativeLayout) v.findViewById(R.id.user_info_bottom_layout);
				afterLoginAccountInfoLayout = (LinearLayout) v.findViewById(R.id.user_info_afterlogin_account_layout);
				bottomAutoFillLayout = (LinearLayout) v.findViewById(R.id.user_info_bottom_autofill_layout);
				bottomExceptionLayout = (LinearLayout) v.findViewById(R.id.user_info_bottom_exception_layout);
				bottomExceptionRefreshButton = (Button) v.findViewById(R.id.user_info_bottom_exception_refresh_button);
				bottomExceptionTextView = (TextView) v.findViewById(R.id.user_info_bottom_exception_textview);
				bottomProgressLayout = (LinearLayout) v.findViewById(R.id.user_info_bottom_progress_layout);
				currentMobileTextView = (TextView) v.findViewById(R.id.user_currentmobile_textview);
				currentMailTextView = (TextView) v.findViewById(R.id.user_mail_textview);
				unbindAccountInfoLayout = (LinearLayout) v.findViewById(R.id.user_info_afterlogin_unbind_account_layout);
				unbindMailTextView = (TextView) v.findViewById(R.id.user_info_afterlogin_unbind_mail_textview);
				touxiangImageView = (CircularImage) v.findViewById(R.id.user_touxiang_imageview);
				unbindTouxiangImageView = (CircularImage) v.findViewById(R.id.user_info_afterlogin_unbind_touxiang_imageview);
				loginButton = (Button) v.findViewById(R.id.user_info_login_button);
				logoutButton = (Button) v.findViewById(R.id.user_logout_button);
				shareLayout = (LinearLayout) v.findViewById(R.id.user_share_layout);
				tucaoLayout = (LinearLayout) v.findViewById(R.id.user_tucao_layout);
				customServiceLayout = (LinearLayout) v.findViewById(R.id.user_customservice_layout);
				customServiceNoticeImageView = (ImageView) v.findViewById(R.id.user_customerservice_notice_imageview);
				settingButton = (ImageButton) v.findViewById(R.id.user_setting_imagebutton);
				securityLayout = (LinearLayout) v.findViewById(R.id.user_anquanzhongxin_layout);
				tongxunguanjiaLayout = (LinearLayout) v.findViewById(R.id.user_tongxunguanjia_layout);
				collectionLayout = (LinearLayout) v.findViewById(R.id.user_collection_layout);
				noticeLayout = (LinearLayout) v.findViewById(R.id.user_push_layout);
				noticeNoticeImageView = (ImageView) v.findViewById(R.id.user_push_notice_imageview);
				listTopLine = v.findViewById(R.id.user_listview_topline);
				listBottomLine = v.findViewById(R.id.user_listview_bottomline);
				
				fragmentCacheView = v;
			}
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "UserFragment-----onActivityCreated");
		// Runs after onCreateView, so every view field used below is already assigned; the
		// listeners are set again each time, replacing the earlier ones on the reused view.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// list is read at click time, so a position maps to whatever
				// notifyMenuDataSetChanged last assigned, the same list the adapter draws.
				IntentManager.generateIntentAndGo(activityContext,list.get(position),"post");
			}
		});
		
		afterLoginAccountInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a signed-in user with login type "05" gets the change-number dialog; every
				// other case, including signed out, opens the info page, whose MenuEntity is
				// marked as needing login.
				if (App.hasLogined() && userManager.getLoginType().equals("05")){
					changeMobileDialog = new Dialog(activityContext,R.style.user_changemobile_dialog_style);
					changeMobileDialog.setContentView(createBindPhoneNumberView(changeMobileDialog));
					changeMobileDialog.setCancelable(true);
					changeMobileDialog.setCanceledOnTouchOutside(true);
					WindowManager.LayoutParams  lp = changeMobileDialog.getWindow().getAttributes();
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
					
					//~~~~~~设置Gravity为TOP---动画对话框~~~~~~~~~~~~~~~~~~~~~~~~~~
					int[] locationOnWindow = new int[2];
					// The dialog's top edge is placed at the bottom info block: its window y minus
					// the top of the visible display frame. For example, a block at window y 620
					// with a frame top of 50 gives lp.y 570, measured from where a Gravity.TOP
					// dialog starts.
					userInfoBottomLayout.getLocationInWindow(locationOnWindow);
					Rect frame = new Rect();
				    activityContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				    int statusBarHeight = frame.top;
				    lp.y = locationOnWindow[1] - statusBarHeight;
					
					Window dialogWindow = changeMobileDialog.getWindow();
					dialogWindow.setGravity(Gravity.TOP);
					dialogWindow.setAttributes(lp);
					dialogWindow.setWindowAnimations(R.style.user_changemobile_dialog_animation);
					// The arrow image follows the dialog: one drawable while it is showing and the
					// other after any dismissal, including a cancel from a row or button tap.
					changeMobileDialog.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							openChangeMobileImageView.setImageResource(R.drawable.user_jiantou_3);
						}
					});
					changeMobileDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							openChangeMobileImageView.setImageResource(R.drawable.user_jiantou_1);
						}
					});
					changeMobileDialog.show();
				}else{
					// A menu entry is built on the spot so IntentManager can open the info page
					// the same way it opens rows from the menu list.
					MenuEntity myInfoEntity = new MenuEntity();
					myInfoEntity.setMenuId("000200020010");
					myInfoEntity.setMenuTitle("我的信息");
					myInfoEntity.setMenuURL("http://m.client.carrier.example/mobileService/operationservice/getUserinfo.htm?menuId=000200020010");
					myInfoEntity.setNeedLogin(true);
					myInfoEntity.setBackMode("0");
					IntentManager.generateIntentAndGo(activityContext,myInfoEntity,"post");
				}
			}
		});
		
		unbindAccountInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//生成绑定号码JSP的Intent
				generateBindPhoneIntentAndGo();
			}
		});
		
		touxiangImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGetPhotoDialog();
			}
		});
		
		unbindTouxiangImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent loginIntent = new Intent(activityContext, LoginActivity.class);
				startActivity(loginIntent);
			}
		});
		
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
		
		settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 2002 is matched in onActivityResult, where
				// SettingActivity.RESULT_LOGOUT triggers the local logout cleanup.
				startActivityForResult(new Intent(activityContext, SettingActivity.class), 2002);
			}
		});
		
		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareManager.ShowShareDialog(activityContext,WebMenuManager.getAllShareString(),null,null);
			}
		});
		
		customServiceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activityContext, CustomServiceActivity.class));
			}
		});
		
		securityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentManager.generateIntentAndGo(activityContext, "LOCAL-AQZX", "", true, "");
			}
		});
		
		tongxunguanjiaLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(activityContext,TongxunguanjiaActivity.class));
			}
		});
		
		collectionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentManager.generateIntentAndGo(activityContext, "LOCAL-SC", "", true, "");
			}
		});
		
		noticeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activityContext,NoticeFragmentActivity.class));
			}
		});
		
		tucaoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentManager.generateIntentAndGo(activityContext,"http://m.client.carrier.example/mobileService/view/client/customerService/clientcomment/clientcomment.jsp","新版吐槽",false,"post");
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 comes from generateBindPhoneIntentAndGo; the flag is only recorded here, because
		// onResume, which follows result delivery, does the actual refresh.
		if (requestCode == 1001){
			fromBindJSPToRefresh = true;
		}
		
		Log.i(TAG,requestCode+" "+resultCode+" ");
		//裁剪
		if (requestCode == PHOTO_PICKED_WITH_DATA && data != null) {// 裁剪后，返回头像数据
			Bitmap photo = (Bitmap) data.getParcelableExtra("data");
			if (photo != null) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 50, stream);
				touxiangByteData = stream.toByteArray();
				uploadTouxiangIcon();
			}
		}
		
		//照相
		if (requestCode == CAMERA_WITH_DATA) {// 如果是直接从相机获得
			// The camera was given EXTRA_OUTPUT, so the image is in mCurrentPhotoFile rather than
			// in the returned intent, which is why data is not checked here.
			doCropPhoto(mCurrentPhotoFile);
		}
		
		//我的相册
		if (requestCode == XIANGCE_WITH_DATA && data != null) {// 相册中，返回选中的图片
			// The gallery returns the chosen image's content Uri, which goes to the Uri overload
			// of doCropPhoto.
			doCropPhoto(data.getData());
		}
		
		//设置
		if (requestCode == 2002 && resultCode == SettingActivity.RESULT_LOGOUT){
			// The scroll to the top is posted so it runs after the current result dispatch; the
			// cleanup below is the same one the logout button uses.
			new Handler().post(new Runnable() {
				public void run() {
					rootScrollView.smoothScrollTo(0,0);
				}
			});
			handleDataStatusAfterLogout();
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "UserFragment-----onResume");
		// updateUIOnResume goes first so the bound numbers, the current number and the header are
		// up to date before the menu list is rebuilt for that number.
		updateUIOnResume();
		notifyMenuDataSetChanged();
		if (App.hasLogined()){
			loadQunZuNavigationMenuDataAfterLogin();
		}
	}

	private void updateUIOnResume() {
		// Reloads bindPhoneNumberList and redraws the header, so the size check below sees fresh
		// bindings.
		notifyBindPhoneNumberListDataSetChanged();
		if (App.hasLogined()){
			// Account info applies to any login type other than "05", or to "05" with at least one
			// bound number; an "05" login with no binding shows only the unbound header and no
			// strip.
			if (!userManager.getLoginType().equals("05") || bindPhoneNumberList.size() >= 1){
				//非05登录 或者 05登录且已绑定号码
				notifyAccountInfoListDataSetChanged("");
				//需要刷新 或者 要求刷新且账户信息未显示时 重新请求账户信息
				if (reRefreshUserAccount || (App.reRefreshUserAccount && bottomAutoFillLayout.getVisibility() != View.VISIBLE)){
					// Fetches when forced, or when App.reRefreshUserAccount is set and the strip
					// is not filled. For example, local flag false, App flag true and strip
					// visible means only the cached items are drawn.
					refreshAccountInfo();
				}
			}
		}else{
			// Signed out, the account strip is hidden; the progress and exception blocks are not
			// touched here.
			bottomAutoFillLayout.setVisibility(View.GONE);
		}
		
		// After returning from the bind page the bindings are fetched again; that request calls
		// updateUIOnResume itself when it succeeds.
		if (fromBindJSPToRefresh){
			refreshBindPhoneNumber();
			fromBindJSPToRefresh = false;
		}
		// The badges are recomputed on every resume, so a broadcast missed while the fragment was
		// hidden is caught up here.
		notifyPushAndOnlineServiceUI();
	}
	
	/**
	 * Chooses among the three header states, and for "05" logins splits on whether any number is
	 * bound; it must run after bindPhoneNumberList is reloaded.
	 */
	private void ajustUIAccrodingToLoginStatus() {
		if (App.hasLogined()) {
			unLoginLayout.setVisibility(View.GONE);
			logoutButton.setVisibility(View.VISIBLE);
			//如果是05登录
			if (userManager.getLoginType().equals("05")){
				// With a bound number the "05" header shows the account name, the current number
				// at 17sp and the dropdown arrow; without one it shows the unbound header, which
				// offers binding.
				if (bindPhoneNumberList.size() > 0){
					afterLoginLayout.setVisibility(View.VISIBLE);
					afterLoginUnbindLayout.setVisibility(View.GONE);
					currentMailTextView.setVisibility(View.VISIBLE);
					openChangeMobileImageView.setVisibility(View.VISIBLE);
					currentMailTextView.setText(userManager.getUserAccountName());
					currentMobileTextView.setText(userManager.getCurrentPhoneNumber());
					currentMobileTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
					Log.i(TAG, "设置头像touxiangImageView");
					// The default avatar is set before the asynchronous load so the previous
					// picture is not left showing while ImageLoader fetches or when the URL is
					// empty.
					touxiangImageView.setImageResource(R.drawable.user_touxiang_default);
					imageLoader.displayImage(userManager.getUserTouxiangURL(),touxiangImageView,touxiangOptions,null);
				}else{
					afterLoginLayout.setVisibility(View.GONE);
					afterLoginUnbindLayout.setVisibility(View.VISIBLE);
					unbindMailTextView.setText(userManager.getUserAccountName());
					Log.i(TAG, "上传完毕--设置头像unbindTouxiangImageView");
					unbindTouxiangImageView.setImageResource(R.drawable.user_touxiang_default);
					imageLoader.displayImage(userManager.getUserTouxiangURL(),unbindTouxiangImageView,touxiangOptions,null);
				}
			//如果是其他登录
			}else{
				afterLoginLayout.setVisibility(View.VISIBLE);
				afterLoginUnbindLayout.setVisibility(View.GONE);
				currentMailTextView.setVisibility(View.GONE);
				openChangeMobileImageView.setVisibility(View.GONE);
				currentMobileTextView.setText(userManager.getCurrentPhoneNumber());
				// Other login types show only the number, bold at 23sp, and hide the mail text and
				// the arrow, so no change-number dialog is reachable from this header.
				currentMobileTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				currentMobileTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
				Log.i(TAG, "上传完毕--设置头像touxiangImageView");
				touxiangImageView.setImageResource(R.drawable.user_touxiang_default);
				imageLoader.displayImage(userManager.getUserTouxiangURL(),touxiangImageView,touxiangOptions,null);
			}
		}else{
			unLoginLayout.setVisibility(View.VISIBLE);
			afterLoginLayout.setVisibility(View.GONE);
			afterLoginUnbindLayout.setVisibility(View.GONE);
			logoutButton.setVisibility(View.GONE);
		}
	}
	
	public void refreshAccountInfo() {
		// Phone type "02" never reaches the network and goes straight to the fixed notice; every
		// other type posts, parses the "list" array, stores it under the current number and
		// re-renders.
		if ("02".equals(userManager.getCurrentPhoneType())){
			//固话特殊处理--不请求账户信息
			notifyAccountInfoListDataSetChanged("");
		}else{
			RequestParams params = new RequestParams();
			params.put("version", activityContext.getString(R.string.version_argument));
			params.put("desmobile", userManager.getPassBackDesmobile());
			// The callbacks touch the views directly; this relies on the async client delivering
			// them on the thread that made the request, which is the UI thread here.
			App.getAsyncHttpClient().post("http://m.client.carrier.example/mobileService/customer/getCustomerCenter.htm", params, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					super.onStart();
					// Only the progress block is visible while the request runs, replacing both
					// the strip and the exception block.
					bottomAutoFillLayout.setVisibility(View.GONE);
					bottomProgressLayout.setVisibility(View.VISIBLE);
					bottomExceptionLayout.setVisibility(View.GONE);
				}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					Log.i(TAG, "refreshAccountInfo() 刷新话费余额积分："+content);
					if(statusCode == 200){
						try {
							List<AccountEntity> tempList = new ArrayList<AccountEntity>();
							JSONObject obj = new JSONObject(content);
							JSONArray arr = obj.getJSONArray("list");
							for (int index = 0; index < arr.length(); index++){
								JSONObject itemObject = arr.getJSONObject(index);
								// Each item needs "name", "value" and "url"; a missing key throws,
								// the whole batch is dropped, and the stored list keeps its
								// previous contents.
								AccountEntity accountEntity = new AccountEntity(itemObject.getString("name"),itemObject.getString("value"),itemObject.getString("url"));
								tempList.add(accountEntity);
							}
							// The store is updated before rendering because
							// notifyAccountInfoListDataSetChanged reads from the data center, not
							// from tempList.
							accountInfoListDataCenter.updataAccountInfoListData(tempList,userManager.getCurrentPhoneNumber());
							// Both flags are cleared only after a full parse, so any failure
							// leaves them set and the next resume tries again.
							App.reRefreshUserAccount = false;
							reRefreshUserAccount = false;
							notifyAccountInfoListDataSetChanged(reRefreshUserAccount_sucess);
							
							return;
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, "刷新账户信息遇到问题:"+e.getMessage());
						}
					}
					// Reached on a non-200 status or a parse failure; the return above keeps the
					// success path from falling through to here.
					notifyAccountInfoListDataSetChanged(reRefreshUserAccount_exception);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Log.e(TAG, "刷新账户信息异常"+content);
					notifyAccountInfoListDataSetChanged(reRefreshUserAccount_exception);
				}
			});
		}
	}

	/**
	 * Renders account info from stored data; type matters only as the exception marker. An empty
	 * stored list is forced into the exception state, so a call with "" and no cached items still
	 * shows the refresh button.
	 */
	private void notifyAccountInfoListDataSetChanged(String type){
		if ("02".equals(userManager.getCurrentPhoneType())){
			bottomAutoFillLayout.setVisibility(View.GONE);
			bottomProgressLayout.setVisibility(View.GONE);
			bottomExceptionLayout.setVisibility(View.VISIBLE);
			bottomExceptionRefreshButton.setVisibility(View.GONE);
			bottomExceptionTextView.setText("暂不支持固话业务，前往网厅登录查询更多！");
		}else{
			// The list is looked up by the current number, so after a number switch the strip
			// shows that number's cached items, or the exception block if there are none.
			accountInfoList = accountInfoListDataCenter.getAccountInfoListData(userManager.getCurrentPhoneNumber());
			if (accountInfoList.size() > 0){
				bottomAutoFillLayout.setVisibility(View.VISIBLE);
				bottomProgressLayout.setVisibility(View.GONE);
				bottomExceptionLayout.setVisibility(View.GONE);
				// Clearing first makes repeated calls replace the rows rather than add duplicates.
				bottomAutoFillLayout.removeAllViews();
				for(int i=0; i<accountInfoList.size(); i++){
					// Declared final so each row's click listener captures its own entity.
					final AccountEntity ae = accountInfoList.get(i);
					LinearLayout tempLayout = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.user_account_item,null);
					TextView nameText = (TextView) tempLayout.findViewById(R.id.user_account_item_name);
					TextView valueText = (TextView) tempLayout.findViewById(R.id.user_account_item_value);
					View borderView = tempLayout.findViewById(R.id.user_account_item_border);
					nameText.setText(ae.getName());
					valueText.setText(ae.getValue());
					// The border is hidden only on the last row, so dividers appear between rows
					// and not after the final one.
					if (i == accountInfoList.size() -1){
						borderView.setVisibility(View.GONE);
					}
					//点击事件
					tempLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							IntentManager.generateIntentAndGo(activityContext,ae.getUrl(),ae.getName(),true,"post");
						}
					});
					// Every row gets weight 1 and shares the strip's space equally; three items
					// each take a third.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1);
					bottomAutoFillLayout.addView(tempLayout,lp);
				}
			}else{
				// With nothing stored the exception state is forced, whatever the caller passed.
				type = reRefreshUserAccount_exception;
			}
			// A failed refresh with cached items still builds the rows above, then hides the strip
			// behind the exception block.
			if (type.equals(reRefreshUserAccount_exception)){
				bottomAutoFillLayout.setVisibility(View.GONE);
				bottomProgressLayout.setVisibility(View.GONE);
				bottomExceptionLayout.setVisibility(View.VISIBLE);
				bottomExceptionRefreshButton.setVisibility(View.VISIBLE);
				bottomExceptionTextView.setText("网络异常，刷新查看更多个人信息！");
				// The retry button simply calls refreshAccountInfo again, which shows progress in
				// its onStart.
				bottomExceptionRefreshButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						refreshAccountInfo();
					}
				});
			}
		}
	}
	
	/**
	 * Builds the change-number dialog body; the add and edit actions and a row tap each cancel the
	 * passed dialog first so the arrow resets through its dismiss listener.
	 */
	private View createBindPhoneNumberView(final Dialog dialog){
		View v = activityContext.getLayoutInflater().inflate(R.layout.user_changemobile,null);
		ListView bindPhoneListView = (ListView) v.findViewById(R.id.user_changemobile_listview);
		TextView addTextView = (TextView) v.findViewById(R.id.user_changemobile_add);
		TextView editTextVew = (TextView) v.findViewById(R.id.user_changemobile_edit);
		addTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				generateBindPhoneIntentAndGo();
			}
		});
		
		editTextVew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				//生成绑定号码JSP的Intent
				generateBindPhoneIntentAndGo();
			}
		});
		
		bindPhoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.cancel();
				// The row's number is sent even when it is already current; changeNumber reloads
				// menus only if the current number differs after the response.
				changeNumber(bindPhoneNumberList.get(position).getName());
			}
		});
		// The adapter reads bindPhoneNumberList live, so it shows whatever updateUIOnResume last
		// loaded.
		bindPhoneListView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated on every call without reusing convertView.
				LinearLayout itemLayout = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.user_changemobile_item,null);
				BindNumberEntity bEntity = bindPhoneNumberList.get(position);
				TextView accountTextView = (TextView) itemLayout.findViewById(R.id.user_changemobile_item_text);
				accountTextView.setText(bEntity.getName());
				ImageView selectedImageView =  (ImageView) itemLayout.findViewById(R.id.user_changemobile_item_image);
				// The check mark goes on the row whose name equals the current number; no other
				// row shows it.
				if (bEntity.getName().equals(userManager.getCurrentPhoneNumber())){
					selectedImageView.setVisibility(View.VISIBLE);
				}else{
					selectedImageView.setVisibility(View.GONE);
				}
				return itemLayout;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return bindPhoneNumberList.size();
			}
		});
		return v;
	}
	
	private void generateBindPhoneIntentAndGo() {
		Intent intent = new Intent(activityContext,WebDetailActivity.class);
		intent.putExtra("url","http://m.client.carrier.example/mobileService/accountmanager/bindList.htm");
		intent.putExtra("title","绑定号码");
		// The 1001 request code is what onActivityResult checks to schedule the binding refresh on
		// the next resume.
		startActivityForResult(intent, 1001);
	}
	
	/**
	 * Re-reads the bindings from the server and hands the response to
	 * LoginManager.handleLoginResponse; the current number is read before that call and compared
	 * after it to decide whether the menus must be reloaded.
	 */
	private void refreshBindPhoneNumber() {
		RequestParams params = new RequestParams();
		params.put("version", activityContext.getString(R.string.version_argument));
		params.put("desmobile", userManager.getPassBackDesmobile());
		App.getAsyncHttpClient().post("http://m.client.carrier.example/mobileService/accountmanager/getbindmation.htm", params, new AsyncHttpResponseHandler(){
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
					if(statusCode == 200){
						// Captured before handleLoginResponse so a changed default number can be
						// detected afterwards.
						String oldDefaultNumber = userManager.getCurrentPhoneNumber();
						HashMap<String,String> map = LoginManager.handleLoginResponse(userManager.getUserAccountName(),content,"Refresh_Type");
						String status = map.get("ok");
						// Success needs the map's "ok" entry to equal "ok"; otherwise the
						// "description" entry, when present, is shown as the error.
						if(status != null && "ok".equals(status)){
							String fn = map.get("fileName");
							String mu = map.get("menuURL");
							// A changed number clears qunzuList, reloads the navigation menu and
							// qunzuList, and leaves pd to the menu loader, which cancels it in
							// every branch.
							if (!oldDefaultNumber.equals(userManager.getCurrentPhoneNumber())){
								//清空群组导航缓存数据，随后重新加载
								qunzuList = new ArrayList<MenuEntity>();
								// Without both a file name and a menu URL no download is possible,
								// so the dialog closes and the menu is rebuilt from the cache at
								// once.
								if ((fn == null || fn.equals("") || mu == null || mu.equals(""))){
									//没有导航菜单数据地址，直接刷新菜单
									pd.cancel();
									notifyMenuDataSetChanged();
								}else{
									loadNavigationMenuDataAfterLogin(map.get("fileName"),map.get("menuURL"));
								}
								loadQunZuNavigationMenuDataAfterLogin();
							}else{
								// Same number: only the dialog closes; the header refresh below
								// still runs.
								pd.cancel();
							}
							//刷新UI手机号码 用户头像 绑定JSP数据 账户信息等
							reRefreshUserAccount = true;
							// reRefreshUserAccount was set just before, so this also re-requests
							// account info for the number now current.
							updateUIOnResume();
						}else{
							pd.cancel();
							String errorInfo = map.get("description");
							if (errorInfo != null && !errorInfo.equals("")){
								Toast.makeText(activityContext, errorInfo, Integer.MAX_VALUE).show();
							}
						}
					}else{
						pd.cancel();
						Toast.makeText(activityContext, "刷新失败 请重试!", 10).show();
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
				Log.e(TAG, "刷新绑定列表异常"+content);
				error.printStackTrace();
				pd.cancel();
				Toast.makeText(activityContext, "刷新失败 请重试!", 10).show();
			}
		});
	}
	
	/**
	 * Asks the server to switch to number and applies the response through handleLoginResponse;
	 * unlike the binding refresh, the header and account refresh run only when the current number
	 * actually changed.
	 */
	private void changeNumber(final String number){
		RequestParams params = new RequestParams();
		params.put("version", activityContext.getString(R.string.version_argument));
		params.put("desmobile", userManager.getPassBackDesmobile());
		params.put("mobile", number);
		App.getAsyncHttpClient().post("http://m.client.carrier.example/mobileService/accountmanager/switch.htm", params, new AsyncHttpResponseHandler(){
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
					if(statusCode == 200){
						String oldDefaultNumber = userManager.getCurrentPhoneNumber();
						// The current number is read before this call and compared after it, as in
						// refreshBindPhoneNumber.
						HashMap<String,String> map = LoginManager.handleLoginResponse(userManager.getUserAccountName(),content,"Change_Type");
						String status = map.get("ok");
						if(status != null && "ok".equals(status)){
							String fn = map.get("fileName");
							String mu = map.get("menuURL");
							if (!oldDefaultNumber.equals(userManager.getCurrentPhoneNumber())){
								//清空群组导航缓存数据，随后重新加载
								qunzuList = new ArrayList<MenuEntity>();
								if ((fn == null || fn.equals("") || mu == null || mu.equals(""))){
									//没有导航菜单数据地址，直接刷新菜单
									notifyMenuDataSetChanged();
									pd.cancel();
								}else{
									loadNavigationMenuDataAfterLogin(map.get("fileName"),map.get("menuURL"));
								}
								// Setting the flag before updateUIOnResume makes that call fetch
								// account info for the new number.
								reRefreshUserAccount = true;
								//刷新UI手机号码/头像/绑定JS数据/账户信息--等
								updateUIOnResume();
								// qunzuList was emptied above, so the menu is drawn without it
								// until this request calls back.
								loadQunZuNavigationMenuDataAfterLogin();
							}else{
								pd.cancel();
							}
						}else{
							pd.cancel();
							String errorInfo = map.get("description");
							if (errorInfo != null && !errorInfo.equals("")){
								Toast.makeText(activityContext, errorInfo, Integer.MAX_VALUE).show();
							}else{
								Toast.makeText(activityContext, "切换号码失败 请重试!", 10).show();
							}
						}
					}else{
						pd.cancel();
						Toast.makeText(activityContext, "切换号码失败 请重试!", 10).show();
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
	
	private void notifyBindPhoneNumberListDataSetChanged(){
		// Replaces the field with UserManager's list; the change-number dialog adapter reads this
		// field and sees the new list.
		bindPhoneNumberList = userManager.getUserBindPhoneNumber();
		// The header must be redrawn right after the reload because its choice depends on the size
		// of this list.
		ajustUIAccrodingToLoginStatus();
	}
	
	/**
	 * Rebuilds the menu list; list is reassigned on each call, so qunzuList is appended once per
	 * rebuild instead of piling up.
	 */
	public void notifyMenuDataSetChanged() {
		list = menuDataCenter.getMenuData(userManager.getCurrentPhoneNumber(),"myUnicom");
		if (App.hasLogined()){
			// Signed out, qunzuList is left out even if it still holds items.
			list.addAll(qunzuList);
		}
		if (list.size() > 0){
			listTopLine.setVisibility(View.VISIBLE);
			listBottomLine.setVisibility(View.VISIBLE);
		}else{
			listTopLine.setVisibility(View.GONE);
			listBottomLine.setVisibility(View.GONE);
		}
		// After the adapter is notified, the height is recalculated so a ListView inside the
		// ScrollView shows every row.
		adapter.notifyDataSetChanged();
		setListViewHeightBasedOnChildren();
	}
	
    /**
     * Sizes the ListView to show every row without scrolling: one user_gridview_item template is
     * measured and its height counted once per row, plus a divider between each pair. For example,
     * 4 rows at 120px with 2px dividers give 4*120 + 2*3 = 486.
     */
    public void setListViewHeightBasedOnChildren() {  
        int totalHeight = 0;
        //listView.getDividerHeight()获取子项间分隔符占用的高度   
        //params.height最后得到整个ListView完整显示需要的高度   
        LinearLayout tempMeasureLayout = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.user_gridview_item, null);
        for (int i = 0; i < adapter.getCount(); i++) {   
        	adapter.getItemViewType(i);
        	// measure(0, 0) passes UNSPECIFIED specs, so the template reports its natural height;
        	// every row is assumed to be that height.
        	tempMeasureLayout.measure(0, 0);
            totalHeight += tempMeasureLayout.getMeasuredHeight();
        }   
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight()*(adapter.getCount() - 1);
        listView.setLayoutParams(params);   
    }

    //登录之后 根据版本号判断是否需要更新导航菜单数据
    private void loadNavigationMenuDataAfterLogin(final String newVersion,final String url) {
		// The menu is downloaded only when the data center reports that newVersion requires it for
		// the current number; otherwise the cache is used as is.
		boolean isRequestUpdateData = menuDataCenter.checkIsRequestUpdateData(newVersion,userManager.getCurrentPhoneNumber());
		if (isRequestUpdateData){
			App.getAsyncHttpClient().get(url,new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					// The caller already showed pd, so only its message changes here.
					pd.setMessage("正在获取资源 请稍候...");
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						if(statusCode == 200){
							menuDataCenter.updateData(content,userManager.getCurrentPhoneNumber(),newVersion);
						}else{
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
				
				// onFinish runs after success and after failure, so the menu is rebuilt and the
				// dialog closed either way.
				@Override
				public void onFinish() {
					super.onFinish();
					notifyMenuDataSetChanged();
					pd.cancel();
				}
			});
		}else{
			// No download needed: rebuild from the cache and close the dialog the caller opened.
			notifyMenuDataSetChanged();
			pd.cancel();
		}
    	
    }
    
    /**
     * Fetches the qunzuList menu without parameters and no progress dialog; every outcome replaces
     * qunzuList, with an empty list on any failure, and rebuilds the menu.
     */
    private void loadQunZuNavigationMenuDataAfterLogin() {
    	App.getAsyncHttpClient().get("http://m.client.carrier.example/mobileService/customer/getunitnav.htm",new AsyncHttpResponseHandler(){
    		@Override
    		public void onStart() {
    			super.onStart();
    		}
    		
    		@Override
    		public void onSuccess(int statusCode, String content) {
    			super.onSuccess(statusCode, content);
    			try {
    				if(statusCode == 200){
    					Log.i(TAG, "群组导航："+content);
    					// The parsed list replaces qunzuList outright, so the next rebuild appends
    					// exactly this response.
    					qunzuList = menuDataCenter.parseQunZuNavigationMenuData(content);
    				}else{
    					qunzuList = new ArrayList<MenuEntity>();
    					Log.e(TAG, "loadQunZuNavigationMenuDataAfterLogin遇到问题--statusCode:"+statusCode);
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    				Log.e(TAG, "loadQunZuNavigationMenuDataAfterLogin遇到问题:"+e.getMessage());
    				qunzuList = new ArrayList<MenuEntity>();
    			}
				// Runs after both the success and the caught-exception paths, so the menu always
				// reflects the new qunzuList.
				notifyMenuDataSetChanged();
    		}
    		
    		@Override
    		public void onFailure(Throwable error, String content) {
    			super.onFailure(error, content);
    			error.printStackTrace();
    			Log.e(TAG, "loadQunZuNavigationMenuDataAfterLogin失败:"+error.getMessage()+" "+error.getLocalizedMessage());
    			qunzuList = new ArrayList<MenuEntity>();
				notifyMenuDataSetChanged();
    		}
    	});
	}

	/**
	 * Draws the menu rows from list; getItem and getItemId return placeholders, and clicks are
	 * resolved through list in the ListView listener instead.
	 */
	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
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
			Log.i(TAG, "getView-->"+position);
			final ViewHodler vh;
			// A new row gets its child views looked up once and kept in a ViewHodler tag; a
			// recycled row reuses that tag.
			if (convertView == null) {
				vh = new ViewHodler();
				convertView = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.user_gridview_item, null);
				vh.imageView = (ImageView) convertView.findViewById(R.id.user_gridview_item_imageview);
				vh.textView = (TextView) convertView.findViewById(R.id.user_gridview_item_textview);
				vh.bottomLineView = convertView.findViewById(R.id.user_gridview_item_line_bottom);
				convertView.setTag(vh);
			}else{
				vh = ((ViewHodler) convertView.getTag());
				//初始化置空IconView 去掉先前缓存痕迹
				vh.textView.setText(null);
				vh.imageView.setImageBitmap(null);
				// Only the last row hides its bottom line, so a recycled row must turn it back on
				// or a former last row would stay lineless.
				vh.bottomLineView.setVisibility(View.VISIBLE);
			}
			
			MenuEntity entity = list.get(position);
			vh.textView.setText(entity.getMenuTitle());
			// The icon loads asynchronously with default_img as the placeholder, which is why a
			// recycled row's bitmap is cleared above.
			imageLoader.displayImage(entity.getMenuIconURL(),vh.imageView,options,null);
			
			// With the line hidden on the final row, lines separate rows without one below the
			// list.
			if (position == getCount() - 1){
				vh.bottomLineView.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Holds a row's child views so getView does not look them up again on recycled rows.
	 */
	class ViewHodler {
		private ImageView imageView;
		private TextView textView;
		private View bottomLineView;
	}
	
	
	
	private File PHOTO_DIR;
	/**
	 * Set by doTakePhoto and read when the camera result arrives; it must still be set then for
	 * the crop to start from the captured file.
	 */
	private File mCurrentPhotoFile;
	/**
	 * The three avatar request codes differ from each other and from 1001 and 2002, so
	 * onActivityResult can tell every flow apart.
	 */
	private final int CAMERA_WITH_DATA = 100;
	private final int PHOTO_PICKED_WITH_DATA = 101;
	private final int XIANGCE_WITH_DATA = 102;
	/**
	 * Assigned by doTakePhoto and sent as the file name of the uploaded part.
	 */
	private String fileName;
	/**
	 * Written by onActivityResult from the cropped bitmap and read by uploadTouxiangIcon right
	 * after.
	 */
	private byte[] touxiangByteData;
	
	//退出登录
	private void logout() {
		// Asks for confirmation; on confirm the logout request is queued and the local cleanup
		// runs right away without waiting for the reply, so the page switches to signed out
		// whatever the server answers.
		CustomDialogManager.show(activityContext, "温馨提示", "是否确定退出登录？", true, "取消", "确认",
				true, new CustomDialogManager.SimpleCustomeDialogListener() {
					@Override
					public void onClickOk() {
						RequestParams params = new RequestParams();
						params.put("version", activityContext.getString(R.string.version_argument));
						params.put("desmobile", userManager.getPassBackDesmobile());
						App.getAsyncHttpClient().post("http://m.client.carrier.example/mobileService/logout.htm", params,new AsyncHttpResponseHandler() {
									@Override
									public void onStart() {
										super.onStart();
										// Showing and closing the dialog are wrapped in try
										// blocks, so an exception from them is printed and does
										// not stop the callback.
										try {
											pd.setMessage("正在注销 请稍候");
											pd.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFinish() {
										super.onFinish();
										try {
											// onFinish runs after success or failure, so the page
											// always scrolls back to the top and the dialog
											// closes.
											new Handler().post(new Runnable() {
												   public void run() {
												    	rootScrollView.smoothScrollTo(0,0);
												   }
											});
											pd.cancel();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
						handleDataStatusAfterLogout();
					}
				});
	}
	
	/**
	 * 处理注销的数据
	 */
	private void handleDataStatusAfterLogout() {
		// Order matters: LoginManager.logout runs first so App.hasLogined is false inside
		// updateUIOnResume and the signed-out header shows, and qunzuList is emptied before the
		// menu rebuild; reRefreshUserAccount is set so the next login fetches account info.
		Log.i(TAG, "******执行注销清理数据操作******");
		LoginManager.logout(activityContext);
		reRefreshUserAccount = true;
		updateUIOnResume();
		qunzuList = new ArrayList<MenuEntity>();
		notifyMenuDataSetChanged();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered on the same activity.
		activityContext.unregisterReceiver(updatePushUIBrodcast);
	}
	
	//更新推送标示和在线客服标示--每次刷新
	private void notifyPushAndOnlineServiceUI() {
		// A positive publicPushMessageCount shows the notice badge; any unread status other than
		// "0", including null, shows the service badge. INVISIBLE keeps the badge's space so the
		// layout does not shift, and any exception here is only printed.
		try {
			int count = preference.getInt("publicPushMessageCount");
			if (count > 0){
				noticeNoticeImageView.setVisibility(View.VISIBLE);
			}else{
				noticeNoticeImageView.setVisibility(View.INVISIBLE);
			}
			
			UnreadMsgUtils unreadMsgUtils = new UnreadMsgUtils(activityContext.getApplicationContext());
			String unreadMsgStatus = unreadMsgUtils.findRecordUnreadStatus(userManager.getCurrentPhoneNumber());
			if (!"0".equals(unreadMsgStatus)){
				customServiceNoticeImageView.setVisibility(View.VISIBLE);
			}else{
				customServiceNoticeImageView.setVisibility(View.INVISIBLE);
			}
			// The host is told after every badge update so it can refresh its own indicators.
			onUserFragmentListener.onReqeustUpdateNoticeUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//上传头像
	private void uploadTouxiangIcon() {
		// Uploads touxiangByteData as the multipart part "file"; it must have been filled just
		// before, as onActivityResult does.
		RequestParams params = new RequestParams();
		params.put("version", activityContext.getString(R.string.version_argument));
		params.put("file", new ByteArrayInputStream(touxiangByteData),fileName);
			App.getAsyncHttpClient().post("http://m.client.carrier.example/mobileService/accountmanager/upload.htm", params,new AsyncHttpResponseHandler() {
									@Override
									public void onStart() {
										super.onStart();
										pd.setMessage("正在上传用户头像...");
										pd.show();
									}

		                            @Override
		                            public void onFailure(Throwable error,String response) {
		                                super.onFailure(error, response);
		                                Toast.makeText(activityContext, "上传头像失败。。。", Toast.LENGTH_LONG).show();
		                            }
		                            
									@Override
									public void onSuccess(int statusCode,
											String content) {
										super.onSuccess(statusCode, content);
										Log.i(TAG, "返回报文："+content);
										if(statusCode == 200){
											try {
												JSONObject jo = new JSONObject(content);
												String code = jo.getString("code");
												String head_img = jo.getString("head_img");
												// Success needs code "success" and a head_img that
												// is neither empty nor the literal text "null"; the
												// URL is then saved so later header redraws load it.
												if ("success".equals(code) && !TextUtils.isEmpty(head_img) && !head_img.equals("null")){
													//上传头像成功
													userManager.saveUserTouxiangURL(head_img);
													// isShown checks the view and all its ancestors, so
													// only the avatar in the visible header is updated
													// now; the hidden one picks up the saved URL on its
													// next redraw.
													if (touxiangImageView != null && touxiangImageView.isShown()){
														Log.i(TAG, "设置头像touxiangImageView");
														imageLoader.displayImage(head_img,touxiangImageView,touxiangOptions,null);
													}
													if (unbindTouxiangImageView != null && unbindTouxiangImageView.isShown()){
														Log.i(TAG, "设置头像unbindTouxiangImageView");
														imageLoader.displayImage(head_img,unbindTouxiangImageView,touxiangOptions,null);
													}
													Toast.makeText(activityContext, "上传头像成功!", Toast.LENGTH_LONG).show();
												}
											} catch (Exception e) {
												e.printStackTrace();
												Toast.makeText(activityContext, "上传头像失败。。。", Toast.LENGTH_LONG).show();
											}
										}else{
											Toast.makeText(activityContext, "上传头像失败。。。", Toast.LENGTH_LONG).show();
										}
									}
									
									@Override
									public void onFinish() {
										super.onFinish();
										pd.cancel();
									}
								});
	}
	
	/**
	 * 拍照获取图片
	 */
	private void doTakePhoto() {
		try {
			// The directory is created under external storage, which showGetPhotoDialog checks is
			// mounted before calling this.
			PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
			if (!PHOTO_DIR.exists()) {
				PHOTO_DIR.mkdirs();
			}
			Date date = new Date(System.currentTimeMillis());
			// The quoted part is a literal prefix followed by the date and time down to seconds,
			// so two captures in the same second get the same name.
			SimpleDateFormat dateFormat = new SimpleDateFormat("'IM_IMG'_yyyyMMdd_HHmmss");
			fileName = dateFormat.format(date) + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, fileName);
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes the image to mCurrentPhotoFile, and
			// onActivityResult crops from that file.
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
			// App.fromGalleryForGesture is set only after startActivityForResult returns, so a
			// missing camera app throws first and leaves the flag unchanged.
			App.fromGalleryForGesture = true;
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activityContext, "相机设备启动失败！",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 从相册中 选取图片
	 */
	private void doPickPhotoFromGallery() {
		// ACTION_PICK on the external images collection returns the chosen image's Uri under
		// XIANGCE_WITH_DATA.
		try {
			final Intent intent = new Intent(Intent.ACTION_PICK,null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
			startActivityForResult(intent, XIANGCE_WITH_DATA);
			App.fromGalleryForGesture = true;
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activityContext, "打开相册失败!", Toast.LENGTH_LONG).show();
		}
	}

	//应用相机拍摄
	private void doCropPhoto(File file) {
		// Used for the camera path; the File is turned into a file Uri and cropped with the same
		// settings as gallery images.
		try {
			Log.i(TAG, "doCropPhoto-------------------");
			final Intent intent = getCropImageIntent(Uri.fromFile(file));
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(activityContext, "打开图片剪辑失败!", Toast.LENGTH_LONG).show();
		}
	}
	
	//应用相册打开
	private void doCropPhoto(Uri uri) {
		// Used for the gallery path; unlike the File overload it sets App.fromGalleryForGesture
		// before starting the crop.
		try {
			App.fromGalleryForGesture = true;
			Log.i(TAG, "doCropPhoto-------------------");
			final Intent intent = getCropImageIntent(uri);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(activityContext, "打开图片剪辑失败!", Toast.LENGTH_LONG).show();
		}
	}
	
	
	/**
	 * Requests a square crop scaled to 150 by 150 and returned as a Bitmap in the "data" extra,
	 * which onActivityResult reads under PHOTO_PICKED_WITH_DATA.
	 */
	private Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		return intent;
	}
	
	/**
	 * Shows a full-width bottom dialog with close, camera and gallery actions; each action cancels
	 * the dialog after it runs.
	 */
	public void showGetPhotoDialog(){
		final Dialog shareDialog = new Dialog(activityContext,R.style.photo_dialog_style);
		LinearLayout shareView = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.photo_dialog,null);
		shareView.findViewById(R.id.photo_dialog_close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.cancel();
			}
		});
		shareView.findViewById(R.id.photo_dialog_pz_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera writes to external storage, so it starts only when that storage is
				// mounted; otherwise a toast asks for the SD card.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					doTakePhoto();
				}else{
					Toast.makeText(activityContext, "请插入SD卡。。", Toast.LENGTH_SHORT).show();
				}
				shareDialog.cancel();
			}
		});
		shareView.findViewById(R.id.photo_dialog_gallery_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPickPhotoFromGallery();
				shareDialog.cancel();
			}
		});
		shareDialog.setContentView(shareView);
		shareDialog.setCancelable(true);
		shareDialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams  lp = shareDialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		Window dialogWindow = shareDialog.getWindow();
		// BOTTOM gravity with full width and wrap-content height anchors the dialog to the bottom
		// edge, and the style's animation plays on show and dismiss.
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.photo_dialog_animation);
		shareDialog.show();
	}
	
	
	/**
	 * The filter matches only this action, and the action is checked again; badges are refreshed
	 * only while the fragment is visible, and onResume catches up otherwise.
	 */
	class UpdatePushUIInUserFragmentBrodcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.melrolix.unicom.basic.ui.pushmessagereciever")){
				boolean isVisibale = UserFragment.this.isVisible();
				if (isVisibale){
					//有推送消息，标红 
					notifyPushAndOnlineServiceUI();
				}
			}
		}
	}
	
	/**
	 * Contract the host activity must implement; onAttach casts the host to it, and
	 * onReqeustUpdateNoticeUI is called after every badge refresh.
	 */
	public interface OnUserFragmentListener{
		public void onReqeustUpdateNoticeUI();
		public void onClickZiZhuFuWu();
	}
}
