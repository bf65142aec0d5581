/*
 * Shows the details of one coupon transaction taken from the intent extra "couponbean": amount,
 * type, payment method, serial number, shop, a fixed success state and the date. onCreate binds
 * the views and then fills them, and codes that are not recognised appear as empty text.
 */
package com.unicom.wopay.coupons.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.coupons.bean.CouponBean;
import com.unicom.wopay.utils.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponPaySucessActivity extends BaseActivity {

	private TextView moneyTv;
	private TextView typeTv;
	private TextView methodTv;
	private TextView numTv;
	private TextView shopTv;
	private TextView stateTv;
	private TextView dateTv;

	/**
	 * "1" and "DZQ" give the same label. Any other value, null included, gives an empty string.
	 */
	private String mapCouponMode(String str) {
		if ("1".equals(str)) {
			return "消费";
		} else if ("2".equals(str)) {
			return "撤销";
		} else if ("3".equals(str)) {
			return "退款";
		} else if ("DZQ".equals(str)) {
			return "消费";
		}
		return "";
	}

	private void initViews() {
		initTitleBar("交易详情");
		moneyTv = (TextView) findViewById(R.id.wopay_coupon_pay_sucess_moneyTv);
		typeTv = (TextView) findViewById(R.id.wopay_coupon_pay_sucess_typeTv);
		methodTv = (TextView) findViewById(R.id.wopay_coupon_pay_sucess_methodTv);
		numTv = (TextView) findViewById(R.id.wopay_coupon_pay_sucess_numTv);
		shopTv = (TextView) findViewById(R.id.wopay_coupon_pay_sucess_shopTv);
		stateTv = (TextView) findViewById(R.id.wopay_coupon_pay_sucess_stateTv);
		dateTv = (TextView) findViewById(R.id.wopay_coupon_pay_sucess_dateTv);
	}

	/**
	 * Only "00" to "03" are mapped; anything else shows as empty.
	 */
	private String mapCouponPayMode(String str) {
		if ("00".equals(str)) {
			return "短信随机码支付";
		} else if ("01".equals(str)) {
			return "联通电子券";
		} else if ("02".equals(str)) {
			return "NFC刷卡支付";
		} else if ("03".equals(str)) {
			return "电子券兑换";
		}
		return "";
	}

	private void showDetail() {
		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, so this screen needs the
		// "couponbean" extra to open.
		CouponBean con = (CouponBean) bundle.getSerializable("couponbean");
		// 金额
		float amout = Float.parseFloat(con.getAmount());
		moneyTv.setText("￥" + Tools.toTwoPointNum("" + amout / 100));

		// 类型:消费撤销退款
		typeTv.setText(mapCouponMode(con.getTradeType()));

		// 交易方式

		methodTv.setText(mapCouponPayMode(con.getPayMethod()));
		// 交易流水号

		numTv.setText(con.getSerialNo());
		// 商家名称

		shopTv.setText(con.getShopName());
		// 交易状态
		stateTv.setText("交易成功");
		// 交易日期
		String old = con.getTradeDate() + con.getTradeTime();
		// Expects an 8-digit date followed by a 6-digit time; if parsing fails, the date text is
		// left empty.
		SimpleDateFormat oldFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date oldDate;
		try {
			oldDate = oldFormat.parse(old);

			SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			old = newFormat.format(oldDate);

		} catch (ParseException e) {
			e.printStackTrace();
			old = "";
		}
		dateTv.setText(old);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wopay_coupon_pay_sucess);
		initViews();
		showDetail();
	}

}
