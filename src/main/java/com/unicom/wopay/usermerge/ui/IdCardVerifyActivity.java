/*
 * Screen where a user uploads the front and back photos of an ID card, plus its end date, for
 * real-name verification. The name and number come from the stored UserInfo, and the number is
 * shown masked. Tapping either image sets photoSide, then shows a one-time tip or a camera/gallery
 * chooser. The chosen picture returns through onActivityResult, and loadPhoto scales it,
 * JPEG-encodes it and Base64-encodes it into the field for that side. The end date is picked in a
 * date dialog or set to a fixed value by the agree box, and either enables submit, which posts
 * everything as one JSON request.
 */
package com.unicom.wopay.usermerge.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.account.model.UserInfo;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.finance.diy.CompatDatePickerDialog;
import com.unicom.wopay.finance.ui.FinanceWebViewActivity;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.AndroidUtil;
import com.unicom.wopay.utils.aes.Base64Coder;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.event.RefreshWebEvent;
import com.unicom.wopay.utils.listener.DataResponceListener;
import com.unicom.wopay.utils.net.NetWorkManager;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

public class IdCardVerifyActivity extends BaseActivity implements PhotoPickDialog.PhotoPickListener {

	private PhotoPickDialog photoPickDialog;

	private TextView realNameView;
	private TextView idCardView;
	private TextView datePickerView;
	private ImageView frontImageView;
	private ImageView backImageView;
	private View frontCheckMark;
	private View backCheckMark;
	private Button submitButton;

	private Bitmap pickedBitmap;

	/**
	 * Set to front or back by the image click before the picker opens; loadPhoto reads it later to
	 * choose which preview and Base64 field receive the picture.
	 */
	private String photoSide;

	private String imageDir = Environment.getExternalStorageDirectory() + "/wopay/image";
	private String wopayDir = Environment.getExternalStorageDirectory() + "/wopay";
	/**
	 * Kept across the camera round trip because the capture result gives back no path;
	 * onActivityResult rebuilds the path from imageDir and this name.
	 */
	private String photoFileName;

	private String realName;
	private String idCardNo;
	private String frontBase64;
	private String backBase64;
	/**
	 * Year, month and day digits with no separators; empty until a date is chosen or the agree box
	 * is checked, and sent as idCardEndDate.
	 */
	private String endDate = "";

	private CheckBox agreeCheckBox;
	/** 身份证图片认证状态 */
	private String photoStatus = "";

	private void initViews() {
		initTitleBar("实名认证");
		frontImageView = (ImageView) findViewById(R.id.wopay_usermerge_idcardverify_front_iv);
		backImageView = (ImageView) findViewById(R.id.wopay_usermerge_idcardverify_back_iv);
		realNameView = (TextView) findViewById(R.id.wopay_usermerge_realName_tv);
		idCardView = (TextView) findViewById(R.id.wopay_usermerge_idCard_tv);
		submitButton = (Button) findViewById(R.id.wopay_usermerge_idcardverify_submit_btn);
		frontCheckMark = findViewById(R.id.wopay_usermerge_idcardverify_right_front_iv);
		backCheckMark = findViewById(R.id.wopay_usermerge_idcardverify_right_back_iv);
		datePickerView = (TextView)findViewById(R.id.wopay_usermerge_idcardverify_datepicker_tv);
		agreeCheckBox = (CheckBox)findViewById(R.id.wopay_usermerge_idcardverify_agreeCbx);
		// 认证服务条款
		View ruleTextView = findViewById(R.id.wopay_usermerge_idcardverify_rule_tv);
		ruleTextView.setOnClickListener(this);
		// 勾选后有效期设为20991231
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking supplies the fixed end date and clears the picker label; unchecking
				// puts the prompt back and disables submit.
				if (isChecked) {
					endDate = "20991231";
					datePickerView.setText("");
					submitButton.setEnabled(true);
				} else {
					datePickerView.setText("请选择");
					submitButton.setEnabled(false);
				}
			}
		});
		submitButton.setOnClickListener(this);
		datePickerView.setOnClickListener(this);
		frontImageView.setOnClickListener(this);
		backImageView.setOnClickListener(this);
	}

	/**
	 * 加载用户信息
	 */
	private void loadUserInfo() {
		// 身份证图片认证状态
		photoStatus = getIntent().getStringExtra("idntifiedPhotoStatus");

		UserInfo userInfo = mPrefs.getUserInfo();
		realName = userInfo.getRealName();
		idCardNo = userInfo.getIdCardNo();
		realNameView.setText(realName);
		// Keeps the first five characters and the last one, with twelve asterisks between them;
		// for an 18-character number this covers exactly the twelve middle characters, so the
		// shown length stays 18.
		StringBuilder sb = new StringBuilder(idCardNo).replace(5, idCardNo.length()-1, "************");
		idCardView.setText(sb);
	}

	/** 加载图片 */
	private void loadPhoto(String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// AndroidUtil.getBitmap is given 1000 and 802 as size limits; the result is kept in a
			// field so onDestroy can recycle it.
			pickedBitmap = AndroidUtil.getBitmap(path, 1000, 802);
			// Quality 100 is the highest JPEG setting; the bytes are then Base64-encoded into the
			// string that the submit request carries.
			pickedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			char[] photoChar = Base64Coder.encode(out.toByteArray());
			String photoBase64 = new String(photoChar);
			if ("front".equals(photoSide)) {
				frontImageView.setImageBitmap(pickedBitmap);
				frontCheckMark.setVisibility(View.VISIBLE);
				frontBase64 = photoBase64;
			} else if ("back".equals(photoSide)) {
				backImageView.setImageBitmap(pickedBitmap);
				backCheckMark.setVisibility(View.VISIBLE);
				backBase64 = photoBase64;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void showTipDialog() {
		IdCardTipDialog dialog = new IdCardTipDialog(IdCardVerifyActivity.this,
				R.style.myCommonDimDialog, R.style.dialog_top_anim, Gravity.CENTER, -200,
				true);
		dialog.show();
	}

	/** 显示选图选择框 */
	private void showPhotoPicker() {
		// Built once and reused; the activity registers itself as the listener so that
		// onPhotoSourceSelected receives the choice.
		if (photoPickDialog == null) {
			photoPickDialog = new PhotoPickDialog(IdCardVerifyActivity.this,
					R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM,
					true);
			photoPickDialog.setPhotoPickListener(IdCardVerifyActivity.this);
		}
		photoPickDialog.show();
	}

	private void showDatePicker(){
		Calendar canlendar=Calendar .getInstance();
		final StringBuilder sb = new StringBuilder("");
		// Cleared on each opening, so endDate stays empty until a date is set in this dialog.
		endDate = "";
		CompatDatePickerDialog dateDialog=new CompatDatePickerDialog(IdCardVerifyActivity.this,new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				// DatePicker months are zero-based, so one is added; month and day are then
				// zero-padded to two digits, e.g. month index 2 and day 5 give 03 and 05 after the
				// year.
				monthOfYear = monthOfYear + 1;
				String dayOfMonthStr = dayOfMonth + "";
				String monthOfYearStr = monthOfYear + "";
				if (monthOfYear < 10) {
					monthOfYearStr = "0" + monthOfYear;
				}
				if (dayOfMonth < 10) {
					dayOfMonthStr = "0" + dayOfMonth;
				}
				endDate = year + monthOfYearStr + dayOfMonthStr;
				// sb lives for one opening of the dialog, and this check keeps the label from
				// repeating the same date if the callback fires again with it.
				if (!sb.toString().contains(endDate))
					sb.append(endDate);
				datePickerView.setText(sb);
				submitButton.setEnabled(true);
			}
		}, canlendar.get(Calendar.YEAR), canlendar.get(Calendar.MONTH),
				canlendar.get(Calendar.DAY_OF_MONTH), 1);
		dateDialog.setTitle("请选择日期");
		dateDialog.show();
	}

	/** 提交实名认证 */
	private void submitIdCard() {
		showLoadingDialog();
		String url = RequestUrlBuild.getUrl_PayFront(this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userNo", mPrefs.getUserInfo().getUserNo());
		map.put("loginNo", mPrefs.getUserInfo().getLoginNo());
		// Both images travel as Base64 text in frontAddr and backAddr; the nation is fixed and the
		// apply date is sent empty.
		map.put("frontAddr", frontBase64);
		map.put("backAddr", backBase64);
		map.put("idCardName", realName);
		map.put("idCardNo", idCardNo);
		map.put("idCardNation", "CHN");
		map.put("idCardApplyDate", "");
		map.put("idCardEndDate", endDate);

		new NetWorkManager(IdCardVerifyActivity.this,
				"account.idntifiedPhoto", url, map, "json",
				new DataResponceListener() {
					public void handleResponse(JSONModel response) {
						closeLoadingDialog();
						String code = response.getResultCode();
						String msg = response.getReason();
						// Result code 0 means success: a RefreshWebEvent goes to EventBus
						// subscribers, the next screen opens with flag 4, and this one closes. Any
						// other code shows the server's reason.
						if ("0".equals(code)) {
							response.getAppMap();
							EventBus.getDefault().post(new RefreshWebEvent());
							goActivitySetFlag(NameIdPromoteActivity.class, 4);
							IdCardVerifyActivity.this.finish();
						} else {
							showToast(msg);
						}
					}
					@Override
					public void onSuccess(Object response) {
						JSONModel model = (JSONModel) response;
						handleResponse(model);
					}
					@Override
					public void onFailed(String failed) {
						closeLoadingDialog();
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wopay_usermerge_idcardverify);
		initViews();
		loadUserInfo();
	}

	/**
	 * 选图结果监听
	 */
	@Override
	public void onPhotoSourceSelected(String type) {
		photoPickDialog.dismiss();
		if ("camera".equals(type)) {
			File dir = new File(wopayDir);
			// mkdir creates one level only, so the parent folder is made before the image folder
			// inside it.
			if (!dir.exists())
				dir.mkdir();
			File imageFolder = new File(imageDir);
			if (!imageFolder.exists())
				imageFolder.mkdir();
			// The current time in milliseconds gives each capture its own file name.
			photoFileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full picture to this file; request code 2001 marks a capture
			// and 2002 a gallery pick.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageDir
					+ "/" + photoFileName)));
			startActivityForResult(intent, 2001);
		} else if ("photo".equals(type)) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 2002);
		}
	}

	/**
	 * 相机、相册ActivityResult
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so cancelled picks are ignored and nothing changes.
		if (resultCode == -1) {
			switch (requestCode) {
				case 2001: // 相机
					loadPhoto(imageDir + "/" + photoFileName);
					break;
				case 2002: // 相册
					// Gallery results arrive as a content URI, which is turned into a file path so
					// that loadPhoto reads it the same way as a camera file.
					String mSelectedImgPath = AndroidUtil.getPhotoPathFromContentUri(
							IdCardVerifyActivity.this, data.getData());
					loadPhoto(mSelectedImgPath);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every click, including the terms link, is refused while offline.
		if (!AndroidTools.isNetworkConnected(this)) {
			showToast(getString(R.string.no_network));
			return;
		}
		if (v.getId() == R.id.wopay_usermerge_idcardverify_front_iv) {
			photoSide = "front";
			// While the tip flag is set, a tap shows the tip and clears the flag instead of
			// opening the picker, so the user taps again to choose a photo.
			if (mPrefs.isTipShow()) {
				showTipDialog();
				mPrefs.setTipShow(false);
			} else {
				showPhotoPicker();
			}
		} else if (v.getId() == R.id.wopay_usermerge_idcardverify_back_iv) {
			photoSide = "back";
			if (mPrefs.isTipShow()) {
				showTipDialog();
				mPrefs.setTipShow(false);
			} else {
				showPhotoPicker();
			}
		} else if (v.getId() == R.id.wopay_usermerge_idcardverify_submit_btn) {
			// Both sides must have been loaded before submitting; the end date is not checked
			// here.
			if (TextUtils.isEmpty(frontBase64) || TextUtils.isEmpty(backBase64)) {
				showToast("请先选择需要上传的身份证图片");
				return;
			}
			submitIdCard();
		} else if (v.getId() == R.id.wopay_usermerge_idcardverify_datepicker_tv) {
			showDatePicker();
		} else if (v.getId() == R.id.wopay_usermerge_idcardverify_rule_tv) {
			Bundle bundle = new Bundle();
			bundle.putString("URL", RequestUrlBuild.getIdentityRule(this));
			goActivity(bundle, FinanceWebViewActivity.class);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pickedBitmap != null)
			pickedBitmap.recycle();
	}
}
