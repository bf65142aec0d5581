/*
 * Stacks a prompt naming loginId, a secure password field capped at 24 characters, and confirm and
 * cancel buttons in the StyledDialog column. The confirm handler reads the listener at click time,
 * so setOnPasswordListener may be called after construction. Confirm leaves the dialog open; only
 * cancel dismisses it.
 */
package com.unicom.wopay.usermerge.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import cn.ltzf.passguard.LTPassGuardEdit;

/**
 * 输入被归并账户的支付密码(安全键盘)，确定后交给 OnPasswordListener
 */
public class PasswordDialog extends StyledDialog {
	private OnPasswordListener listener;
	private final LTPassGuardEdit passwordEdit;

	public interface OnPasswordListener {
		void onPasswordEntered(String password);
	}

	public PasswordDialog(Context context, int theme, int anim, int gravity, int yOffset, boolean cancelable, String loginId) {
		super(context, theme, anim, gravity, yOffset, cancelable);
		addText("请输入账户 " + loginId + " 的支付密码", 16, Color.BLACK);
		passwordEdit = new LTPassGuardEdit(context, null);
		passwordEdit.setMaxLength(24);
		passwordEdit.initPassGuardKeyBoard();
		content.addView(passwordEdit);
		addButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens on confirm unless getOutput3() is positive and a listener is
				// set; getOutput2() is what the listener receives.
				if (passwordEdit.getOutput3() > 0 && listener != null) {
					listener.onPasswordEntered(passwordEdit.getOutput2());
				}
			}
		});
		addButton("取消", dismissOnClick);
	}

	public void setOnPasswordListener(OnPasswordListener listener) {
		this.listener = listener;
	}
}
