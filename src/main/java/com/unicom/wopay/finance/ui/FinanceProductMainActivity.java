/*
 * Shows the finance product list in a pull-to-refresh list, loading products page by page over XML
 * POST requests and, for logged-in users, fetching bonus info after each product page arrives.
 * Each page that returns rows is merged into allProducts, and then displayProducts, the list the
 * adapter draws, is rebuilt with one chosen entry moved to the front and flagged isTop. onResume
 * and a finished pull-down both clear the state and start again from page 1. Reaching the last
 * visible row requests the next page while pageNo is at most totalPageNo. The error layout also
 * works as a retry button.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.adapter.FinanceProductAdapter;
import com.unicom.wopay.finance.bean.BonusInfo;
import com.unicom.wopay.finance.bean.FinanceProductInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.Constants;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FinanceProductMainActivity extends BaseExActivity {
	private static final String TAG = FinanceProductMainActivity.class.getSimpleName();
	
	PullToRefreshListView listView;
	FinanceProductAdapter adapter;
	LinearLayout errorLayout;
	
	/**
	 * Holds the rows of every page loaded since the last reset, in arrival order, with the small
	 * fund entry placed inside by its own rule; it is the source each rebuild of displayProducts
	 * copies from.
	 */
	ArrayList<FinanceProductInfo> allProducts=new ArrayList<FinanceProductInfo>();
	/**
	 * Set only when displayProducts is rebuilt; the total-assets branch in loadProducts declares a
	 * local of the same name, so that branch does not touch this field.
	 */
	FinanceProductInfo topProduct;
	/**
	 * The same instance is handed to the adapter in onCreate, so clearing or refilling it and then
	 * calling notifyDataSetChanged is what changes the screen.
	 */
	ArrayList<FinanceProductInfo> displayProducts=new ArrayList<FinanceProductInfo>();
	
	/**
	 * Set when the user pulls past the refresh threshold and consumed on the next RESET state, so
	 * a RESET that follows no pull does not reload.
	 */
	boolean isRefreshing=false;
	/**
	 * Next page to request, starting at 1; it advances only after a page that returns rows, so a
	 * failed page is requested again on the next scroll or retry.
	 */
	int pageNo=1;
	/**
	 * Sent as a string in the request XML, so each request asks for up to five rows.
	 */
	private static String pageSize="5";
	/**
	 * Taken from the row with key 501101. For example, with totalPageNo 3, pages 1 to 3 load as
	 * the user scrolls, pageNo then becomes 4 and further scrolling requests nothing.
	 */
	int totalPageNo=1;
	
	/**
	 * Requests page pageNo and merges its rows into allProducts, so earlier pages stay.
	 * displayProducts is rebuilt only from a page that loads; a failed or empty page leaves it as shown.
	 */
	private void loadProducts(){
		showLoadingDialog();

		String url=RequestUrlBuild.GetXML_CXA01(this);
		String xmlInfo=RequestXmlBuild.GetXML_CXA01(this, prefs.getUserNumber(), Integer.toString(pageNo), pageSize);
		XMLHttpClient request=new XMLHttpClient(this, Request.Method.POST, url, xmlInfo, new Response.Listener<XmlPullParser>() {
			@Override
			public void onResponse(final XmlPullParser response) {
				closeLoadingDialog();
				if(prefs.getIsLogin()){
					// The bonus request is sent again for every product page that gets a response,
					// and it runs alongside the parsing below.
					loadBonus();
				}
				ResponceXmlBean responceXmlBean=ResponceXmlAnalyze.analyzeXml3(response);
				if(responceXmlBean==null){  //解析失败
					errorLayout.setVisibility(View.VISIBLE);
					showToast(getResources().getString(R.string.wopay_finance_pull_to_retry));
				}else{
					if(!TextUtils.isEmpty(responceXmlBean.getResultcode())&&responceXmlBean.getResultcode().equals("0")){  //成功响应
						ArrayList<HashMap<String, String>> mList = responceXmlBean.getResults();
						if(mList!=null&&mList.size()>0){   //响应数据列表不为空，显示相关产品内容
							for(int i=0;i<mList.size();i++){
								HashMap<String, String> temp=mList.get(i);
								// The total-assets row is honoured only for logged-in users and
								// only on page 1, so a reload adds at most one such top entry; a
								// blank value is logged but not added.
								if(temp.containsKey("201101")&&prefs.getIsLogin()){
									if(pageNo==1){  //当页码为1，即第一次加载时，才加载总资产
										FinanceProductInfo topProduct=new FinanceProductInfo();
										String assetTotalAmountStr=temp.get("201101");
										topProduct.productTotalAmount=AmountFormatter.formatAmount(assetTotalAmountStr);
										topProduct.productType="";
										topProduct.isTop=true;
										if(!TextUtils.isEmpty(assetTotalAmountStr)){  //不增加总资产数量为空的项
											allProducts.add(topProduct);
										}
										MyLog.e(TAG, "totalAssets:"+assetTotalAmountStr);									
									}
								}else if(temp.containsKey("301101")){
									FinanceProductInfo productInfo=new FinanceProductInfo();
									productInfo.productType=temp.get("301101");
									productInfo.productId=temp.get("301102");
									productInfo.productName=temp.get("301103");
									productInfo.productRevenue=temp.get("301104");
									productInfo.productYeild=AmountFormatter.formatYield(temp.get("301105"));
									productInfo.productBeginDate=temp.get("301106");
									productInfo.productFinishDate=temp.get("301107");
									productInfo.productDueTime=temp.get("301108");
									productInfo.productStartDate=temp.get("301109");
									productInfo.productEndDate=temp.get("301110");
									productInfo.productAvailableAmount=AmountFormatter.formatAmount(temp.get("301111"));
									productInfo.productTotalAmount=AmountFormatter.formatAmount(temp.get("301112"));
									productInfo.productStatus=temp.get("301113");
									productInfo.productSaleStatus=temp.get("301114");
									productInfo.productLeastAmount=AmountFormatter.formatAmount(temp.get("301116"));
									productInfo.productStepAmount=AmountFormatter.formatAmount(temp.get("301117"));
									productInfo.productDetail=temp.get("301118");
									productInfo.productProtocol=temp.get("301119");
									productInfo.productIsNeedCode=temp.get("301120");
									productInfo.productInvitationCode=temp.get("301121");
									productInfo.productProtocol2=temp.get("301122");
									productInfo.productFastProtocol=temp.get("301123");
									allProducts.add(productInfo);
								}else if(temp.containsKey("401101")){  //小额基金产品
									
									// Drops earlier entries of type 002 before the new small fund
									// row is inserted.
									for(int j=0;j<allProducts.size();j++){
										if(!TextUtils.isEmpty(allProducts.get(j).productType)){
											if(allProducts.get(j).productType.equals("002")){
												allProducts.remove(j);
											}
										}
									}
									
									FinanceProductInfo productInfo=new FinanceProductInfo();
									productInfo.productType="002";
									productInfo.productId=temp.get("401101");
									productInfo.productName=temp.get("401102");
									productInfo.productYeild=AmountFormatter.formatFundYield(temp.get("401103"));
									productInfo.productBeginDate=temp.get("401104");
									productInfo.productTotalAmount=temp.get("401105");
									// These protocol values are stored in static fields of
									// Constants, so they are visible to the rest of the app, not
									// just this list.
									Constants.protocolInvest=temp.get("401107");
									Constants.protocolRedeem=temp.get("401108");
									Constants.protocolLittelFund=temp.get("401109");
									Constants.protocolKJ=temp.get("401110");
									boolean isAdded=false;
									// Inserts the fund before the first non-top product whose
									// status is "0", or whose sale status is neither UNOPEN nor
									// ONSALE. For example, in [top, A(status 1, ONSALE), B(status
									// 0)] the fund lands at index 2, just before B. If no product
									// matches, it is appended at the end.
									for(int j=0;j<allProducts.size();j++){
										if(!allProducts.get(j).isTop){
											MyLog.e(TAG, "productNameAA1:"+allProducts.get(j).productName);
											if(allProducts.get(j).productStatus.equals("0")){
												allProducts.add(j, productInfo);
												MyLog.e(TAG, "productNameAA2:"+allProducts.get(j).productName);
												isAdded=true;
												break;												
											}else{
												if(!(allProducts.get(j).productSaleStatus.equals("UNOPEN")||allProducts.get(j).productSaleStatus.equals("ONSALE"))){
													MyLog.e(TAG, "productNameAA4:"+allProducts.get(j).productName);
													allProducts.add(j, productInfo);
													isAdded=true;
													break;
												}else{
													MyLog.e(TAG, "productNameAA3:"+allProducts.get(j).productName);
												}
											}
										}
									}
									if(!isAdded){
										allProducts.add(productInfo);
									}
									for(int j=0;j<allProducts.size();j++){
										MyLog.e(TAG, "productNameAA:"+allProducts.get(j).productName);
									}
								}else if(temp.containsKey("501101")){
									totalPageNo=Integer.parseInt(temp.get("501101"));
									MyLog.e(TAG, "totalPageNo:"+totalPageNo);
								}
							}							
							// When logged out there is no total-assets entry, so a product is
							// promoted instead. If none matches, position stays 0 and the first
							// entry is promoted. For example, in [fund 002, X(status 0), Y(status
							// 1, sale 01)] Y is promoted and the list shows [Y, fund, X].
							if(!prefs.getIsLogin()){  //未登录
								/**
								 * 循环,找出排在第一的非小额基金、状态为1且销售状态为01或02的产品。
								 */
								int position=0;
								for(int i=0;i<allProducts.size();i++){
									MyLog.e(TAG, "productName:"+allProducts.get(i).productName);
									if(!allProducts.get(i).productType.equals("002")&&allProducts.get(i).productStatus.equals("1")&&(allProducts.get(i).productSaleStatus.equals("01")||allProducts.get(i).productSaleStatus.equals("02"))){
										position=i;
										break;
									}
								}
								// The promoted entry is taken out at its old index and put at the
								// front, so it appears once. The copy in allProducts keeps its
								// isTop flag for later rebuilds.
								topProduct=allProducts.get(position);
								topProduct.isTop=true;
								displayProducts.clear();
								displayProducts.addAll(allProducts);
								displayProducts.remove(position);
								displayProducts.add(0, topProduct);
							}else{
								// When logged in, the entry already flagged isTop (the
								// total-assets row) goes to the front; without one, index 0 is
								// used.
								int position=0;
								for(int i=0;i<allProducts.size();i++){
									if(allProducts.get(i).isTop){
										position=i;
										break;
									}
								}
								topProduct=allProducts.get(position);
								topProduct.isTop=true;
								displayProducts.clear();
								displayProducts.addAll(allProducts);
								displayProducts.remove(position);
								displayProducts.add(0, topProduct);
							}
							errorLayout.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
							// Advanced only here, after rows were merged and shown, so the next
							// scroll asks for the following page.
							pageNo++;
						}else{ //响应数据列表为空
							// An empty list with a reason only shows a toast that includes the
							// reason; without a reason the error layout is shown as well. The
							// non-success branch below handles the two cases the other way round.
							String finance_error_text_carry_out=getResources().getString(R.string.wopay_finance_pull_to_retry);
							if(!TextUtils.isEmpty(responceXmlBean.getReason())){
								finance_error_text_carry_out=responceXmlBean.getReason();
								showToast(MessageFormat.format(getResources().getString(R.string.wopay_finance_pull_to_retry2), finance_error_text_carry_out));
							}else{
								errorLayout.setVisibility(View.VISIBLE);
								showToast(finance_error_text_carry_out);
							}
						}
					}else{  //非成功响应
						String finance_error_text_carry_out=getResources().getString(R.string.wopay_finance_pull_to_retry);
						if(!TextUtils.isEmpty(responceXmlBean.getReason())){
							finance_error_text_carry_out= responceXmlBean.getReason();
							errorLayout.setVisibility(View.VISIBLE);
							showToast(MessageFormat.format(getResources().getString(R.string.wopay_finance_pull_to_retry2), finance_error_text_carry_out));
						}else{
							showToast(finance_error_text_carry_out);
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the page number is left unchanged, so tapping the error
				// layout or scrolling again requests the same page.
				closeLoadingDialog();
				
				errorLayout.setVisibility(View.VISIBLE);
			}
		});
		// Requests are queued under TAG, so they can be found in the queue by this activity's
		// name.
		MyApplication.getInstance().addToRequestQueue(request, TAG);
		
	}
	
	/**
	 * Fetches the user's bonus and hands it to the adapter. The bonus is cleared first, so a
	 * failed or empty response leaves the adapter with no bonus, and each path ends with
	 * notifyDataSetChanged. Only the first result row is used.
	 */
	private void loadBonus() {
		
		adapter.setBonusInfo(null);
		
		String url=RequestUrlBuild.GetURL_CXHB01(this);
		// Spaces are stripped from the stored mobile number before it goes into the request XML.
		String xmlInfo=RequestXmlBuild.GetXML_CXHB01(this, prefs.getUserNumber(),prefs.getMobile().replace(" ", ""));
		XMLHttpClient request=new XMLHttpClient(this, Request.Method.POST, url, xmlInfo, new Response.Listener<XmlPullParser>() {
			@Override
			public void onResponse(XmlPullParser response) {
				// Also closes the loading dialog, since this response can arrive after the product
				// response that triggered it.
				closeLoadingDialog();
				ResponceXmlBean responceXmlBean=ResponceXmlAnalyze.analyzeXml(response);
				if(responceXmlBean==null){
					adapter.notifyDataSetChanged();
				}else{
					if(!TextUtils.isEmpty(responceXmlBean.getResultcode())&&responceXmlBean.getResultcode().equals("0")){  //成功
						ArrayList<HashMap<String, String>> mList = responceXmlBean.getResults();
							
						if(mList!=null&&mList.size()>0){
							HashMap<String, String> temp = mList.get(0);
							BonusInfo bonusInfo=new BonusInfo();
							bonusInfo.bonusId=temp.get("201101");
							bonusInfo.bonusName=temp.get("201102");
							bonusInfo.bonusAmount=temp.get("201103");
							
							adapter.setBonusInfo(bonusInfo);
							adapter.notifyDataSetChanged();
						}
					}else{
						String finance_error_text_carry_out=getResources().getString(R.string.wopay_finance_server_is_too_busy);
						if(!TextUtils.isEmpty(responceXmlBean.getReason())){
							finance_error_text_carry_out=responceXmlBean.getReason();
						}
						adapter.notifyDataSetChanged();
					}
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {
				closeLoadingDialog();
				// The simple class name of the Volley error is looked up in the HttpState map, and
				// the result is only logged.
				String state=error.getClass().getSimpleName();
				String errorMsg=HttpState.getHttpStateMap().get(state);
				MyLog.e(TAG, "state:"+state+"==="+"errorMsg:"+errorMsg);
				adapter.notifyDataSetChanged();
			}
		});
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_finance_main_ex);
		super.onCreate(savedInstanceState);
		
		initHeader(R.string.wopay_finance_title_supermarket);
		errorLayout = (LinearLayout) findViewById(R.id.wopay_finance_errorLl);
		errorLayout.setOnClickListener(this);
		
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter is built over displayProducts itself, not over a copy.
		adapter = new FinanceProductAdapter(this, displayProducts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one higher than displayProducts indexes, so position-1 maps
				// back to the list. A nameless entry in the first row is the total-assets entry
				// and opens the assets screen with every loaded product.
				if(TextUtils.isEmpty(displayProducts.get(position-1).productName)&&position==1){
					Intent intent=new Intent(FinanceProductMainActivity.this,FinanceMyAssetsActivity.class);
					intent.putExtra("product", allProducts);
					startActivity(intent);
				}else if(!displayProducts.get(position-1).productName.equals(getResources().getString(R.string.wopay_finance_little_fund))){
					Intent intent=new Intent(FinanceProductMainActivity.this,FinanceProductDetailActivity.class);
					intent.putExtra("productCode", displayProducts.get(position-1).productId);
					intent.putExtra("totalPage", totalPageNo);
					if(!prefs.getIsLogin()){
						MyApplication.fProductInfo=displayProducts.get(position-1);
					}else{
						startActivity(intent);
					}
				}
			}
		});
		
		// Replaces the BOTH mode set above, so only pulling down from the top triggers a refresh.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// A RESET after a pull restarts from page 1. displayProducts is not cleared, so
				// the old rows stay on screen until the new page arrives.
				if(state==PullToRefreshBase.State.RESET){
					MyLog.e(TAG, "onPullEvent state RESET");
					if(isRefreshing){
						pageNo = 1;
						allProducts.clear();   //下拉刷新时从第一页重新加载，清空已有产品
						loadProducts();
					}
					isRefreshing=false;
				}else if(state==PullToRefreshBase.State.PULL_TO_REFRESH){
					MyLog.e(TAG, "onPullEvent state PULL_TO_REFRESH");
					isRefreshing=true;
				}else if(state==PullToRefreshBase.State.OVERSCROLLING){
					MyLog.e(TAG, "onPullEvent state OVERSCROLLING");
				}
				
			}
		});
		
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				MyLog.e(TAG, "pageNo="+Integer.toString(pageNo)+";totalPageNo="+Integer.toString(totalPageNo));
				// Runs each time the last row comes into view, so with pageNo at most totalPageNo
				// a new request is sent on every such event.
				if(pageNo<=totalPageNo){
					loadProducts();
				}
			}
		});
		
		// Only shows the error layout; the actual loading is started by onResume.
		if(!AndroidTools.isNetworkConnected(this)){
			errorLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStart() {
		MyLog.e(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
		// Every return to this screen, for example back from a detail screen, clears both lists
		// and reloads from page 1, so the rows always come fresh from the server.
		pageNo=1;  //进入该界面，页面数初始化
		displayProducts.clear();  //进入该界面，显示列表清空
		allProducts.clear();   //进入该界面，所有产品变量清空
		adapter.notifyDataSetChanged();
		loadProducts();
		super.onResume();
	}

	@Override
	protected void onPause() {
		MyLog.e(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		MyLog.e(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		closeLoadingDialog();
		super.onDestroy();
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		if(!AndroidTools.isNetworkConnected(this)){
			errorLayout.setVisibility(View.VISIBLE);
		}else if(v.getId()==R.id.wopay_finance_errorLl){
			// The retry keeps the current pageNo and fades the loading image over 500 ms, hiding
			// the error layout when the fade ends.
			loadProducts();
			AnimationSet animationSet=new AnimationSet(true);
			AlphaAnimation alphaAnimation=new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(500);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					errorLayout.setVisibility(View.GONE);
				}
			});
			animationSet.addAnimation(alphaAnimation);
			View loadingiV = findViewById(R.id.imageView1);
			loadingiV.startAnimation(animationSet);

			}
	}

}
