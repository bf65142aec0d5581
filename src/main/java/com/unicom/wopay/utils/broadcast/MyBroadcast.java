/*
 * Sends app-wide Android broadcasts whose actions are the string constants declared here. Each
 * sender builds an Intent for one action, adds at most two extras under fixed keys, and calls
 * Context.sendBroadcast. Receivers must match both the action and the exact extra key names used
 * here. The GPS and question senders each send a second textChange broadcast right after their
 * own.
 */
package com.unicom.wopay.utils.broadcast;

import android.content.Context;
import android.content.Intent;

import com.unicom.wopay.utils.MyLog;

/**
 * 广播工具类
 */
public class MyBroadcast {
	/**
	 * Tag for the MyLog entries written by most senders.
	 */
	private static final String TAG = MyBroadcast.class.getSimpleName();
	public static final String BROADCASTFLAG_WITHDRAWNEWACTIVITY = "com.unicom.wopay.recharge.ui.withdrawnewactivity.broadcast";
	/**
	 * The platform's connectivity action string. No method here sends it, so it serves only as a
	 * value for receivers' intent filters.
	 */
	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	public static final String RefreshUserInfo = "com.unicom.wopay.utils.broadcast.refreshuserinfo";
	public static final String loginOut = "com.unicom.wopay.utils.broadcast.loginOut";
	public static final String loginSuccess = "com.unicom.wopay.utils.broadcast.loginSuccess";
	public static final String loginVerify = "com.unicom.wopay.utils.broadcast.loginVerify";
	public static final String programExit = "com.unicom.wopay.utils.broadcast.programExit";
	public static final String textChange = "com.unicom.wopay.utils.broadcast.textChange";
	public static final String closegestrue = "com.unicom.wopay.utils.broadcast.closegestrue";
	public static final String passVerifyClose = "com.unicom.wopay.utils.broadcast.passVerifyClose";
	public static final String passVerifySuccess = "com.unicom.wopay.utils.broadcast.passVerifySuccess";
	public static final String securityPassSuccess = "com.unicom.wopay.utils.broadcast.securityPassSuccess";
	public static final String riskStep = "com.unicom.wopay.utils.broadcast.riskStep";
	public static final String menuRefesh = "com.unicom.wopay.utils.broadcast.menuRefesh";
	public static final String relogin = "com.unicom.wopay.utils.broadcast.relogin";
	/**
	 * From here on, the list-selection actions carry an int position or a code and name as extras,
	 * keyed differently per method.
	 */
	public static final String mainSelect = "com.unicom.wopay.utils.broadcast.main"; 										//主页tab选择
	public static final String bankListChoice = "com.unicom.wopay.utils.broadcast.bankListChoice"; 							//银行卡列表选择
	public static final String identificationBankListChoice = "com.unicom.wopay.utils.broadcast.identificationBankListChoice";	//实名银行卡列表选择
	public static final String managerBankListChoice = "com.unicom.wopay.utils.broadcast.managerBankListChoice"; 			//银行卡管理列表选择
	public static final String rechargeBankListChoice = "com.unicom.wopay.utils.broadcast.rechargeBankListChoice"; 			//充值银行卡列表选择
	public static final String bankListChoice2 = "com.unicom.wopay.utils.broadcast.bankListChoice2"; 						//银行卡列表选择
	public static final String fundBankListChoice = "com.unicom.wopay.utils.broadcast.fundBankListChoice";					//资金银行卡列表选择
	public static final String gpsChoice = "com.unicom.wopay.utils.broadcast.gpsChoice";										//地区列表选择
	public static final String questionChoice = "com.unicom.wopay.utils.broadcast.questionChoice";							//密保问题列表选择
	public static final String userSelect = "com.unicom.wopay.utils.broadcast.user"; 										//用户列表选择

	/**
	 * 关闭手势
	 */
	public static void closeGestrue(Context context) {
		// The action is closegestrue and the intent has no extras, whatever the log text says.
		MyLog.e(TAG, "sendProgramExitBroadcast");
		Intent intent = new Intent(closegestrue);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 银行卡列表
	 */
	public static void sendBankListChoiceBroadcast(Context mContext, int location) {
		Intent intent = new Intent(bankListChoice);
		// bankListChoice and bankListChoice2 both use the extra key wopay_bank_position, so
		// receivers tell the two apart only by action.
		intent.putExtra("wopay_bank_position", location);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 银行卡列表2
	 */
	public static void sendBankListChoiceBroadcast2(Context mContext, int location) {
		Intent intent = new Intent(bankListChoice2);
		intent.putExtra("wopay_bank_position", location);
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * 资金银行卡列表
	 */
	public static void sendFundBankListChoiceBroadcast(Context mContext, int location){
		Intent intent = new Intent(fundBankListChoice);
		// Uses the same extra key as sendIdentificationBankListChoiceBroadcast, so the action is
		// the only thing that separates the two.
		intent.putExtra("identification_wopay_bank_position", location);
		mContext.sendBroadcast(intent);
	}


	
	/**
	 * 地区列表选择
	 */
	public static void sendGPSChoiceBroadcast(Context context,
			String provinceCode, String provinceName) {
		MyLog.e(TAG, "sendGPSChoiceBroadcast");
		Intent intent = new Intent(gpsChoice);
		// Both strings are put as given, and putExtra accepts null values.
		intent.putExtra("provinceCode", provinceCode);
		intent.putExtra("provinceName", provinceName);
		context.sendBroadcast(intent);
		// The selection broadcast goes out first, then a separate textChange broadcast with no
		// extras.
		sendTextChangeBroadcast(context);
	}
	
	/**
	 * 实名银行卡列表选择
	 */
	public static void sendIdentificationBankListChoiceBroadcast(Context mContext, int location) {
		Intent intent = new Intent(identificationBankListChoice);
		// The receiver reads this int position under identification_wopay_bank_position.
		intent.putExtra("identification_wopay_bank_position", location);
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * 退出登录
	 */
	public static void sendLoginOutBroadcast(Context context) {
		MyLog.e(TAG, "sendLoginOutBroadcast");
		Intent intent = new Intent(loginOut);
		context.sendBroadcast(intent);
	}

	/**
	 * 登陆成功
	 */
	public static void sendLoginSuccessBroadcast(Context context) {
		MyLog.e(TAG, "sendLoginSuccessBroadcast");
		// A bare action with no extras, like the other login and exit signals.
		context.sendBroadcast(new Intent(loginSuccess));
	}

	/**
	 * 登陆验证
	 */
	public static void sendLoginVerifyBroadcast(Context context) {
		MyLog.e(TAG, "sendLoginVerifyBroadcast");
		context.sendBroadcast(new Intent(loginVerify));
	}
	
	/**
	 * 主页
	 */
	public static void sendMainSelectBroadcast(Context mContext, int location){
		Intent intent = new Intent(mainSelect);
		// Carries the index of the selected main-page tab.
		intent.putExtra("wopay_main_tab_selection", location);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 银行卡管理列表
	 */
	public static void sendManagerBankListChoiceBroadcast(Context mContext,int location) {
		Intent intent = new Intent(managerBankListChoice);
		// Its key differs from the other bank lists: manager_wopay_bank_position.
		intent.putExtra("manager_wopay_bank_position", location);
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * 菜单刷新
	 */
	public static void sendMenuRefeshBroadcast(Context context) {
		MyLog.e(TAG, "sendMenuRefeshBroadcast");
		context.sendBroadcast(new Intent(menuRefesh));
	}
	
	/**
	 * 密码验证关闭
	 */
	public static void sendPassVerifyCloseBroadcast(Context context) {
		MyLog.e(TAG, "sendPassVerifyCloseBroadcast");
		Intent intent = new Intent(passVerifyClose);
		context.sendBroadcast(intent);
	}

	/**
	 * 密码验证成功
	 */
	public static void sendPassVerifySuccessBroadcast(Context context) {
		MyLog.e(TAG, "sendPassVerifySuccessBroadcast");
		Intent intent = new Intent(passVerifySuccess);
		context.sendBroadcast(intent);
	}

	/**
	 * 程序退出
	 */
	public static void sendProgramExitBroadcast(Context context) {
		MyLog.e(TAG, "sendProgramExitBroadcast");
		Intent intent = new Intent(programExit);
		context.sendBroadcast(intent);
	}

	/**
	 * 问题选择
	 */
	public static void sendQuestionChoiceBroadcast(Context context, String questionNum,String question) {
		MyLog.e(TAG, "sendQuestionChoiceBroadcast");
		Intent intent = new Intent(questionChoice);
		// questionNum is sent as a String, not an int.
		intent.putExtra("questionNum", questionNum);
		intent.putExtra("question", question);
		context.sendBroadcast(intent);
		// As with the GPS choice, a textChange broadcast follows the selection broadcast.
		sendTextChangeBroadcast(context);
	}
	
	/**
	 * 重新登录
	 */
	public static void sendReLoginBroadcast(Context context) {
		MyLog.e(TAG, "sendReLoginBroadcast");
		Intent intent = new Intent(relogin);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 充值银行卡列表
	 */
	public static void sendRechargeBankListChoiceBroadcast(Context mContext, int location) {
		Intent intent = new Intent(rechargeBankListChoice);
		intent.putExtra("recharge_wopay_bank_position", location);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 个人信息刷新
	 */
	public static void sendRefreshUserInfoBroadcast(Context context) {
		MyLog.e(TAG, "sendRefreshUserInfoBroadcast");
		context.sendBroadcast(new Intent(RefreshUserInfo));
	}
	
	/**
	 * 风险步骤
	 */
	public static void sendRiskStepBroadcast(Context context) {
		// Unlike most senders, this one writes no log entry.
		Intent intent = new Intent(riskStep);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 安全密码成功
	 */
	public static void sendSecurityPassSuccessBroadcast(Context context) {
		MyLog.e(TAG, "sendSecurityPassSuccessBroadcast");
		Intent intent = new Intent(securityPassSuccess);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 文本变化
	 */
	public static void sendTextChangeBroadcast(Context context) {
		MyLog.e(TAG, "sendTextChangeBroadcast");
		Intent intent = new Intent(textChange);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 用户列表选择
	 */
	public static void sendUserSelectBroadcast(Context mContext, int location){
		Intent intent = new Intent(userSelect);
		// Position of the chosen user under wopay_transfer_user_selection.
		intent.putExtra("wopay_transfer_user_selection", location);
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * 提现
	 */
	public static void sendWithdrawBroadcast(Context mContext) {
		// Uses the action BROADCASTFLAG_WITHDRAWNEWACTIVITY and sends no extras.
		Intent intent = new Intent(BROADCASTFLAG_WITHDRAWNEWACTIVITY);
		mContext.sendBroadcast(intent);
	}
	
}
