/*
 * STAND-IN for the PassGuard secure keyboard library (cn.ltzf.passguard.LTPassGuardEdit), which no registry
 * serves and whose native part can't be had. An EditText that takes the typed password (through the system
 * input instead of the vendor's own keyboard) and gives it out only in the forms the wallet reads:
 *   getOutput1()  the password encrypted with the cipher key the server handed out (MM10 201101),
 *   getOutput2()  MD5 hex of the password (to compare two fields, and as the login password),
 *   getOutput3()  the length,
 *   getOutput4()  MD5 hex of the password, encrypted with the cipher key,
 *   getPassLevel() {number of character kinds (digits, letters, symbols), length}.
 * Encryption: AES/ECB/PKCS5Padding, key = first 16 bytes of SHA-256(cipher key), Base64 (NO_WRAP).
 * setLicense keeps the string only: this stand-in verifies no licence and makes none.
 */
package cn.ltzf.passguard;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LTPassGuardEdit extends EditText {
	private static String license = "";
	private String inputRegex, matchRegex;
	private String cipherKey = "";
	private boolean encrypt = true;
	private boolean showing;
	private int maxLength = Integer.MAX_VALUE;
	private LTdoAction showAction, hideAction;

	public LTPassGuardEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	public static void setLicense(String lic) {
		license = lic;
	}

	public void initPassGuardKeyBoard() {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StartPassGuardKeyBoard();
			}
		});
	}

	public void setInputRegex(String regex) {
		inputRegex = regex;
	}

	public void setMatchRegex(String regex) {
		matchRegex = regex;
	}

	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	/**
	 * This and the other empty setters (reorder, watch outside, always show, scroll view) do
	 * nothing in this stub, while the real library uses them to set up its own keyboard.
	 */
	public void setButtonPress(boolean press) {
	}

	public void setButtonPressAnim(boolean anim) {
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		setFilters(new android.text.InputFilter[] { new android.text.InputFilter.LengthFilter(maxLength) });
	}

	public void setCipherKey(String key) {
		cipherKey = key == null ? "" : key;
	}

	public void setReorder(int reorder) {
	}

	public void setWatchOutside(boolean watch) {
	}

	public void useNumberPad(boolean numberPad) {
		setInputType(numberPad ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
				: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	public void EditTextAlwaysShow(boolean show) {
	}

	public void needScrollView(boolean need) {
	}

	public void setScrollView(View view) {
	}

	public void setKeyBoardShowAction(LTdoAction action) {
		showAction = action;
	}

	public void setKeyBoardHideAction(LTdoAction action) {
		hideAction = action;
	}

	/**
	 * Shows nothing itself: it only focuses the field and runs the show action once until stopped,
	 * whereas the real library opens its own keyboard here.
	 */
	public void StartPassGuardKeyBoard() {
		requestFocus();
		if (!showing) {
			showing = true;
			if (showAction != null) showAction.doActionFunction();
		}
	}

	public void StopPassGuardKeyBoard() {
		if (showing) {
			showing = false;
			if (hideAction != null) hideAction.doActionFunction();
		}
	}

	public boolean isKeyBoardShowing() {
		return showing;
	}

	/** 输入是否符合 setMatchRegex 的规则 */
	public boolean checkMatch() {
		String text = plain();
		return matchRegex == null || text.matches(matchRegex);
	}

	public void clear() {
		setText("");
	}

	public void destory() {
		StopPassGuardKeyBoard();
		clear();
	}

	private String plain() {
		String text = getText() == null ? "" : getText().toString();
		return inputRegex == null || text.isEmpty() || text.matches(inputRegex) ? text : "";
	}

	public String getOutput1() {
		return encrypt ? encrypt(plain()) : plain();
	}

	public String getOutput2() {
		return md5(plain());
	}

	public int getOutput3() {
		return Math.min(plain().length(), maxLength);
	}

	public String getOutput4() {
		return encrypt(md5(plain()));
	}

	public int[] getPassLevel() {
		String text = plain();
		int kinds = 0;
		if (text.matches(".*\\d.*")) kinds++;
		if (text.matches(".*[A-Za-z].*")) kinds++;
		if (text.matches(".*[^A-Za-z0-9].*")) kinds++;
		return new int[] { kinds, text.length() };
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	private String encrypt(String s) {
		try {
			byte[] key = MessageDigest.getInstance("SHA-256").digest(cipherKey.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"));
			return Base64.encodeToString(cipher.doFinal(s.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
