/*
 * Shows one business item as a web page inside a header, an optional rating and favorites bar, and
 * two sliding side menus, using launch extras to decide what is shown. onCreate reads the extras,
 * wires the views, and puts a WebViewFragment in the content area. It then adds a
 * CollectionFragment as the left menu and a UserInfoFragment as the right one. Favorites are
 * stored through CollectionDataCenter and the left list is refreshed after each change. A
 * broadcast receiver and onResume both refresh the unread push badge, and a drop-down popup menu
 * leads back to MainActivity with a chosen tab.
 */
package com.melrolix.unicom.basic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolix.unicom.basic.datacenter.CollectionDataCenter;
import com.melrolix.unicom.basic.datacenter.HistoryOperationDataCenter;
import com.melrolix.unicom.basic.server.FavAsyncTask;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.common.SharePreferenceUtil;
import com.melrolix.unicom.separatemodule.notice.PushPreferenceUtils;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class InfoDetailActivity extends SlidingFragmentActivity implements
		View.OnClickListener, UserInfoFragment.OnUserInfoFragmentListener, WebViewFragment.WebViewFragmentListener {
	private final String TAG = "InfoDetailActivity";
	private LinearLayout headerLayout, functionLayout;
	private LinearLayout collectionLayout, userInfoLayout;
	private ImageView back, menu;
	// title栏加黑点
	private TextView pushCountTextView;
	private TextView titleTextView;// title

	private TextView addCollectionTextView;// 添加到我的收藏
	private TextView likeTextView;// 喜欢
	private TextView unLikeTextView;// 不喜欢
	private TextView shareTextView;// 分享

	private CollectionDataCenter collectionDataCenter;// 个人收藏信息
	private HistoryOperationDataCenter historyOperationDataCenter;

	private SharePreferenceUtil preference;
	private UserManager userManager;
	/**
	 * Phone number read in onResume; the broadcast receiver uses it to count private push
	 * messages, so it holds the value from the last resume.
	 */
	private String currentNumber;
	/**
	 * URL from the "url" extra, passed to the WebViewFragment as the page to load.
	 */
	private String entranceURL;
	private PushPreferenceUtils pushPreference;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so its lifetime matches the
	 * activity's.
	 */
	private UpdatePushUIInInfoDetailActivityBrodcast updatePushUIBrodcast;
	/**
	 * popwindow 变量声明 *
	 */
	private PopupWindow popupWindow;
	/**
	 * Initial popup size in pixels; initPopuptWindow replaces both values from the screen density
	 * before the popup is first shown.
	 */
	private int pop_w = 158;
	private int pop_h = 327;
	private View popupWindow_view;
	private TextView menu_home;
	private TextView menu_shop;
	private TextView menu_business;
	private TextView menu_customerservice;
	private TextView menu_more;
	private LinearLayout menu_home_layout;
	private LinearLayout menu_shop_layout;
	private LinearLayout menu_business_layout;
	private LinearLayout menu_customerservice_layout;
	private LinearLayout menu_more_layout;
	/**
	 * From the "hideNavButtons" extra; hides both header menu buttons and also keeps the push
	 * badge hidden in onResume.
	 */
	private boolean hideCollectionAndUserInfo = false;
	private boolean hideHeaderLayout = false;
	/**
	 * When true, onResume turns sliding off and a login change closes the activity instead of
	 * reloading the page.
	 */
	private boolean fromShopFragment = false;
	private String title;
	private String menuId;
	private String navBarType;

	private RelativeLayout fl_bottom_toast;
	private TextView tv_bottom_toast_content;
	/**
	 * One counter shared by like and unlike, so only one rating of either kind is accepted per
	 * activity instance.
	 */
	private int likeCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infodetail);
		preference = App.getSharePreferenceUtil();
		userManager = new UserManager(getApplicationContext());
		historyOperationDataCenter = new HistoryOperationDataCenter(
				getApplicationContext());
		collectionDataCenter = new CollectionDataCenter(
				getApplicationContext());
		// Extras must be read before initUIElements and the visibility updates below, because
		// those methods read the hide flags.
		entranceURL = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		menuId = getIntent().getStringExtra("menuId");
		navBarType = getIntent().getStringExtra("navBarType");
		backMode = getIntent().getStringExtra("backMode");
		requestType = getIntent().getStringExtra("requestType");
		// Defaults to true when the launcher does not pass the extra; it is handed to the
		// WebViewFragment unchanged.
		isNeedParams = getIntent().getBooleanExtra("isNeedParams",true);
		hideCollectionAndUserInfo = getIntent().getBooleanExtra("hideNavButtons", false);
		hideHeaderLayout = getIntent().getBooleanExtra("hideHeaderLayout", false);
		fromShopFragment = getIntent().getBooleanExtra("fromShopFragment", false);
		initUIElements();
		udpateNavButtons();
		updateHeaderVisible();
		

		titleTextView.setText(title);
		// The fragment is tagged "webviewfragment"; onKeyDown, the back button and
		// notifyRelevantFragmentSetChanged look it up by this tag.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.infodetail_content_layout, new WebViewFragment(entranceURL,requestType,true,isNeedParams),"webviewfragment")
				.commit();
		// Only navBarType "1" shows the rating and favorites bar and records the item in recent
		// history. Any other value, including null, makes the bar INVISIBLE, so it still takes up
		// its space.
		if (navBarType != null && navBarType.equals("1")) {
			functionLayout.setVisibility(View.VISIBLE);
			// 添加该业务到最近使用.
			historyOperationDataCenter.updateHistoryOperation(menuId);
			// 初始化is_favo状态
			boolean isFavorated = collectionDataCenter.checkIsCollected(userManager.getCollectionOwner(), menuId);
			// Sets the favorite icon from the stored state for the current collection owner and
			// menuId, before the user can tap it.
			updateCollectionUI(isFavorated);
			// 初始化引导
			if (!preference.getBoolean("isShowInfoDetailGuide")) {
				final RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.infodetail_relativelayout);
				final LinearLayout guideLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.infodetail_guide, null);
				guideLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rootLayout.removeView(guideLayout);
						preference.putBoolean("isShowInfoDetailGuide", true);
					}
				});
				rootLayout.addView(guideLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			}
		} else {
			functionLayout.setVisibility(View.INVISIBLE);
		}
		// Builds both side menus after the content fragment is added; the header buttons in
		// onClick open these menus.
		addSlidingMenu();
		pushPreference = new PushPreferenceUtils();
		updatePushUIBrodcast = new UpdatePushUIInInfoDetailActivityBrodcast();
		// The same action string is checked again in the receiver's onReceive.
		IntentFilter intentFilter = new IntentFilter("com.melrolix.unicom.basic.ui.pushmessagereciever");
		registerReceiver(updatePushUIBrodcast, intentFilter);
		fl_bottom_toast = (RelativeLayout) findViewById(R.id.fl_bottom_toast);
		tv_bottom_toast_content = (TextView) findViewById(R.id.tv_bottom_toast_content);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume so the badge and the receiver use the current user's private
		// message count.
		currentNumber = userManager.getCurrentPhoneNumber();
		int pushMessageCount = pushPreference
				.getPublicPushMessageCount()
				+ pushPreference.getPrivatePushMessageCount(currentNumber);
		// The badge shows public plus private unread counts and is hidden when the header menu
		// buttons are hidden. Counts above 99 show as "99"; for example 150 shows "99" and 42
		// shows "42".
		if (pushMessageCount > 0 && hideCollectionAndUserInfo == false) {
			pushCountTextView.setVisibility(View.VISIBLE);
			if (pushMessageCount > 99) {
				pushCountTextView.setText("99");
			} else {
				pushCountTextView.setText(String.valueOf(pushMessageCount));
			}
		} else{
			pushCountTextView.setVisibility(View.GONE);
		}
		// Set on every resume, so when the screen was opened from the shop the side menus cannot
		// be dragged open.
		if (fromShopFragment) {
			getSlidingMenu().setSlidingEnabled(false);
		} else {
			getSlidingMenu().setSlidingEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(updatePushUIBrodcast);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 初始化SlidingMenu
	 */
	private void addSlidingMenu() {
		// LEFT_RIGHT mode allows two menus: the behind view set below is the left one and
		// setSecondaryMenu adds the right one.
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSlidingMenu().setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setFadeDegree(0.35f);

		// Left menu: a CollectionFragment tagged "FavorateFragment", which
		// updateCollectionFragmentData and the close listener find by that tag.
		setBehindContentView(R.layout.main_left_frame);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.menu_frame, new CollectionFragment(),
						"FavorateFragment").commit();

		// Right menu: a UserInfoFragment given the SlidingMenu so it can control the menu itself.
		getSlidingMenu().setSecondaryMenu(R.layout.main_right_frame);
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.menu_frame_two,
						new UserInfoFragment(getSlidingMenu()),
						"UserInfoFragment").commit();
		// When the menu closes, any edit mode in the favorites list is ended, using the static
		// CollectionFragment.isEdit flag.
		getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				CollectionFragment collectionFragment = (CollectionFragment) getSupportFragmentManager().findFragmentByTag("FavorateFragment");
				if (collectionFragment != null && CollectionFragment.isEdit) {
					collectionFragment.cancelEditStatus();
				}
			}
		});
		// Each time the sliding menu reports it has opened, the user info fragment refreshes the
		// balance and points.
		getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				UserInfoFragment userInfoFragment = (UserInfoFragment) getSupportFragmentManager().findFragmentByTag("UserInfoFragment");
				if (userInfoFragment != null) {
					Log.i("refreshAccountInfo", "slidingmenu打开  开始刷新话费余额积分..");
					userInfoFragment.refreshAccountInfo();
				}
			}
		});
	}

	/**
	 * Passed to WebViewFragment; filled in onCreate from the "isNeedParams" extra.
	 */
	private boolean isNeedParams;
	private String requestType;

	/**
	 * From the "backMode" extra; "1" makes back steps go through the web page history before the
	 * activity is left.
	 */
	private String backMode;

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			super.onKeyDown(keyCode, event);
		}
		boolean needMoveTask = true;
		// Only the first key-down of a held back key is handled; repeats and other keys fall
		// through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// The first back press closes an open popup menu and resets the menu icon without
			// leaving the page.
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
				popupWindow = null;
				menu.setImageResource(R.drawable.login_menu_unpressed);
			}else{
				// With backMode "1" the web fragment gets the first chance at back; if its
				// onBackPressed returns true it has used the press and the activity stays.
				if ("1".equals(backMode)) {
					WebViewFragment webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("webviewfragment");
					if(webViewFragment != null){
						if(webViewFragment.onBackPressed()){
							needMoveTask = false;
						}
					}
				}
				if(needMoveTask){
					onBackPressed();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Bottom toast animation shared by like and unlike. The banner slides up from one own
		// height below over 600 ms, holds from 600 to 1000 ms, then slides down over 600 ms,
		// ending at 1600 ms. onAnimationEnd then hides it.
		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						fl_bottom_toast.setVisibility(View.GONE);
					}
				});
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		translateAnimation.setDuration(600);
		// A zero-distance translate used only as a 400 ms pause between the slide-in and the
		// slide-out.
		TranslateAnimation waitAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

		waitAnimation.setDuration(400);
		waitAnimation.setStartOffset(600);
		TranslateAnimation translateAnimation2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		translateAnimation2.setDuration(600);
		translateAnimation2.setStartOffset(1000);
		set.addAnimation(translateAnimation);
		set.addAnimation(waitAnimation);
		set.addAnimation(translateAnimation2);
		switch (v.getId()) {
		// 左侧SlidingMenu打开关闭
		case R.id.infodetail_header_collection_layout:
			// Each header button toggles its own side menu: it shows the content if that menu is
			// visible and opens the menu otherwise.
			if (getSlidingMenu().getMenu().isShown()) {
				getSlidingMenu().showContent();
			} else {
				getSlidingMenu().showMenu();
			}
			break;
		// 右侧SlidingMenu打开关闭
		case R.id.infodetail_header_userinfo_layout:
			if (getSlidingMenu().getSecondaryMenu().isShown()) {
				getSlidingMenu().showContent();
			} else {
				getSlidingMenu().showSecondaryMenu();
			}
			break;
		// 返回
		case R.id.infodetail_back:
			// With backMode "1" the activity finishes only when the web fragment's onBackPressed
			// returns false.
			if ("1".equals(backMode)) {
				WebViewFragment webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("webviewfragment");
				if(webViewFragment != null){
					if(!webViewFragment.onBackPressed()){
						finish();
					}
				}
			}else{
				finish();
			}
			break;
		// 添加收藏
		case R.id.infodetail_addcollection:
			// Favorites need a logged-in user; otherwise LoginActivity is started and nothing is
			// stored.
			if (App.hasLogined()) {
				boolean isFavorated = collectionDataCenter.checkIsCollected(userManager.getCollectionOwner(), menuId);
				if (isFavorated) {
					collectionDataCenter.deleteCollectionData(userManager.getCollectionOwner(), menuId);
					updateCollectionUI(false);
				} else {
					// New favorites are refused once the owner already has 30 or more stored;
					// removing one is always allowed.
					int favoCount = collectionDataCenter.getCollectedDataCount(userManager.getCollectionOwner());
					if (favoCount >= 30) {
						Toast.makeText(this,"您已经收藏了30个业务，不能继续收藏了！", 10).show();
					}else {
						collectionDataCenter.updateCollectionData(userManager.getCollectionOwner(), menuId);
						updateCollectionUI(true);
					}
				}
				// Runs after both add and remove so the left menu list matches the stored
				// favorites.
				updateCollectionFragmentData();
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		// 赞
		case R.id.infodetail_like:
			if (App.hasLogined()) {
				// likeCount above zero means like or unlike was already sent from this screen, so
				// only the notice toast appears.
				if (likeCount > 0) {
					Toast.makeText(this, "已经做过评价了", Toast.LENGTH_SHORT).show();
				} else {
					// Sends the menuId with "01" for like; the unlike branch sends "02" instead.
					new FavAsyncTask(this).execute(new String[] { menuId, "01" });
					// Index 1 of getCompoundDrawables is the top drawable. Its bounds are copied
					// because setCompoundDrawables shows a drawable only at bounds set on it
					// beforehand. The same pattern is used for every icon swap in this class.
					Rect bounds = likeTextView.getCompoundDrawables()[1].getBounds();
					Drawable drawable = new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(), R.drawable.login_like_pressed));
					drawable.setBounds(bounds);
					likeTextView.setCompoundDrawables(null, drawable, null, null);
					likeTextView.setTextColor(0xffd4181f);
					// The opposite button is reset to its unpressed icon and black text, so only
					// the chosen rating looks selected.
					bounds = unLikeTextView.getCompoundDrawables()[1].getBounds();
					drawable = new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(), R.drawable.login_unlike_unpressed));
					drawable.setBounds(bounds);
					unLikeTextView.setCompoundDrawables(null, drawable, null, null);
					unLikeTextView.setTextColor(Color.BLACK);
					tv_bottom_toast_content.setText("感谢您的支持！");
					// The banner must be visible before the animation starts; the animation
					// listener sets it back to GONE at the end.
					fl_bottom_toast.setVisibility(View.VISIBLE);
					fl_bottom_toast.startAnimation(set);
					likeCount++;
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		// 踩
		case R.id.infodetail_unlike:
			if (App.hasLogined()) {
				if (likeCount > 0) {
					Toast.makeText(this, "已经做过评价了", Toast.LENGTH_SHORT).show();
				} else {
					new FavAsyncTask(this).execute(new String[] { menuId, "02" });
					Rect bounds = unLikeTextView.getCompoundDrawables()[1].getBounds();
					Drawable drawable = new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(), R.drawable.login_unlike_pressed));
					drawable.setBounds(bounds);
					unLikeTextView.setCompoundDrawables(null, drawable, null, null);
					unLikeTextView.setTextColor(0xffd4181f);
					bounds = likeTextView.getCompoundDrawables()[1].getBounds();
					drawable = new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(), R.drawable.login_like_unpressed));
					drawable.setBounds(bounds);
					likeTextView.setCompoundDrawables(null, drawable, null, null);
					likeTextView.setTextColor(Color.BLACK);
					tv_bottom_toast_content.setText("我们会继续努力！");
					fl_bottom_toast.setVisibility(View.VISIBLE);
					fl_bottom_toast.startAnimation(set);
					likeCount++;
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		// 分享
		case R.id.infodetail_share:
			// Sharing does not need a login: the icon turns red and ShareWeiboActivity opens with
			// the title and t=1.
			Rect bounds = shareTextView.getCompoundDrawables()[1].getBounds();
			Drawable drawable = new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(), R.drawable.login_share_pressed));
			drawable.setBounds(bounds);
			shareTextView.setCompoundDrawables(null, drawable, null, null);
			shareTextView.setTextColor(0xffd4181f);

			// 跳转到分享界面,并传入分享内容.
			Intent intent = new Intent(this, ShareWeiboActivity.class);
			intent.putExtra("shareNo", title);
			intent.putExtra("t", 1);
			startActivity(intent);
			break;
		case R.id.infodetail_menu:
			getPopupWindow();
			menu.setImageResource(R.drawable.login_menu_pressed);
			// showAsDropDown places the popup below the anchor's left edge. x = -pop_w + width
			// lines up the right edges. y = -pop_h - height - 10 moves the popup fully above the
			// button with a 10 px gap.
			popupWindow.showAsDropDown(v, -pop_w + v.getWidth(), -pop_h- v.getHeight() - 10);
			break;
		default:
			break;
		}
	}

	/**
	 * 更新"收藏"状态
	 * @param isFavorated
	 */
	private void updateCollectionUI(boolean isFavorated) {
		// Uses the current top drawable's bounds, so the favorite icon keeps its size when
		// swapped.
		Rect bounds = addCollectionTextView.getCompoundDrawables()[1].getBounds();
		if (isFavorated) {
			Drawable drawable = new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(), R.drawable.login_favo_pressed));
			drawable.setBounds(bounds);
			addCollectionTextView.setCompoundDrawables(null, drawable, null, null);
			addCollectionTextView.setTextColor(0xffd4181f);
		} else {
			Drawable drawable = new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(), R.drawable.login_favo_unpressed));
			drawable.setBounds(bounds);
			addCollectionTextView.setCompoundDrawables(null, drawable, null, null);
			addCollectionTextView.setTextColor(Color.BLACK);
		}
	}

	/**
	 * 更新左侧CollectionFragment数据
	 */
	private void updateCollectionFragmentData() {
		// The fragment may not exist yet, so the null check avoids a crash; the list refresh
		// itself is done by the fragment.
		CollectionFragment collectionFragment = (CollectionFragment) getSupportFragmentManager().findFragmentByTag("FavorateFragment");
		if (collectionFragment != null) {
			collectionFragment.notifyCollectionDataSetChanged();
		}
	}

	/**
	 * ****************** 以下代码是popwindow部分 **************************
	 */
	protected void initPopuptWindow() {
		// The size is rounded from dp to pixels with one dp. For density 1.5 the offset is
		// (int)2.0 = 2, making the popup 150 x 360. Density 2.0 gives (int)2.5 = 2, and 3.0 gives
		// 3, i.e. 225 x 540.
		float density = getResources().getDisplayMetrics().density;
		int temp = 1;
		int offset = (int) (temp * density + 0.5f);
		pop_w = 75 * offset;
		pop_h = 180 * offset;
		// 获取布局文件popmenu.xml的视图
		popupWindow_view = getLayoutInflater().inflate(R.layout.popmenu, null,false);
		// 创建PopupWindow实例,pop_w,pop_h分别是宽度和高度
		popupWindow = new PopupWindow(popupWindow_view, pop_w, pop_h, true);
		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		// 设置popwindow为可点击,否则无法对popwindow内部的控件点击.
		popupWindow.setFocusable(true);
		// 如果不设置背景的话，touch事件会出现不响应，必须使用。
		popupWindow.setBackgroundDrawable(new PaintDrawable(0));
		// 触摸popupwindow时使其消失
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the popup's own area outside the items closes it. Returning false
				// lets the touch continue.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
					menu.setImageResource(R.drawable.login_menu_unpressed);
				}
				return false;
			}
		});

		/*
		 * popwindow消失的时候恢复菜单按钮的图片。
		 */
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clearing the field on every dismiss makes getPopupWindow build a new popup the
				// next time the menu is tapped.
				popupWindow = null;
				menu.setImageResource(R.drawable.login_menu_unpressed);
			}
		});

		menu_home = (TextView) popupWindow_view.findViewById(R.id.home);
		menu_shop = (TextView) popupWindow_view.findViewById(R.id.commodity);
		menu_business = (TextView) popupWindow_view.findViewById(R.id.service);
		menu_customerservice = (TextView) popupWindow_view.findViewById(R.id.kefu);
		menu_more = (TextView) popupWindow_view.findViewById(R.id.more);

		menu_home_layout = (LinearLayout) popupWindow_view.findViewById(R.id.ly_home);
		menu_shop_layout = (LinearLayout) popupWindow_view.findViewById(R.id.ly_commodity);
		menu_business_layout = (LinearLayout) popupWindow_view.findViewById(R.id.ly_service);
		menu_customerservice_layout = (LinearLayout) popupWindow_view.findViewById(R.id.ly_kefu);
		menu_more_layout = (LinearLayout) popupWindow_view.findViewById(R.id.ly_more);

		// One listener serves all five rows and tells them apart by view id.
		PopMenuOnTouchListener popMenuOnTouchListener = new PopMenuOnTouchListener();
		menu_home_layout.setOnTouchListener(popMenuOnTouchListener);
		menu_shop_layout.setOnTouchListener(popMenuOnTouchListener);
		menu_business_layout.setOnTouchListener(popMenuOnTouchListener);
		menu_customerservice_layout.setOnTouchListener(popMenuOnTouchListener);
		menu_more_layout.setOnTouchListener(popMenuOnTouchListener);
	}

	/**
	 * popmenu 的OnTouchListener
	 * 
	 */
	class PopMenuOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On press, the touched row gets the highlighted background and white text; top uses
			// the top background, the rest use the middle one.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch (v.getId()) {
				case R.id.ly_home:
					menu_home_layout.setBackgroundResource(R.drawable.favorate_popmenu_top_bg);
					menu_home.setTextColor(Color.WHITE);
					break;
				case R.id.ly_commodity:
					menu_shop_layout.setBackgroundResource(R.drawable.favorate_popmenu_middle_bg);
					menu_shop.setTextColor(Color.WHITE);
					break;
				case R.id.ly_service:
					menu_business_layout.setBackgroundResource(R.drawable.favorate_popmenu_middle_bg);
					menu_business.setTextColor(Color.WHITE);
					break;
				case R.id.ly_kefu:
					menu_customerservice_layout.setBackgroundResource(R.drawable.favorate_popmenu_middle_bg);
					menu_customerservice.setTextColor(Color.WHITE);
					break;
				case R.id.ly_more:
					menu_more_layout.setBackgroundResource(R.drawable.favorate_popmenu_middle_bg);
					menu_more.setTextColor(Color.WHITE);
					break;
				default:
					break;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP
					&& popupWindow != null && popupWindow.isShowing()) {
				// On release while the popup is open, it is closed, the target tab is saved with
				// App.setMainTagFromInfoDetail, and MainActivity starts. An unknown id falls back
				// to "Fragment_Home".
				popupWindow.dismiss();
				popupWindow = null;
				menu.setImageResource(R.drawable.login_menu_unpressed);
				switch (v.getId()) {
				case R.id.ly_home:
					App.setMainTagFromInfoDetail("Fragment_Home");
					break;
				case R.id.ly_commodity:
					App.setMainTagFromInfoDetail("Fragment_Shop");
					break;
				case R.id.ly_service:
					App.setMainTagFromInfoDetail("Fragment_BasicService");
					break;
				case R.id.ly_kefu:
					App.setMainTagFromInfoDetail("Fragment_CustomerService");
					break;
				case R.id.ly_more:
					App.setMainTagFromInfoDetail("Fragment_More");
					break;
				default:
					App.setMainTagFromInfoDetail("Fragment_Home");
					break;
				}
				Intent mainIntent = new Intent(InfoDetailActivity.this,
						MainActivity.class);
				startActivity(mainIntent);
			} else {
				return false;
			}
			// Returning true for down and for a handled up keeps the later events of the gesture
			// coming to this row. Other actions return false.
			return true;
		}
	}

	/**
	 * popmenu 实例化popmenu，设置点击事件
	 */
	private void getPopupWindow() {
		// A showing popup is closed, and its dismiss listener then clears the field. Otherwise a
		// new popup is built, so onClick always has an instance to show.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			menu.setImageResource(R.drawable.login_menu_unpressed);
		} else {
			initPopuptWindow();
		}
	}


	/**
	 * 初始化界面元素及事件.
	 */
	private void initUIElements() {
		// All views and click handlers are set here; onCreate calls this before any method that
		// touches these fields.
		headerLayout = (LinearLayout) findViewById(R.id.infodetail_header_layout);
		titleTextView = (TextView) findViewById(R.id.infodetail_header_title_textview);
		collectionLayout = (LinearLayout) findViewById(R.id.infodetail_header_collection_layout);
		collectionLayout.setOnClickListener(this);
		userInfoLayout = (LinearLayout) findViewById(R.id.infodetail_header_userinfo_layout);
		userInfoLayout.setOnClickListener(this);
		pushCountTextView = (TextView) findViewById(R.id.infodetail_pushmessagecount_textview);
		back = (ImageView) findViewById(R.id.infodetail_back);
		back.setOnClickListener(this);
		menu = (ImageView) findViewById(R.id.infodetail_menu);
		menu.setOnClickListener(this);

		addCollectionTextView = (TextView) findViewById(R.id.infodetail_addcollection);
		addCollectionTextView.setOnClickListener(this);
		likeTextView = (TextView) findViewById(R.id.infodetail_like);
		likeTextView.setOnClickListener(this);
		unLikeTextView = (TextView) findViewById(R.id.infodetail_unlike);
		unLikeTextView.setOnClickListener(this);
		shareTextView = (TextView) findViewById(R.id.infodetail_share);
		shareTextView.setOnClickListener(this);
		// Only looked up here; onCreate sets its visibility from navBarType.
		functionLayout = (LinearLayout) findViewById(R.id.infodetail_function_layout);
	}

	@Override
	public void notifyRelevantFragmentSetChanged() {
		// Called when the login state changes. A logged-out user always closes the screen. A
		// logged-in user closes it when it came from the shop, or else reloads the visible web
		// page.
		if (App.hasLogined()) {
			WebViewFragment webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("webviewfragment");
			if (webViewFragment != null && webViewFragment.isVisible()) {
				if (fromShopFragment) {
					finish();
				} else {
					webViewFragment.reload("byNotifyRelevantFragmentSetChanged");
				}
			}
		} else {
			finish();
		}
	}

	/**
	 * 更新NavButtons可见性.
	 */
	private void udpateNavButtons() {
		// Both header menu buttons share the one flag, so they are shown or hidden together.
		collectionLayout.setVisibility(hideCollectionAndUserInfo ? View.GONE : View.VISIBLE);
		userInfoLayout.setVisibility(hideCollectionAndUserInfo ? View.GONE : View.VISIBLE);
	}

	/**
	 * 更新HeaderLayout可见性.
	 */
	private void updateHeaderVisible() {
		// GONE removes the header from the layout, so the content can use its space.
		headerLayout.setVisibility(hideHeaderLayout ? View.GONE : View.VISIBLE);
	}

	@Override
	public void closeSlidingMenu() {
		// These two callbacks only turn dragging off or on; they do not open or close a menu.
		getSlidingMenu().setSlidingEnabled(false);
	}

	@Override
	public void showSlidingMenu() {
		getSlidingMenu().setSlidingEnabled(true);
	}

	// 接收广播
	class UpdatePushUIInInfoDetailActivityBrodcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Same count and 99 cap as onResume, except this does not check
			// hideCollectionAndUserInfo. It uses currentNumber as set by the last onResume.
			if (intent.getAction().equals(
					"com.melrolix.unicom.basic.ui.pushmessagereciever")) {
				int pushMessageCount = pushPreference
						.getPublicPushMessageCount()
						+ pushPreference
								.getPrivatePushMessageCount(currentNumber);
				if (pushMessageCount > 0) {
					pushCountTextView.setVisibility(View.VISIBLE);
					if (pushMessageCount > 99) {
						pushCountTextView.setText("99");
					} else {
						pushCountTextView.setText(String.valueOf(pushMessageCount));
					}
				} else {
					pushCountTextView.setVisibility(View.GONE);
				}
			}
		}
	}
}
