/*
 * Runs the screen where a user exchanges balance for the e-card coupon passed in the intent as a
 * CouponBean. onCreate binds the views and fills them from the bean in loadData, then registers a
 * broadcast receiver that mirrors the typed amount and caps it at maxMoney. onResume fetches the
 * exchangeable balance into maxBalance. Submitting validates the amount held in tipTv, asks for
 * confirmation and posts the exchange request. When the server accepts it, retryRunnable and
 * queryExchangeResult poll for the final status every three seconds until success, failure or the
 * retry budget ends. Fields such as maxBalance, exchangeNo, exchangeTime and retryCount carry
 * state between these asynchronous steps.
 */
package com.unicom.wopay.coupons.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.dialog.DialogHelper.Builder;
import com.unicom.wopay.coupons.bean.CouponBean;
import com.unicom.wopay.coupons.bean.CouponECardBean;
import com.unicom.wopay.coupons.bean.CouponMoneyItem;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 类功能描述：
 * 电子券兑换
 */
public class CouponExchangeActivity extends BaseActivity implements OnClickListener, CouponSelectPopup.OnCouponSelectListener {
	/**
	 * Every request this screen queues is tagged with TAG, so onDestroy can cancel them all with
	 * one cancelRequests call.
	 */
	private static final String TAG = CouponExchangeActivity.class.getSimpleName();

	private MyEditText moneyEdt;

	private ImageView bannerIv;// 横幅

	private CouponSelectPopup selectPopup;

	private TextView nameTv;// 产品名称

	private View ecardSelectView;// 电子券面值选择区域

	private ImageView drawIv;// 下拉图标

	/**
	 * Face values for fixed-amount coupons, each stored with a "￥" prefix such as "￥50". loadData
	 * rebuilds the list on each run, onSelect indexes into it, and the selection popup is given it
	 * on first use.
	 */
	private ArrayList<CouponMoneyItem> moneyList;// 电子券金额列表

	private String productCode = "";// 产品编码

	private String channelCode = "";

	private Resources resources;

	private String couponName = "";// 电子券名称

	private String maxMoney = "";// 允许兑换最大金额

	/**
	 * Stays null until queryBalance succeeds, and onSubmit skips the balance check while it is
	 * empty. It becomes "0" when the server leaves the balance value empty.
	 */
	private String maxBalance;// 可兑换余额

	private String cardNo = "";

	private String minMoney = "";// 允许兑换最小金额

	private TextView tipTv;// 金额

	private TextView ecardMoneyTv;// 电子券金额

	private TextView errorTv;// 图片加载错误

	private TextView balanceTv;// 可兑换余额

	/**
	 * Decides which input area loadData shows and whether onSubmit applies minMoney. Any value
	 * other than "0" or "1" leaves both areas as the layout defines them.
	 */
	private String exchangeType;// 电子卷兑换类型：0 不定额 ； 1 定额

	private WebView tipWebView;

	private ImageView ecardImageView;

	private View refreshView;

	private Button submitBtn;

	/**
	 * One counter shared by every retry path in queryExchangeResult. Starting at 10, one first
	 * poll plus ten retries can run before the notice dialog appears.
	 */
	private int retryCount = 10;

	private CouponBean couponBean;

	private Animation refreshAnimation;

	/**
	 * Created in onCreate. The network callbacks post retryRunnable to it.
	 */
	private Handler handler;

	/**
	 * Handles the text-change action registered in registerTextChangeReceiver. It keeps tipTv in
	 * step with moneyEdt and enables submit only while the box holds text.
	 */
	private BroadcastReceiver textChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.unicom.wopay.utils.broadcast.textChange".equals(intent.getAction())) {
				// tipTv receives the raw text before any capping, because onSubmit and
				// exchangeCoupon read the amount from tipTv and not from moneyEdt.
				tipTv.setText("￥" + moneyEdt.getText().toString());// 赋值到金额显示区域
				if (!TextUtils.isEmpty(moneyEdt.getText().toString())) {
					// Spaces are stripped before parsing. maxMoney must be a parseable number for
					// any non-empty input. Amounts over the maximum are replaced by maxMoney, and
					// the cursor is moved to the end.
					// A partial entry that is not yet a number is left uncapped.
					float inputMoney;
					try {
						inputMoney = Float.parseFloat(moneyEdt.getText().toString().replaceAll(" ", ""));
					} catch (NumberFormatException e) {
						inputMoney = 0;
					}
					if (inputMoney > Float.parseFloat(maxMoney)) {// 大于允许兑换最大金额
						moneyEdt.setText(maxMoney);
						moneyEdt.setSelection(maxMoney.length());
					}

					// Any non-empty text enables submit, even text that failed to parse. onSubmit
					// does the real validation.
					submitBtn.setEnabled(true);
				} else {
					tipTv.setText("￥0");// 未输入金额，显示￥0
					submitBtn.setEnabled(false);
				}
			}
		};
	};

	/**
	 * initViews must run before loadData, because loadData writes into the views that initViews
	 * finds. The receiver registered here is unregistered in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_coupon_exchange_ecard);
		super.onCreate(savedInstanceState);

		initViews();
		loadData();
		handler = new Handler();
		registerTextChangeReceiver();
	}

	private void initViews() {
		// Precondition: the intent carries a CouponBean under "couponBean". The next line
		// dereferences it at once.
		couponBean = (CouponBean) getIntent().getSerializableExtra("couponBean");
		couponName = couponBean.getName();

		initTitleBar("兑换" + couponName);

		resources = getResources();
		balanceTv = (TextView) findViewById(R.id.wopay_coupon_exchange_balanceTv);

		moneyEdt = (MyEditText) findViewById(R.id.wopay_coupon_exchange_moneyEdt);// 金额输入框
		moneyEdt.setBackgroudLine(true, "#EDEDED");

		submitBtn = (Button) findViewById(R.id.wopay_coupon_exchange_submitBtn);// 提交

		tipTv = (TextView) findViewById(R.id.wopay_coupon_exchange_tipTv);// 金额

		tipWebView = (WebView) findViewById(R.id.wopay_coupon_tip_show_wv);
		tipWebView.getSettings().setJavaScriptEnabled(true);

		bannerIv = (ImageView) findViewById(R.id.wopay_coupon_exchange_banner_iv);

		ecardMoneyTv = (TextView) findViewById(R.id.wopay_coupon_exchange_ecard_miane);

		errorTv = (TextView) findViewById(R.id.wopay_coupon_exchange_erro_tv);

		nameTv = (TextView) findViewById(R.id.wopay_coupon_exchange_name_tv);

		ecardSelectView = findViewById(R.id.wopay_coupon_exchange_ecard_select);

		drawIv = (ImageView) findViewById(R.id.wopay_coupon_exchange_ecard_draw);

		// Tapping the product name opens CouponECardActivity through onClick.
		View title = findViewById(R.id.wopay_coupon_exchange_productName_tv);

		title.setOnClickListener(this);

		refreshView = findViewById(R.id.wopay_coupon_exchange_ecard_refresh);
		refreshView.setOnClickListener(this);

		ecardImageView = (ImageView) findViewById(R.id.wopay_coupon_exchange_ecard_iv);

		ecardSelectView.setOnClickListener(this);

		submitBtn.setOnClickListener(this);
	}

	/**
	 * 加载横幅
	 */
	private void loadBanner(final ImageView imageview, String uri) {
		// Glide caches every variant on disk. Both listener methods return false, so Glide still
		// does its normal handling: the image is set on success and the error drawable on failure.
		// The listener only toggles errorTv.
		Glide.with(this).load(uri).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, GlideDrawable>() {
			@Override
			public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache,
					boolean isFirstResource) {
				errorTv.setVisibility(View.GONE);

				return false;
			}

			@Override
			public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
				// On failure the default banner drawable goes to the target as the failure image,
				// and errorTv appears over it.
				target.onLoadFailed(e,
						getResources().getDrawable(R.drawable.wopay_coupon_exchange_banner_defauft));
				errorTv.setVisibility(View.VISIBLE);

				return false;
			}

		}).into(imageview);
	}

	/**
	 * 开始刷新
	 */
	private void startRefreshAnimation() {
		// The loaded animation is kept in refreshAnimation so stopRefreshAnimation can cancel it.
		refreshAnimation = AnimationUtils.loadAnimation(CouponExchangeActivity.this,
				R.anim.wopay_refresh);

		ecardImageView.startAnimation(refreshAnimation);
	}

	/**
	 * 取消刷新动画
	 */
	private void stopRefreshAnimation() {
		// Guards the case where stop runs before any start.
		if (refreshAnimation != null) {
			refreshAnimation.cancel();
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Copies the coupon settings into fields and sets up the screen. The refresh button runs
		// this again, and each run makes a new moneyList.
		String url = couponBean.getImgUrl();// 电子券img
		String tipUrl = couponBean.getTipUrl();// 顶部web提示语
		exchangeType = couponBean.getExchangeType();// 电子券类型
		productCode = couponBean.getProductCode();// 电子券productCode
		channelCode = couponBean.getChannelCode();// 电子券channelCode
		minMoney = couponBean.getMinMoney();// 允许兑换最小金额
			maxMoney = couponBean.getMaxMoney();// 允许兑换最大金额
						
			// 加载电子券面值列表
			moneyList = new ArrayList<CouponMoneyItem>();
			// Mode "0" takes a free amount in moneyEdt, and submit waits for the receiver to see
			// text. Mode "1" offers fixed values from a popup, so submit is enabled immediately.
			if ("0".equals(exchangeType)) {
				ecardSelectView.setVisibility(View.GONE);
				moneyEdt.setVisibility(View.VISIBLE);
			} else if ("1".equals(exchangeType)) {
				submitBtn.setEnabled(true);
				ecardSelectView.setVisibility(View.VISIBLE);
				moneyEdt.setVisibility(View.GONE);

				// Example: "10,20,50" yields the items "￥10", "￥20" and "￥50". The first is
				// preselected in tipTv and ecardMoneyTv, so submitting without opening the popup
				// exchanges 10.
				String[] moneyStr = couponBean.getMoneyValues().split(",");// 可兑换面值列表

				// 赋值放入实体列表
				for (int i = 0; i < moneyStr.length; i++) {
					CouponMoneyItem item = new CouponMoneyItem();
					item.setMoney("￥" + moneyStr[i]);
					moneyList.add(item);
				}
				if (moneyList.size() > 0) {
					MyLog.e("电子券报错money", moneyList.get(0).getMoney());
				}
				tipTv.setText(moneyList.get(0).getMoney());
				ecardMoneyTv.setText(moneyList.get(0).getMoney());
			}
		

		nameTv.setText(String.format(getString(R.string.wopay_coupon_exchange_name), couponName));

		// 如果网络未连接，则显示刷新图标
		if (!AndroidTools.isNetworkConnected(this)) {
			refreshView.setVisibility(View.VISIBLE);
			tipWebView.setVisibility(View.GONE);
		} else {
			refreshView.setVisibility(View.GONE);
			tipWebView.setVisibility(View.VISIBLE);
		}

		tipWebView.loadUrl(tipUrl);

		// With an empty URL no load starts, and bannerIv keeps whatever the layout gives it.
		if (!TextUtils.isEmpty(url)) {
			loadBanner(bannerIv, url);
		}
	}

	/**
	 * 类功能描述：
	 * 注册字符串变化广播
	 */
	private void registerTextChangeReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// This action string must match the one the receiver checks, or no updates arrive.
		intentFilter.addAction("com.unicom.wopay.utils.broadcast.textChange");
		registerReceiver(textChangeReceiver, intentFilter);
	}

	/**
	 * 提交
	 */
	private void onSubmit() {
		// The amount comes from tipTv, not moneyEdt, because tipTv holds the value for both modes.
		// In mode 0 it is the typed amount; in mode 1 it is the chosen face value. Only the exact
		// texts "0" and "." are rejected here.
		final String money = tipTv.getText().toString().replace("￥", "");// 金额

		// 如果输入的金额为空，则不能提交
		if (TextUtils.isEmpty(money) || "0".equals(money) || ".".equals(money)) {
			// Every rejected amount returns before the confirmation dialog, so no request is sent.
			showToast("请输入有效金额");
			return;
		} else if (!TextUtils.isEmpty(minMoney) && "0".equals(exchangeType)
				&& Float.parseFloat(money) < Float.parseFloat(minMoney)) { // 最少兑换金额判断
			// Runs only in mode "0" with a minimum set. Example: minimum "10" and amount "5" gives
			// 5 < 10, so the toast reads 最少兑换10元哦.
			showToast("最少兑换" + minMoney + "元哦");
			return;
		} else if (!TextUtils.isEmpty(maxBalance) && Float.parseFloat(money) > Float.parseFloat(maxBalance)) { // 判断兑换金额是否超出可兑换余额
			// Applies in both modes once queryBalance has set maxBalance. Example: balance "30"
			// and amount "50" gives 50 > 30, so the exchange is refused.
			showToast("超出可兑换余额啦");
			return;
		} else {
			// The confirmed amount is formatted into the dialog message. The confirm button checks
			// the network again because time can pass while the dialog is open. When offline it
			// only toasts and leaves the dialog open.
			showWopayDialog("",
					resources.getString(R.string.wopay_coupon_exchange_dialog_msg, money),
					resources.getString(R.string.wopay_comm_confirm_exchange),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!AndroidTools.isNetworkConnected(CouponExchangeActivity.this)) {
								showToast(getString(R.string.no_network));
							} else {
								exchangeCoupon();
								dialog.dismiss();
							}
						}
					},
					resources.getString(R.string.wopay_comm_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}
					);
		}
	}

	// 兑换返回参数
	private String exchangeNo;

	/**
	 * The exchange response fills exchangeNo and exchangeTime. The status query and the detail
	 * bean built on success both read them.
	 */
	private String exchangeTime;

	/**
	 * 发起兑换请求
	 */
	private void exchangeCoupon() {
		// The loading dialog stays up during polling after acceptance. It closes here only on an
		// empty response, a rejection or a transport error.
		showLoadingDialog();

		String mobile = mPrefs.getUserInfo().getMobile();// 手机号
		String uno = mPrefs.getUserInfo().getUserNo();// 客户标识
		String pass = mPrefs.getPass();// 交易密码

		// ran falls in 1000 to 9999. Example: Math.random() returns 0.5, so (int)(4500.0) + 1000 =
		// 5500, which is appended after the user number and the current milliseconds.
		int ran = (int) (Math.random() * 9000) + 1000;

		String serialNum = uno + System.currentTimeMillis() + ran;// 流水号 用户标识+时间戳+随机数
		MyLog.e("电子券兑换serialNum===>", serialNum);
		MyLog.e("电子券兑换uno===>", uno);
		MyLog.e("电子券兑换mobileNum===>", mobile);

		String url = RequestUrlBuild.getUrl_DZJ11(this);
		// The amount is read from tipTv again with "￥" removed, matching the value onSubmit
		// validated.
		String postData = RequestXmlBuild.getXML_DZJ11(
				this,
				uno,
				mobile,
				serialNum,
				tipTv.getText().toString().replace("￥", ""),
				pass,
				productCode,
				channelCode);

		XMLHttpClient client = new XMLHttpClient(this, Method.POST, url, postData,
				new Listener() {
					@Override
					public void onResponse(Object response) {
						// The client hands over the parsed response as a plain Object. The outer
						// listener casts it and delegates to this typed listener.
						Listener<XmlPullParser> listener = new Listener<XmlPullParser>() {
							@Override
							public void onResponse(XmlPullParser response) {
								
								MyLog.e("电子券兑换", "电子券兑换响应");
								
								ResponceXmlBean responceXmlBean =
										ResponceXmlAnalyze.analyzeXml(response);

								if (responceXmlBean == null) {// 无响应报文
									closeLoadingDialog();

									showToast("服务器无响应.");
									return;
								} else if (!TextUtils.isEmpty(responceXmlBean.getResultcode())
										&& responceXmlBean.getResultcode().equals("0")) { // 成功
									// Each of the three values comes from the first result map.
									// Posting retryRunnable starts polling, and the first status
									// query runs after a 3000 ms wait.
									exchangeNo =
											(String) ((HashMap) responceXmlBean.getResults().get(0)).get("201101");// 兑换凭证号
									exchangeTime =
											(String) ((HashMap) responceXmlBean.getResults().get(0)).get("201102");// 兑换时间
									cardNo = 
											(String) ((HashMap) responceXmlBean.getResults().get(0)).get("201103");// 卡号

									// 延时后再从服务器查询兑换结果
									handler.post(retryRunnable);
								} else { // 失败
									closeLoadingDialog();

									// When the reason is empty, no failure dialog appears; only
									// the loading dialog has been closed.
									if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
										String msg = responceXmlBean.getReason();// 失败原因

										new Builder(CouponExchangeActivity.this)
												.setTitle("兑换失败！")
												.setIcon(R.drawable.wopay_coupon_pay_fail)
												.setMessage(msg)
												.setPositiveButton("知道了",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();
															}
														})
												.create().show();
									}
								}
							}
						};

						listener.onResponse((XmlPullParser) response);
					}
				},
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MyLog.e("电子券兑换", "电子券兑换响应");
						
						closeLoadingDialog();

						// The error's class simple name is the lookup key, for example
						// "TimeoutError", in the HttpState message map. Network and generic errors
						// get the resource message instead.
						String code = error.getClass().getSimpleName();

						String message = HttpState.getHttpStateMap().get(code);

						if ("NetworkError".equals(code) || "GenericError".equals(code)) {
							message = getString(R.string.wopay_comm_network_not_power_pull);
						}

						new Builder(CouponExchangeActivity.this)
								.setTitle("兑换失败！")
								.setIcon(R.drawable.wopay_coupon_pay_fail)
								.setMessage(message)
								.setPositiveButton("知道了",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										})
								.create().show();
					}
				});

		MyApplication.getInstance().addToRequestQueue(client, TAG);
	}

	/**
	 * Holds the latest poll timer so onDestroy can cancel it. Each run of retryRunnable replaces
	 * it.
	 */
	CountDownTimer countDownTimer = null;

	/**
	 * Each run starts a one-interval 3000 ms timer. onTick therefore has nothing to do, and
	 * onFinish fires queryExchangeResult once. The delay sits between consecutive status queries.
	 */
	Runnable retryRunnable = new Runnable() {
		@Override
		public void run() {
			countDownTimer = new CountDownTimer(3000, 3000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					queryExchangeResult();
				}
			}.start();
		}
	};

	/**
	 * 查询兑换结果
	 */
	private void queryExchangeResult() {
		// Needs exchangeCoupon to have stored exchangeNo and exchangeTime first. Each call sends
		// one status query, and the callbacks decide whether to post retryRunnable again.
		String mobile = mPrefs.getUserInfo().getMobile();// 手机号
		String uno = mPrefs.getUserInfo().getUserNo();// 客户标识

		String url = RequestUrlBuild.getUrl_DZJ12(this);
		// Only the first eight characters of exchangeTime are sent as the date part of the query.
		String postData = RequestXmlBuild.getXML_DZJ12(this,
				uno,
				mobile,
				exchangeNo,
				exchangeTime.substring(0, 8),
				channelCode);

		XMLHttpClient client = new XMLHttpClient(this, Method.POST, url, postData,
				new Listener() {
					@Override
					public void onResponse(Object response) {
						Listener<XmlPullParser> listener = new Listener<XmlPullParser>() {
							@Override
							public void onResponse(XmlPullParser response) {
								ResponceXmlBean responceXmlBean =
										ResponceXmlAnalyze.analyzeXml(response);

								// An empty response counts as still pending. It is retried while
								// retryCount is above zero. After that a notice appears, and its
								// button finishes the activity.
								if (responceXmlBean == null) {
									if (retryCount > 0) {
										retryCount--;
										handler.post(retryRunnable);
									} else {
										new Builder(CouponExchangeActivity.this)
												.setTitle("温馨提示")
												.setIcon(R.drawable.wopay_coupon_pay_fail)
												.setMessage("兑换人太多，请稍后再试；如果您已经收到兑换成功短信，请到我的e卡查询e卡信息~")
												.setPositiveButton("知道了",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();
																finish();
															}
														})
												.create().show();
									}
								} else if (!TextUtils.isEmpty(responceXmlBean.getResultcode())
										&& responceXmlBean.getResultcode().equals("0")) {
									// The status comes from the first result map. "S" means
									// success and "F" means failure; any other value is treated as
									// pending and retried.
									String status =
											(String) ((HashMap) responceXmlBean.getResults().get(0)).get("201101");// 返回码

									if (status.equals("S")) {// 兑换成功

										closeLoadingDialog();

										// Closing this dialog opens the detail screen. The bean is
										// built from the saved response fields plus the amount
										// still shown in tipTv.
										new Builder(CouponExchangeActivity.this)
												.setTitle("兑换成功")
												.setMessage("您已经成功兑换" + couponName
														+ "，可在\"我的礼品卡\"中查看")
												.setPositiveButton("知道了",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();

																// 转至卡券详情页面
																Intent intent = new Intent(
																		CouponExchangeActivity.this,
																		CouponECardDetailActivity.class);

																CouponECardBean bean = new CouponECardBean();

																bean.setExchangeNo(exchangeNo);
																bean.setExchangeTime(exchangeTime);
																bean.setCardNo(cardNo);
																bean.setCouponName(couponName);
																bean.setMoney(tipTv
																		.getText()
																		.toString()
																				.replace("￥",
																						""));

																intent.putExtra("CouponECardBean",
																		bean);
																startActivity(intent);
															}
														})
												.create().show();
									} else if (status.equals("F")) {// 兑换失败
										closeLoadingDialog();

										// The failure text comes from the first result map.
										// Polling stops here.
										String msg =
												(String) ((HashMap) responceXmlBean.getResults().get(0)).get("201108");

										new Builder(CouponExchangeActivity.this)
												.setTitle("兑换失败！")
												.setIcon(R.drawable.wopay_coupon_pay_fail)
												.setMessage(msg)
												.setPositiveButton("知道了",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();
															}
														})
												.create().show();
									} else {
										// Same retry budget and notice as the empty-response case
										// above.
										if (retryCount > 0) {
											retryCount--;
											handler.post(retryRunnable);
										} else {
											new Builder(
													CouponExchangeActivity.this)
													.setTitle("温馨提示")
													.setIcon(R.drawable.wopay_coupon_pay_fail)
													.setMessage("兑换人太多，请稍后再试；如果您已经收到兑换成功短信，请到我的e卡查询e卡信息~")
													.setPositiveButton("知道了",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	dialog.dismiss();
																	finish();
																}
															})
													.create().show();
										}
									}
								} else { // 失败
									// A non-zero result code ends polling and shows the server's
									// reason.
									closeLoadingDialog();

									String msg = responceXmlBean.getReason();

									new Builder(CouponExchangeActivity.this)
											.setTitle("兑换失败！")
											.setIcon(R.drawable.wopay_coupon_pay_fail)
											.setMessage(msg)
											.setPositiveButton("知道了",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													})
											.create().show();
								}
							}
						};

						listener.onResponse((XmlPullParser) response);
					}
				},
				new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						String code = error.getClass().getSimpleName();

						// A timeout ends polling at once with the notice dialog and finishes the
						// screen. Every other transport error is retried like a pending status.
						if (code.equals("TimeoutError")) {
							closeLoadingDialog();
							new Builder(CouponExchangeActivity.this)
									.setTitle("温馨提示")
									.setIcon(R.drawable.wopay_coupon_pay_fail)
									.setMessage("兑换人太多，请稍后再试；如果您已经收到兑换成功短信，请到我的e卡查询e卡信息~")
									.setPositiveButton("知道了",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													finish();
												}
											})
									.create().show();

						} else {
							if (retryCount > 0) {
								retryCount--;
								handler.post(retryRunnable);
							} else {
								new Builder(CouponExchangeActivity.this)
										.setTitle("温馨提示")
										.setIcon(R.drawable.wopay_coupon_pay_fail)
										.setMessage("兑换人太多，请稍后再试；如果您已经收到兑换成功短信，请到我的e卡查询e卡信息~")
										.setPositiveButton("知道了",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														finish();
													}
												})
										.create().show();
							}
						}
					}
				});

		MyApplication.getInstance().addToRequestQueue(client, TAG);
	}

	/**
	 * 类功能描述：
	 * 查询余额
	 */
	private void queryBalance() {
		// onResume calls this on every resume. When offline it only toasts and leaves maxBalance
		// unchanged.
		if (!AndroidTools.isNetworkConnected(this)) {
			showToast(getString(R.string.wopay_comm_network_not_connected));
			return;
		}

		String mobile = mPrefs.getUserInfo().getMobile();// 手机号
		String uno = mPrefs.getUserInfo().getUserNo();// 客户标识
		String pass = mPrefs.getPass();// 用户密码

		String url = RequestUrlBuild.getUrl_DZJ13(this);
		// productCode is sent with an empty fifth argument and the stored password.
		String postData = RequestXmlBuild.getXML_DZJ13(this, uno, mobile, productCode, "", pass);

		XMLHttpClient client = new XMLHttpClient(this, Method.POST, url, postData,
				new Listener() {
					@SuppressLint("NewApi")
					@Override
					public void onResponse(Object response) {
						Listener<XmlPullParser> listener = new Listener<XmlPullParser>() {
							@SuppressLint("NewApi")
							@Override
							public void onResponse(XmlPullParser response) {
								ResponceXmlBean responceXmlBean =
										ResponceXmlAnalyze.analyzeXml(response);

								// These failure paths only toast. maxBalance keeps its previous
								// value, or null on the first load.
								if (responceXmlBean == null) {
									showToast(getString(R.string.wopay_comm_server_not_responding));
								} else if (!responceXmlBean.getResultcode().equals("0")) {
									String msg =
											getString(R.string.wopay_comm_server_request_error);

									if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
										msg = responceXmlBean.getReason();
									}
									showToast(msg);
								} else {
									// 返回值
									maxBalance =
											TextUtils.isEmpty((CharSequence) ((HashMap) responceXmlBean.getResults().get(0))
													.get("201103")) ? "0"
													: (String) ((HashMap) responceXmlBean.getResults().get(0))
															.get("201103");

									// 截位
									int money = (int) Double.parseDouble(maxBalance);

									// The raw string is compared and stored, but the display uses
									// the truncated integer. Example: "123.75" shows as "￥123",
									// while onSubmit still compares amounts against 123.75.
									if ("0".equals(maxBalance)) {
										moneyEdt.setHint("无余额，暂不可兑换");
									} else {
										moneyEdt.setHint("请输入兑换金额，最少兑换" + minMoney + "元");
									}

									balanceTv.setText("￥" + money);
								}
							}
						};

						listener.onResponse((XmlPullParser) response);
					}
				},
				new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						String code = error.getClass().getSimpleName();

						String message = HttpState.getHttpStateMap().get(code);

					}
				});

		MyApplication.getInstance().addToRequestQueue(client, TAG);
	}

	/**
	 * 展示电子券面值选择区域
	 */
	private void showEcardPopup() {
		// The popup is built on first use and reused afterwards. Its dismiss listener turns the
		// arrow back to the right-pointing icon.
		if (selectPopup == null) {
			selectPopup = new CouponSelectPopup(this, moneyList);
			selectPopup.setWidth(LayoutParams.MATCH_PARENT);
			
			selectPopup.setOnCouponSelectListener(this);
			
			selectPopup.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					drawIv.setImageResource(R.drawable.wopay_comm_content_right);
				}
			});
		}

		drawIv.setImageResource(R.drawable.wopay_comm_content_down);
		// Shown below ecardSelectView, shifted up by 5 pixels, with the arrow switched to the down
		// icon.
		selectPopup.showAsDropDown(ecardSelectView, 0, -5);
	};

	@Override
	public void onSelect(int moneyIndex) {
		// Writing the chosen value into tipTv makes it the amount that onSubmit validates and
		// exchangeCoupon sends.
		tipTv.setText(moneyList.get(moneyIndex).getMoney());
		ecardMoneyTv.setText(moneyList.get(moneyIndex).getMoney());
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. Submit checks the network first and, when offline, returns
		// without reaching super.onClick. Every other path falls through to super.onClick.
		if (v.getId() == R.id.wopay_coupon_exchange_submitBtn) {

			if (!AndroidTools.isNetworkConnected(this)) {
				showToast(getString(R.string.no_network));
				return;
			}

			onSubmit();// 提交兑换
		} else if (v.getId() == R.id.wopay_coupon_exchange_ecard_select) {
			showEcardPopup();
		} else if (v.getId() == R.id.wopay_coupon_exchange_productName_tv) {
			startActivity(new Intent(this, CouponECardActivity.class));
		} else if (v.getId() == R.id.wopay_coupon_exchange_ecard_refresh) {
			// The animation starts, loadData reloads the screen synchronously, and the animation
			// is then cancelled.
			startRefreshAnimation();
			loadData();
			stopRefreshAnimation();
		}

		super.onClick(v);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate. Cancelling the timer and the TAG requests stops
		// any further poll or callback once the screen is gone.
		unregisterReceiver(textChangeReceiver);

		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

		MyApplication.instance.cancelRequests(TAG);

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one right after onCreate, so the balance shown
		// and maxBalance are refreshed whenever the user returns.
		super.onResume();
		queryBalance();
	}
}
