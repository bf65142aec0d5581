/*
 * Runs a screen where a logged-in user writes a message with an email address, attaches pictures
 * from the gallery or camera, submits it to the server, and can switch to a list of their earlier
 * messages. On submit, fileUpload checks the text and uploads any attached files on a background
 * task. It then posts message 1 to the Handler, which calls saveLeaveWord to validate the email,
 * build a JSON object and send it through IccClient. Server replies come back through onCmd, so
 * the activity must register with addCmdHandler before each request and unregisters in onDestroy.
 * The attached pictures are kept in three places that must stay in step: imageShows, the grid
 * adapter and CacheConfig.
 */
package com.garvalor.icc.shop.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalor.icc.shop.R;
import com.garvalor.icc.shop.adapter.LeaveWordAdapter;
import com.garvalor.icc.shop.adapter.LeaveWordPictureAdapter;
import com.garvalor.icc.shop.ctrl.ICmdHandler;
import com.garvalor.icc.shop.ctrl.IccClient;
import com.garvalor.icc.shop.ctrl.LocalProp;
import com.garvalor.icc.model.net.JMsg;
import com.garvalor.icc.model.vo.ImageShow;
import com.garvalor.icc.shop.model.vo.SystemPropKey;
import com.garvalor.icc.shop.util.C;
import com.garvalor.icc.util.CacheConfig;
import com.garvalor.icc.shop.util.ImageAsyncLoader;
import com.garvalor.icc.util.MemorySpaceCheck;
import com.garvalor.icc.util.StringUtil;
import com.garvalor.icc.view.activity.ImageBrowserActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks from the submit, history and back buttons, taps on grid thumbnails, and server
 * replies whose IDs are listed in getDealCmdID.
 */
public class LeavewordAtivity extends Activity implements OnClickListener, OnItemClickListener, ICmdHandler, SystemPropKey {

	/**
	 * Cleared by pullup() just before the activity finishes.
	 */
	boolean ispullup = true;
	/**
	 * True while the history list is shown instead of the input form; set by the 5003 reply and
	 * cleared by the history button.
	 */
	protected boolean isLeavewordList = false;//判断是留言语句履历 还是 新建留言界面
	protected boolean isPhoneRequired = false;
	private ScrollView leaveword_input;
	public ListView lv_leaveword;
	/**
	 * The "lwList" array taken from the last 5003 reply, which backs the history ListView.
	 */
	private JSONArray lwList;
	/**
	 * Progress dialog for server requests; the 5003 and 0001 replies dismiss it.
	 */
	public ProgressDialog dialog;
	private Button visitButton;// 查看留言按钮
	private TextView pullup;
	private Button submitButton;
	private String name;
	private String catepk;//留言目录
	private String companyName;//公司名
	private String msg;//留言内容
	private String email;
	private String phone;
	private String subject;
	private TextView et_phone;
	private TextView et_msg;
	private EditText mEmailEditText;//邮箱
	private GridView mGridLeavewordPicture;
	private LeaveWordPictureAdapter mPictureAdapter;
	public static final int SELECT_PICTURE_REQUEST = 101;
	public static final int TAKE_PICTURE_REQUEST = 102;
	/**
	 * Pictures chosen so far. Each one is also added to mPictureAdapter and stored in CacheConfig
	 * so the image browser can read the same list.
	 */
	private ArrayList<ImageShow> imageShows = new ArrayList<ImageShow>();
	private PopupWindow mPopupWindow;
	/**
	 * Upload progress dialog, kept apart from dialog so the two can be dismissed on their own.
	 */
	private ProgressDialog mProgressDialog;
	private ImageView mPopupWindowImageView;
	/**
	 * Set in onCreate before initViews runs, because initViews can call it when the activity opens
	 * in history mode.
	 */
	IccClient icc = null;
	private static final int MAX_PICTURE = 4;

	/**
	 * Created while the activity is being built on the main thread, so saveLeaveWord also runs
	 * there. Returning false lets the Handler's own handleMessage run as well.
	 */
	Handler handler = new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				saveLeaveWord();//文件上传之后保存留言信息
			}
			return false;
		}
	});
	/**
	 * Closes the enlarged picture. It recycles a bitmap only when one is stored as the ImageView's
	 * tag; the bitmap passed to setImageBitmap is left alone.
	 */
	View.OnClickListener mClosePopupWindowListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mPopupWindowImageView != null) {
				closePopupWindow();
				if (mPopupWindowImageView.getTag() != null) {
					Object obj = mPopupWindowImageView.getTag();
					if (obj instanceof Bitmap) {
						Bitmap b = (Bitmap) obj;
						if (!b.isRecycled()) {
							b.recycle();
						}
					}
				}
			}
		}
	};
	
	/**
	 * 清除所有已选图片缓存
	 */
	private void clearAllPictureCache() {
		// The list, the CacheConfig copy and the adapter are cleared together so the grid and the
		// browser never show pictures that have already been sent.
		if (imageShows != null) {
			imageShows.clear();
		}
		if (CacheConfig.getInstance(this).getImageShow() != null) {
			CacheConfig.getInstance(this).getImageShow().clear();
		}
		if (mPictureAdapter != null) {
			mPictureAdapter.clearAll();
		}

	}
	
	/**
	 * 关闭图片放大的窗口
	 */
	private void closePopupWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	
	/** 
	* 异步上传任务
	* @ClassName: FileUploadAsynTask 
	*/
	private class FileUploadAsynTask extends AsyncTask<File, Void, Boolean> {


		@Override
		protected Boolean doInBackground(File... params) {
			// All files go to one uploadFile call. The result is always true, so onPostExecute
			// goes on to save the message.
			if (params != null && params.length > 0) {
				Log.i("TAG", "文件上传FileUploadAsynTask ！");
				IccClient iccClient = IccClient.getInstance();
				iccClient.uploadFile(params);
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			
			 // onPostExecute already runs on the UI thread; the message just defers saveLeaveWord
			 // to the Handler.
			 Message msg= new Message();
			 msg.what = 1;
			 handler.sendMessage(msg);
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground starts, so the dialog is visible for the
			// whole upload.
			showNetDialog("上传图片中……");
		}

	}


	/**
	 *1.先判断输入信息是否全
	 *2.从本地读取文件
	 *3.若有图片则先将文件上传
	 */
	private void fileUpload() {
		// Checking the text here, as well as in saveLeaveWord, stops pictures from being uploaded
		// for a message that would then be rejected.
		msg=et_msg.getText().toString();
		if(msg==null||"".equals(msg)){
			Toast.makeText(LeavewordAtivity.this, "留言内容不能为空!", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		//如果imageShows不为空的话，那么就进行文件上传
		if(imageShows!=null &&! imageShows.isEmpty()){
			
			// 获取文件数组
			File[] files = new File[imageShows.size()];
			// Files are taken in list order, the same order getAttachFileNames uses to list their
			// names.
			int i = 0;
			for (ImageShow imageShow : imageShows) {
				files[i] = imageShow.getImageFile();
				i++;
			}

			new FileUploadAsynTask().execute(files);
		}else{//没有图片那么就讲留言信息提交到服务器
			saveLeaveWord(); 
		}
	}

	/**
	 * 返回上传到服务器的附件文件名
	 * @return String
	 */
	private String getAttachFileNames(){
		
		// Joins the file names and cuts the last comma, so a.jpg and b.jpg give "a.jpg,b.jpg". An
		// empty list returns "".
		StringBuffer sb = new StringBuffer();
		
		if(imageShows!=null && !imageShows.isEmpty()){
			for (ImageShow imageShow : imageShows) {
				if(imageShows != null){
					File file = imageShow.getImageFile();
					if(file != null){
						sb.append(file.getName()).append(",");
					}
				}
			}
		}else{
			return "";
		}
		
		Log.i("TAG","getAttachFileNames : " + sb.toString());
		return sb.substring(0,sb.lastIndexOf(","));
	}
	
	/**
	 * 返回文件名：
	 * eg：yyyyMMdd_leaveword_<uuid>.jpg
	 * @return
	 */
	private String getFileName(){
		// Builds the date prefix, then "_leaveword_", then the UUID with its dashes removed (32
		// hex characters), then ".jpg", so each picked picture gets its own name.
		SimpleDateFormat sdf= new SimpleDateFormat("yyyyMMdd");
		return new StringBuilder(sdf.format(new Date())).append("_leaveword_").append(UUID.randomUUID().toString().replace("-", "")).append(".jpg").toString();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		mGridLeavewordPicture = (GridView) findViewById(R.id.grid_leaveword_picture);
		leaveword_input = (ScrollView) findViewById(R.id.leaveword_input);
		lv_leaveword = (ListView) findViewById(R.id.lv_leaveword);
		mEmailEditText = (EditText) findViewById(R.id.et_email);
		submitButton = (Button) findViewById(R.id.et_submit);
		visitButton = (Button) findViewById(R.id.message_guide_right);
		visitButton.setVisibility(View.VISIBLE);
		visitButton.setText("查看留言");
		pullup = (TextView) findViewById(R.id.message_guide_left);
		submitButton.setOnClickListener(this);
		visitButton.setOnClickListener(this);
		pullup.setOnClickListener(this);
		mGridLeavewordPicture.setOnItemClickListener(this);

		et_phone = (TextView) findViewById(R.id.et_phone);
		et_msg = (TextView) findViewById(R.id.et_msg);
		// The same stored value fills the phone field, is sent as the phone, and is checked for
		// the guest prefix in onClick.
		String telphone = LocalProp.getMY_NAME();
		et_phone.setText(telphone);

		// Opening with viewStatu "1" goes straight to history: the form is hidden and the list is
		// requested with the same arguments the history button uses.
		if (getIntent().getExtras() != null) {
			String viewStatu = getIntent().getExtras().getString("viewStatu");
			if (viewStatu != null && "1".equals(viewStatu)) {
				dialog = ProgressDialog.show(LeavewordAtivity.this, "",
						"正在查询留言信息，请稍等...");
				leaveword_input.setVisibility(View.GONE);
				// Registering before the request lets the 5003 reply reach onCmd.
				icc.addCmdHandler(this);
				icc.getLeaveMessage(telphone, 0, 1000);
			}

		}
		//没有网络，则默认弹出没有网络
		if (!C.isAvailable(this)) {
			C.openNetSet(this);	
			visitButton.setVisibility(View.INVISIBLE);
			submitButton.setVisibility(View.INVISIBLE);
			timeout();
		} else {	
			visitButton.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.VISIBLE);		
		}	
	}

	/**
	 * 保存图片到sdcard指定目录
	 * @param bmp
	 * @param filePath
	 * @param fileName
	 * @return
	 */
	private boolean saveBitmapToSDcard(Bitmap bmp,String filePath,String fileName){
		boolean isSave=false;
		// The free-space check uses the target path; when it fails, nothing is written and false
		// is returned.
		boolean bool=MemorySpaceCheck.hasEnoughMemory(filePath);
		if(bool){
			double bmpHeight = bmp.getHeight();
			double bmpWidth = bmp.getWidth();
			// Wide images are scaled to 600 pixels wide with the same aspect ratio, so 1200x900
			// becomes 600x450. Narrower images keep their size.
			if(bmpWidth>600){
				int bmpHeight2 = (int) (600*bmpHeight/bmpWidth);
				int bmpWidth2 = 600;
				bmp = ThumbnailUtils.extractThumbnail(bmp,bmpWidth2, bmpHeight2);					
			}
			Bitmap.CompressFormat myCompress = Bitmap.CompressFormat.JPEG;
			int quality = 100;
			OutputStream stream = null;
			try {
				stream = new FileOutputStream(filePath);
				bmp.compress(myCompress, quality, stream);
				// Set once compress returns; the boolean that compress returns is not checked.
				isSave = true;
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}else {
			Toast.makeText(this, "SdCard已满！", Toast.LENGTH_LONG).show();
		}
		return isSave;
	}
	
	/**
	 * 判断输入信息是否合理，再把留言信息提交到服务器
	 */
	private void saveLeaveWord() {
		// The fields are read again because this can run later from the Handler, after the upload.
		phone = et_phone.getText().toString();
		msg = et_msg.getText().toString();
		email = mEmailEditText.getText().toString();
		msg = et_msg.getText().toString();
		
		if(msg==null || "".equals(msg)){
			Toast.makeText(LeavewordAtivity.this, "留言内容不能为空!", Toast.LENGTH_SHORT).show();
			return ;
		}
		// An email is required and must match validateEmail; each failure shows a toast and sends
		// nothing.
		if(email==null || "".equals(email)){
			Toast.makeText(LeavewordAtivity.this, "邮箱不能为空!", Toast.LENGTH_SHORT).show();
			return ;
		}else{
			if (!validateEmail(email)) {
				Toast.makeText(LeavewordAtivity.this, "请填写正确的邮箱地址!", Toast.LENGTH_SHORT).show();
				return ;
			}
		}
		JSONObject leaveObj = new JSONObject();
		try {
			// Each optional field falls back to "", so every key is always present in the JSON
			// sent.
			leaveObj.put("lwCatalog", (catepk!=null && !"".equals(catepk))?catepk:"");
			leaveObj.put("lwName", (name!=null && !"".equals(name))?name:"");
			leaveObj.put("lwCompanyName", (companyName!=null && !"".equals(companyName))?companyName:"");
			leaveObj.put("lwMsg", (msg!=null && !"".equals(msg))?msg:"");
			leaveObj.put("lwEmail", (email!=null && !"".equals(email))?email:"");
			leaveObj.put("lwPhone", (phone!=null && !"".equals(phone))?phone:"");
			leaveObj.put("lwSubject", (subject!=null && !"".equals(subject))?subject:"");
			// The comma-joined names of the uploaded files, which link the message to its
			// attachments.
			leaveObj.put("lwAttach",getAttachFileNames());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// No reply dismisses this dialog directly; the 5004 reply triggers a list request, and its
		// 5003 reply dismisses it.
		dialog = ProgressDialog.show(LeavewordAtivity.this, "", "正在提交留言信息，请稍等...");
		IccClient icc = IccClient.getInstance(LeavewordAtivity.this);
		icc.addCmdHandler(this);
		icc.saveLeaveWord(leaveObj);
		
	}

	/**
	 * 显示图片在 PopupWindow 中
	 * 
	 * @param bitmap
	 */
	private void showPopupWindow(Bitmap bitmap) {

		// The first call builds the popup and keeps its ImageView; later calls only swap the
		// bitmap.
		if (mPopupWindow == null) {
			mPopupWindowImageView = createPopupWindow(bitmap);
		} else {
			mPopupWindowImageView.setImageBitmap(bitmap);
		}

		// using the R class to introduce controls in layout
		mPopupWindow.showAtLocation((View) findViewById(R.id.acvivity_leave),
				Gravity.FILL, 0, 0);
	}
	
	/**
	 * 验证邮箱地址是否正确
	 * 
	 * @param email
	 * @return
	 */
	private boolean validateEmail(String email) {
		boolean tag = true;
		final String pattern1 = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
		if (!Pattern.matches(pattern1, email)) {
			tag = false;
		}
		return tag;
	}
	
	public void closeKeyBoard(){

		EditText et=(EditText) findViewById(R.id.et_msg);
		// Exceptions are caught so that a missing view or service does not stop the submit or
		// history action that follows.
		try {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 新建 PopupWindow
	 * @return
	 */
	public ImageView createPopupWindow(Bitmap bitmap) {

		View view = getLayoutInflater().inflate(
				R.layout.icc_shop_popupwindow_gallery, null);
		view.setOnClickListener(mClosePopupWindowListener);
		// The back key closes only the popup. The view must be focusable to receive key events,
		// which is why the two setFocusable calls follow.
		OnKeyListener onKeyListener = new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					closePopupWindow();
					return true;
				}
				return false;
			}
		};
		view.setOnKeyListener(onKeyListener);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		// The final true makes the popup focusable, so it gets the back key before the activity
		// does.
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		ImageView mImageView = (ImageView) view.findViewById(R.id.show_image);
		ImageView imageView1 = (ImageView) view.findViewById(R.id.image_view1);

		// Makes the backdrop and the picture partly see-through; tapping the picture closes the
		// popup too.
		imageView1.setAlpha(180);
		mImageView.setImageBitmap(bitmap);
		mImageView.setAlpha(200);
		mImageView.setOnClickListener(mClosePopupWindowListener);

		return mImageView;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any back-key press finishes the activity with the exit animation instead of the default
		// back handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.icc_shop_cs_activity_in_null,
					R.anim.icc_shop_cs_activity_exit);
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public String[] getDealCmdID() {
		// Reply IDs routed to onCmd: 5004 clears the form and refreshes, 5003 carries the list,
		// 5006 refreshes, and 0001 reports a network error.
		return new String[] { "5003","5004","5006","0001"};
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.i("TAG", "LeavewordAtivity : onActivityResult ");
		switch (resultCode) {
		case SELECT_PICTURE_REQUEST: {   
			if(data!=null){
				String fileName=getFileName();
				String filePath= ImageAsyncLoader.FILEPATH+fileName;
				Uri mImageCaptureUri = data.getData();
				if(mImageCaptureUri !=null){
					// Only the row ID is read from the picked image, and it is used to fetch the
					// MediaStore MINI_KIND thumbnail. That thumbnail, not the full image, is saved
					// and uploaded.
					String[] proj = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA };
					
					Cursor actualimagecursor = managedQuery(mImageCaptureUri,proj,null,null,null);
					int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
					actualimagecursor.moveToFirst();
					long id = actualimagecursor.getLong(actual_image_column_index);
				
					ContentResolver crThumb = getContentResolver();
					int kind = MediaStore.Images.Thumbnails.MINI_KIND;
					try {
						Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(crThumb, id, kind, null);
						if (bitmap != null) {
							boolean isSave = saveBitmapToSDcard(bitmap, filePath,fileName);
							if(isSave){
								// The list and the adapter each get their own ImageShow that
								// shares the same bitmap and file.
								imageShows.add(new ImageShow(bitmap,new File(filePath)));		    		   
								mPictureAdapter.addItem(new ImageShow(bitmap,new File(filePath)));
								CacheConfig.setImageShow(imageShows);						
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
			
			}
			break;
		case TAKE_PICTURE_REQUEST: {

			// A camera result gives the photo's path in the "output" extra, and the full file is
			// decoded.
			Bundle extras = data.getExtras();
			if (extras != null) {
				String filePath = extras.getString("output");
				if (!"".equals(filePath)) {
					Bitmap bitmap = BitmapFactory.decodeFile(filePath);
					if (bitmap != null) {
						imageShows.add(new ImageShow(bitmap,
								new File(filePath)));
						mPictureAdapter.addItem(new ImageShow(bitmap,
								new File(filePath)));
						CacheConfig.getInstance(this).setImageShow(imageShows);
					}

				}
			}
		 }
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		String telphone = LocalProp.getMY_NAME();
		if (viewId == R.id.et_submit) {
			closeKeyBoard();
			// Users whose name starts with the guest prefix get a login prompt instead of
			// uploading.
			if (telphone.startsWith("访客")) {
				Toast.makeText(LeavewordAtivity.this, "请您登录后在提交留言!",
						Toast.LENGTH_SHORT).show();
			} else {
				fileUpload();
			}
		} else if (viewId == R.id.message_guide_right) {
			closeKeyBoard();
			// Going back from the list to the form sends no request.
			if (isLeavewordList) {
				leaveword_input.setVisibility(View.VISIBLE);
				lv_leaveword.setVisibility(View.GONE);
				visitButton.setText("查看留言");
				isLeavewordList = false;
				submitButton.setVisibility(View.VISIBLE);
			} else {				
				if (telphone.startsWith("访客")) {
					Toast.makeText(LeavewordAtivity.this, "请您登录后在查看留言!",
							Toast.LENGTH_SHORT).show();
				} else {
					dialog = ProgressDialog.show(LeavewordAtivity.this, "",
							"正在查询留言信息，请稍等...");
					icc.addCmdHandler(this);
					icc.getLeaveMessage(telphone, 0, 1000);
					
				}
	
			}
		} else if (viewId == R.id.message_guide_left) {
			pullup();
		} 

	}

	@Override
	public void onCmd(JMsg msg) throws Exception {
		String id = msg.getMsgID();
		String telphone = LocalProp.getMY_NAME();
		// After a save, the text and pictures are cleared and the list is fetched again, which
		// ends in a 5003 reply.
		if ("5004".equals(id)) {
			et_msg.setText("");
			IccClient icc = IccClient.getInstance(LeavewordAtivity.this);
			icc.addCmdHandler(LeavewordAtivity.this);
			icc.getLeaveMessage(telphone,0,1000 );
			clearAllPictureCache();
			
		} else if ("5003".equals(id)) {

			// The first member holds URL-encoded JSON with an "lwList" array. An empty member
			// leaves the view as it is but still dismisses the dialog.
			String leaveWordStr = msg.getCmdMember(0);
			if (leaveWordStr != null && !"".equals(leaveWordStr)) {
				leaveWordStr = StringUtil.urlDecode(leaveWordStr);
				leaveword_input.setVisibility(View.GONE);
				lv_leaveword.setVisibility(View.VISIBLE);
				JSONObject leaveOwrd = new JSONObject(leaveWordStr);//把字符串资源转化成json格式
				lwList = leaveOwrd.getJSONArray("lwList");
				
				LeaveWordAdapter adapter = new LeaveWordAdapter(this, lwList);
				lv_leaveword.setAdapter(adapter);
				isLeavewordList = true;
				visitButton.setText("继续留言");
				submitButton.setVisibility(View.GONE);
			}
			dialog.dismiss();

		} else if ("5006".equals(id)) {
			// Fetches the list again without changing the form.
			IccClient icc = IccClient.getInstance(LeavewordAtivity.this);
			icc.addCmdHandler(LeavewordAtivity.this);
			icc.getLeaveMessage(telphone, 0, 1000);
		} else if ("0001".equals(id)) {
			// Shows the error toast, hides both buttons and the tip, then dismisses the dialog.
			Toast.makeText(LeavewordAtivity.this, "网络异常，请重新连接网络！",
					Toast.LENGTH_LONG).show();
			visitButton.setVisibility(View.INVISIBLE);
			submitButton.setVisibility(View.INVISIBLE);
			timeout();
			dialog.dismiss();
		}else if("5007".equals(id)){
			Log.i("TAG","onCmd : "+msg.toXMLString());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.icc_shop_activity_leaveword);
		// Must come before initViews, which can use icc.
		icc = IccClient.getInstance(LeavewordAtivity.this);
		initViews();
		// Created after initViews, so onActivityResult can add to it once the screen is built.
		mPictureAdapter = new LeaveWordPictureAdapter(this, null);
		mGridLeavewordPicture.setAdapter(mPictureAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this, ImageBrowserActivity.class);
		// Stores the current list so ImageBrowserActivity can read it, opening at the tapped
		// position.
		CacheConfig.getInstance(this).setImageShow(imageShows);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops later server replies from reaching a destroyed activity.
		icc.removeCmdHandler(this);
	}

	public void pullup() {
		ispullup = false;
		// Sets the shared page index before closing the screen.
		C.whichpage = 4;
		finish();
	}

	public void showNetDialog(String msg) {
		// Each call makes a new dialog and replaces the reference, so only the latest one can be
		// dismissed.
		mProgressDialog = new ProgressDialog(LeavewordAtivity.this);
		mProgressDialog.setTitle("");
		mProgressDialog.setMessage(msg);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	/*******************************************************************************
	 ****************************** 网络异常的时候，提示，隐藏按钮 ************************
	 * ****************************************************************************/
	public void timeout() {

		// Shows the network tip on screen and stores the same text in C.tipshow.
		TextView timeout = (TextView) findViewById(R.id.message_net_tip);
		String tip = "网络异常，请重新连接！";
		if (tip != null && tip.length() > 0) {

			C.tipshow = tip;
			timeout.setVisibility(View.VISIBLE);
			timeout.setText(tip);
		} else {
			timeout.setVisibility(View.GONE);
		}
	}
}
