/*
 * Lets a user write a leave-word message with up to four attached pictures, submit it through the
 * IccClient singleton, and view the returned message list on the same screen. Submitting runs
 * fileUpload. With no pictures it calls saveLeaveWord at once; otherwise it uploads the picture
 * files on a FileUploadAsynTask, whose onPostExecute posts a message to handler, and only then is
 * saveLeaveWord called with the attachment names. Server replies arrive in onCmd, keyed by command
 * ID: a save reply clears the form and requests the list, and a list reply swaps the input
 * ScrollView for lv_leaveword. isLeavewordList records which pane is showing, and imageShows,
 * mPictureAdapter and CacheConfig are filled and cleared together.
 */
package com.garvalor.icc.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalor.icc.adapter.LeaveWordAdapter;
import com.garvalor.icc.adapter.LeaveWordPictureAdapter;
import com.garvalor.icc.shop.ctrl.ICmdHandler;
import com.garvalor.icc.ctrl.IccClient;
import com.garvalor.icc.ctrl.LocalProp;
import com.garvalor.icc.model.net.JMsg;
import com.garvalor.icc.model.vo.ImageShow;
import com.garvalor.icc.model.vo.SystemPropKey;
import com.garvalor.icc.util.C;
import com.garvalor.icc.util.CacheConfig;
import com.garvalor.icc.util.ImageAsyncLoader;
import com.garvalor.icc.util.MemorySpaceCheck;
import com.garvalor.icc.util.StringUtil;
import com.garvalor.icc.view.panel.LeaveTipReader;
import com.garvalor.icc.view.panel.MessageGuide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeavewordAtivity extends Activity implements ICmdHandler, SystemPropKey, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Sent as lwCatalog by saveLeaveWord. Like companyName, name, email and subject, it is not
	 * assigned in this class, so each of them goes out as an empty string while it is null.
	 */
	private String catepk;
	private String companyName;
	private String msg;
	private String phone;
	private String name;
	private String email;
	private String subject;
	public ListView lv_leaveword;
	/**
	 * Set to false only by pullup, just before the activity finishes.
	 */
	boolean ispullup=true;
	/**
	 * True while lv_leaveword shows the fetched messages instead of the input form; the right
	 * guide button reads it to decide whether to switch back or to fetch.
	 */
	protected boolean isLeavewordList=false;
	protected boolean isPhoneRequired=false;
	public ProgressDialog dialog;
	private JSONArray lwList;
	private Button submitButton;
	private Button visitButton;
	private TextView pullup;
	private TextView et_phone;
	private TextView et_msg;
	private ScrollView leaveword_input;
	private ProgressDialog mProgressDialog;
	private GridView mGridLeavewordPicture;
	private ImageView addPictureImageView;
    private PopupWindow mPopupWindow;
    private ImageView mPopupWindowImageView;
	/**
	 * Attachment limit checked before the picker is opened: with four pictures already held, the
	 * add button shows a toast and returns.
	 */
	private static final int MAX_PICTURE = 4;
	public static final int SELECT_PICTURE_REQUEST = 101;
	public static final int TAKE_PICTURE_REQUEST = 102;

	private LeaveWordPictureAdapter mPictureAdapter;

	/**
	 * Pictures picked for the current message, in pick order; its file names become lwAttach and
	 * its files are the ones uploaded.
	 */
	private ArrayList<ImageShow> imageShows = new ArrayList<ImageShow>();
	/**
	 * Shared client used to send requests; this activity registers with it as a command handler
	 * before each request and unregisters in onDestroy.
	 */
	IccClient icc=IccClient.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.icc_activity_leaveword);
		MessageGuide guide = (MessageGuide) findViewById(R.id.message_guide);
		guide.setSelectedChooser(R.id.message_guide_chooser_leaveword);
		initViews();
		// The picture adapter is created after initViews, which already set the grid's item click
		// listener; it starts from null and grows through addItem.
		mPictureAdapter = new LeaveWordPictureAdapter(this, null);
		mGridLeavewordPicture.setAdapter(mPictureAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so that replies arriving after the screen is gone are not delivered to this
		// destroyed activity.
		icc.removeCmdHandler(this);
	}

	private void initViews() {
		mGridLeavewordPicture = (GridView) findViewById(R.id.grid_leaveword_picture);
		addPictureImageView = (ImageView) findViewById(R.id.iv_add_picture);
		leaveword_input=(ScrollView) findViewById(R.id.leaveword_input);
		lv_leaveword = (ListView) findViewById(R.id.lv_leaveword);
		submitButton = (Button) findViewById(R.id.et_submit);
		visitButton = (Button) findViewById(R.id.message_guide_right);
		visitButton.setVisibility(View.VISIBLE);
		visitButton.setText("查看留言");
		pullup = (TextView) findViewById(R.id.message_guide_left);
		submitButton.setOnClickListener(this);
		visitButton.setOnClickListener(this);
		pullup.setOnClickListener(this);
		mGridLeavewordPicture.setOnItemClickListener(this);
		addPictureImageView.setOnClickListener(this);
		et_phone = (TextView)findViewById(R.id.et_phone);
		et_msg = (TextView)findViewById(R.id.et_msg);
		// The local user name is used as the phone field's default text and as the key for every
		// leave-message query.
		final String telphone=LocalProp.getMY_NAME();
		et_phone.setText(telphone);
		View leavewordBtn = findViewById(R.id.message_guide_chooser_leaveword);
		leavewordBtn.setOnClickListener(new View.OnClickListener() { //有留言时查询留言列表,否则在列表界面提示切换到留言界面;
			@Override
			public void onClick(View arg0) {
				// status is "1" only when LeaveTipReader.haveLeaveWord is set, so the null check
				// below always passes whenever the string comparison does.
				String status = LeaveTipReader.haveLeaveWord ? "1" : null;
				if (status!=null&&"1".equals(status)) {
					dialog = ProgressDialog.show(LeavewordAtivity.this, "", "正在查询留言信息，请稍等...");
					IccClient icc = IccClient.getInstance();
					icc.addCmdHandler(LeavewordAtivity.this);
					icc.getLeaveMessage(telphone, 0, 1000);
				}else{
					if (lv_leaveword.isShown()) {
						Toast.makeText(LeavewordAtivity.this, "请点击继续留言切换到留言界面!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		// Opening with the extra viewStatu equal to "1" starts in list mode: the input form is
		// hidden and the message list is requested at once, with a progress dialog until the
		// reply.
		if (getIntent().getExtras()!=null) {
			String viewStatu=getIntent().getExtras().getString("viewStatu");
			if (viewStatu!=null&&"1".equals(viewStatu)) {
				dialog = ProgressDialog.show(LeavewordAtivity.this, "", "正在查询留言信息，请稍等...");
				leaveword_input.setVisibility(View.GONE);
				IccClient icc = IccClient.getInstance(LeavewordAtivity.this);
				icc.addCmdHandler(LeavewordAtivity.this);
				icc.getLeaveMessage(telphone, 0, 1000);
			}
		}
		
		// When C.isAvailable returns false, both action buttons are hidden and timeout shows the
		// network tip, so nothing can be submitted from this state.
		if (C.isAvailable(LeavewordAtivity.this)) {
			visitButton.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.VISIBLE);
		}else{
			C.openNetSet(LeavewordAtivity.this);
			visitButton.setVisibility(View.INVISIBLE);
			submitButton.setVisibility(View.INVISIBLE);
			timeout();	
		}
		
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		String telphone=LocalProp.getMY_NAME();
		// Submitting needs a user name without the visitor prefix; otherwise only a toast is shown
		// and nothing is sent.
		if (viewId == R.id.et_submit) {
			closeKeyBoard();
			if (telphone.startsWith("访客")){
				Toast.makeText(LeavewordAtivity.this, "请您登录后在提交留言!", Toast.LENGTH_SHORT).show();	
			}else{
				icc.addCmdHandler(this);
				fileUpload();
			}
		} else if (viewId == R.id.message_guide_right) {
			closeKeyBoard();
			// With the list showing, this button acts as "continue": it restores the form and the
			// submit button rather than sending a new query.
			if (isLeavewordList) {//用于处理产生留言后切换到原先的留言窗界面
				leaveword_input.setVisibility(View.VISIBLE);
				lv_leaveword.setVisibility(View.GONE);
				visitButton.setText("查看留言");
				isLeavewordList=false;
				submitButton.setVisibility(View.VISIBLE);
			}
			else if (telphone.startsWith("访客")){
					Toast.makeText(LeavewordAtivity.this, "请您登录后在查看留言!", Toast.LENGTH_SHORT).show();
			}else {
				dialog = ProgressDialog.show(this, "", "正在查询留言信息，请稍等...");
				icc.addCmdHandler(this);
				icc.getLeaveMessage(telphone, 0, 1000);
			}
		} else if (viewId == R.id.message_guide_left) {
			
			 pullup();
		} else if(viewId == R.id.iv_add_picture){
			// Example: with imageShows.size() equal to 4, the toast fires and the picker activity
			// is never started.
			if (imageShows == null || imageShows.size() >= MAX_PICTURE) {
				Toast.makeText(this, "图片只允许上传4张！",
						Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent();
			intent.setClass(LeavewordAtivity.this,
					SelectPicturePopupWindow.class);
			startActivityForResult(intent, SELECT_PICTURE_REQUEST);

		}
	}

	/**
	 * 处理留言生成
	 */
	private void saveLeaveWord() {

		// phone and msg are read from the fields here, so edits made after fileUpload started are
		// still included in the saved message.
		phone=et_phone.getText().toString();
		msg=et_msg.getText().toString();
		JSONObject leaveObj = new JSONObject();
		try {
			leaveObj.put("lwCatalog",
					(catepk == null || "".equals(catepk)) ? "" : catepk);
			leaveObj.put("lwName",
					(name == null || "".equals(name)) ? "" : name);
			leaveObj.put("lwCompanyName",
					(companyName == null || "".equals(companyName)) ? ""
							: companyName);
			leaveObj.put("lwMsg",
					(msg == null || "".equals(msg)) ? "" : msg);
			leaveObj.put("lwEmail",
					(email == null || "".equals(email)) ? "" : email);
			leaveObj.put("lwPhone",
					(phone == null || "".equals(phone)) ? "" : phone);
			leaveObj.put("lwSubject",
					(subject == null || "".equals(subject)) ? "" : subject);
			
			// lwAttach carries only the file names, so the files must already have gone up through
			// uploadFile for them to be referenced.
			leaveObj.put("lwAttach", getAttachFileNames());	

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This dialog stays up until the 5003 list reply that follows a successful save dismisses
		// it.
		dialog = ProgressDialog.show(this, "", "正在提交留言信息，请稍等...");
		icc.saveLeaveWord(leaveObj);

	}

	/**
	 * 清除所有图片
	 */
	private void clearAllPictureCache() {
		// Clears the activity list, the cached list and the adapter, so no removed picture remains
		// on screen or in the cache.
		if (imageShows != null) {
			imageShows.clear();
		}
		if (null != CacheConfig.getInstance(this).getImageShow()) {
			CacheConfig.getInstance(this).getImageShow().clear();
		}
		if (null != mPictureAdapter) {
			mPictureAdapter.clearAll();
		}
	}

	/**
	 * 获取附件文件名,以逗号分隔
	 */
	private String getAttachFileNames() {
		StringBuffer sb = new StringBuffer();
		// Each file name is followed by a comma, and the substring drops the last one. Example:
		// files a.jpg and b.jpg build "a.jpg,b.jpg," and return "a.jpg,b.jpg".
		if (imageShows != null && !imageShows.isEmpty()) {
			for (ImageShow imageShow : imageShows) {
				if (imageShows != null) {
					File imageFile = imageShow.getImageFile();
					if (imageFile != null) {
						sb.append(imageFile.getName()).append(",");
					}
				}
			}			
			Log.i("TAG", "getAttachFileNames : " + sb.toString());
			return sb.substring(0, sb.lastIndexOf(","));
		}
		return "";
	}
	
	public void pullup(){
		ispullup=false;
		// Sets C.whichpage to 4 before finishing the activity.
		C.whichpage=4;
		finish();
	}

	

	@Override
	public void onCmd(JMsg msg) throws Exception {
		String cmdId = msg.getMsgID();
		final String telphone=LocalProp.getMY_NAME();	
		// 5004 follows a save: it clears the message text, asks for the updated list, and drops
		// all attached pictures so the next message starts empty.
		if ("5004".equals(cmdId)) {
			et_msg.setText("");
			IccClient icc = IccClient.getInstance(LeavewordAtivity.this);
			icc.addCmdHandler(LeavewordAtivity.this);
			icc.getLeaveMessage(telphone, 0, 1000);
			clearAllPictureCache();

		}

		else if ("5003".equals(cmdId)) {
			// 5003 carries the message list. It clears the unread flag for phone, which
			// saveLeaveWord sets, and hides the guide's unread dot.
			LeaveTipReader.ClearUnreadMsgFlg(getApplicationContext(), phone);
			findViewById(R.id.message_guide_point).setVisibility(View.GONE);
			// The first command member is URL-decoded JSON whose lwList array feeds a new
			// LeaveWordAdapter. An empty member leaves the panes as they are but still dismisses
			// the dialog.
			String leaveWordStr = msg.getCmdMember(0);
			if (leaveWordStr != null && !"".equals(leaveWordStr)) {
				leaveWordStr=StringUtil.urlDecode(leaveWordStr);
				leaveword_input.setVisibility(View.GONE);
				lv_leaveword.setVisibility(View.VISIBLE);
				JSONObject leaveObj;
				leaveObj = new JSONObject(leaveWordStr);
				lwList = leaveObj.getJSONArray("lwList");
				LeaveWordAdapter adapter = new LeaveWordAdapter(this, lwList);
				lv_leaveword.setAdapter(adapter);
				isLeavewordList=true;
				visitButton.setText("继续留言");
				submitButton.setVisibility(View.GONE);
			}
			dialog.dismiss();
		} else if ("5006".equals(cmdId)) {
			IccClient icc = IccClient.getInstance(LeavewordAtivity.this);
			icc.addCmdHandler(LeavewordAtivity.this);
			icc.getLeaveMessage(telphone, 0, 1000);
		}else if("0001".equals(cmdId)){
			Toast.makeText(LeavewordAtivity.this, "网络异常，请重新连接网络！",
					Toast.LENGTH_LONG).show();
			visitButton.setVisibility(View.INVISIBLE);
			submitButton.setVisibility(View.INVISIBLE);
			timeout();
			dialog.dismiss();
			
		}
		
		else if ("5007".equals(cmdId)){
			Log.i("TAG", "onCmd : " + msg.toXMLString());
		}
	}

	@Override
	public String[] getDealCmdID() {
		// The command IDs this handler declares to IccClient.
		return new String[] { "5003",
				"5004", "5006","0001" };
	}
	public void timeout(){
	// Shows the network error text in message_net_tip and stores the same text in C.tipshow.
	TextView timeout = (TextView) findViewById(R.id.message_net_tip);
		String tip = "网络异常，请重新连接！"; 
		if (tip!=null&&tip.length()>0) {
			C.tipshow = tip;
			timeout.setVisibility(View.VISIBLE);
			timeout.setText(tip);
		}else{
			timeout.setVisibility(View.GONE);
		}
	}
	/* 
	 * 按下手机back键的处理
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
        // Back pressed down finishes the activity with the custom exit animation instead of the
        // default back handling; every other event is dispatched normally.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        	LeavewordAtivity.this.finish();
			overridePendingTransition(R.anim.icc_cs_activity_in_null, R.anim.icc_cs_activity_exit);
			handled = false;
        }else{
            handled = super.dispatchKeyEvent(event);
		}

		return handled;
	}
	public void closeKeyBoard() {
			EditText et = (EditText) findViewById(R.id.et_msg);
			try{
				// "input_method" is the string value of Context.INPUT_METHOD_SERVICE. Any failure
				// in hiding the keyboard is caught and logged, so submitting still goes on.
				InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
				imm.hideSoftInputFromWindow(et.getWindowToken(),0);
			}catch(Exception e){
				e.printStackTrace();
			}
		
	}
	
	private String getFileName() {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
		// The name joins a yyyyMMdd date, "leaveword", and a UUID with its dashes removed (32 hex
		// characters), so two pictures saved on the same day still get distinct names.
		return sdf.format(new Date())+"_"+"leaveword"+"_"+UUID.randomUUID().toString().replace("-", "")+".jpg";
	}
	
	private boolean saveBitmapToSDcard(Bitmap bitmap, String pathName,String fileName) {

        OutputStream os = null;
        // Writes nothing and returns false when MemorySpaceCheck reports too little space for
        // pathName; the user then sees a toast.
        if (MemorySpaceCheck.hasEnoughMemory(pathName)) {
            double wd = bitmap.getWidth();
            double hd = bitmap.getHeight();
            // Wide images are scaled down to 600 pixels wide, keeping the aspect ratio. Example:
            // 1200x900 gives hd = 600*900/1200 = 450, so the result is 600x450.
            if (wd > 600) {
                hd = 600 * hd / wd;
                wd = 600;

                bitmap = ThumbnailUtils
                        .extractThumbnail(bitmap, (int) wd, (int) hd);

            }
            try {
                int quality = 100;
                os = new FileOutputStream(pathName);
                // Saved as JPEG at full quality. true is returned once compress has been called,
                // and the finally block closes the stream on both success and failure.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            Toast.makeText(this, "SdCard已满！", Toast.LENGTH_LONG).show();
        }
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("TAG", "LeavewordAtivity : onActivityResult ");
		// The switch matches the returned result code against the two request constants, so the
		// picker must return SELECT_PICTURE_REQUEST or TAKE_PICTURE_REQUEST as its result.
		switch (resultCode) {
		case SELECT_PICTURE_REQUEST:
			if (data != null) {
				Bitmap bitmap;
				String fileName = getFileName();
				String filePath = ImageAsyncLoader.FILEPATH
						+ fileName;
				Uri mImageCaptureUri = data.getData();
				if (mImageCaptureUri != null) {

					String[] proj = { MediaStore.Images.Media._ID,
							MediaStore.Images.Media.DATA };

					// Looks up the picked image's MediaStore _ID from its URI, reads the first
					// row, and then loads the MINI_KIND thumbnail for that ID rather than the full
					// image.
					Cursor actualimagecursor = managedQuery(mImageCaptureUri,
							proj, null, null, null);

					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

					actualimagecursor.moveToFirst();

					long id = actualimagecursor
							.getLong(actual_image_column_index);
					ContentResolver contentResolver = getContentResolver();
					try {

						bitmap = MediaStore.Images.Thumbnails.getThumbnail(
								contentResolver, id,
								MediaStore.Images.Thumbnails.MINI_KIND, null);
						if (null != bitmap) {
							boolean isSave = saveBitmapToSDcard(bitmap, filePath,fileName);
							if (isSave) {
								// Two separate ImageShow objects are created for the same file:
								// one goes in imageShows for upload and naming, the other in the
								// adapter for display.
								imageShows.add(new ImageShow(bitmap, new File(
                                        filePath)));
								mPictureAdapter.addItem(new ImageShow(bitmap, new File(
                                        filePath)));
								
								CacheConfig.getInstance(this).setImageShow(
										imageShows);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case TAKE_PICTURE_REQUEST:
			Bundle extras = data.getExtras();
			Bitmap bitmap;
			if (extras != null) {
				// The camera branch reads the saved file path from the "output" extra and decodes
				// that file directly, with no rescaling or copy.
				String filePath = extras.getString("output");
				if (!"".equals(filePath)) {
					bitmap = BitmapFactory.decodeFile(filePath);
					if (bitmap != null) {
						imageShows.add(new ImageShow(bitmap, new File(filePath)));
						mPictureAdapter.addItem(new ImageShow(bitmap, new File(
								filePath)));
						
						CacheConfig.getInstance(this).setImageShow(imageShows);
					}
				}
			}
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * Closes the preview and recycles the Bitmap stored as the image view's tag, if there is one
	 * and it is not already recycled.
	 */
	View.OnClickListener mClosePopupWindowListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null != mPopupWindowImageView) {
                closePopupWindow();
                if (mPopupWindowImageView.getTag() != null) {
                    Object obj = mPopupWindowImageView.getTag();
                    if (obj instanceof Bitmap) {
                        if (!((Bitmap) obj).isRecycled()) {
                            ((Bitmap) obj).recycle();
                        }
                    }
                }
            }
        }
    };

    public ImageView createPopupWindow(Bitmap bitmap) {
        View view = getLayoutInflater()
                .inflate(R.layout.popupwindow_gallery, null);
        view.setOnClickListener(mClosePopupWindowListener);
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean boo = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closePopupWindow();
                    boo = true;
                }
                return boo;
            }

        });
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // The popup fills the screen and is focusable, so the inflated view gets the back key,
        // which closes it through the key listener.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        final ImageView image = (ImageView) view.findViewById(R.id.show_image);
        final ImageView image_view = (ImageView) view
                .findViewById(R.id.image_view1);
        image_view.setAlpha(180);
        image.setImageBitmap(bitmap);
        image.setAlpha(200);
        image.setOnClickListener(mClosePopupWindowListener);
        return image;
    }
    private void closePopupWindow() {
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
    	 Intent intent = new Intent();
         intent.setClass(LeavewordAtivity.this,
                 ImageBrowserActivity.class);
         // Stores the current picture list in CacheConfig and passes the tapped grid index as the
         // position extra for ImageBrowserActivity.
         CacheConfig.getInstance(this).setImageShow(
                 imageShows);
         intent.putExtra("position", position);
         startActivity(intent);		
	}
    private void showPopupWindow(Bitmap bitmap) {
        // The popup is built on first use and reused afterwards; later calls only swap the bitmap
        // in the stored ImageView.
        if (mPopupWindow == null) {
            mPopupWindowImageView = createPopupWindow(bitmap);
        } else {
            mPopupWindowImageView.setImageBitmap(bitmap);
        }
        mPopupWindow.showAtLocation((View) LeavewordAtivity.this.findViewById(R.id.acvivity_leave),
                Gravity.FILL, 0, 0);
    }

    





	private class FileUploadAsynTask extends AsyncTask<File, Void, Boolean> {

		@Override
		protected Boolean doInBackground(File... params) {
			// Passes all files to uploadFile in one call and returns true whether or not any files
			// were given.
			if (params != null && params.length > 0) {
				Log.i("TAG", "文件上传FileUploadAsynTask ！");
				IccClient iccClient = IccClient.getInstance();
				iccClient.uploadFile(params);

			}
			return true;
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Posting what = 1 to handler makes saveLeaveWord run only after doInBackground has
			// returned, so lwAttach names refer to files whose upload call has already finished.
			Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the upload starts; onPostExecute dismisses this dialog.
			showNetDialog("上传图片中……");
		}		

	}

	/**
	 * 处理message;handleMessage 保证 在获取消息时消息在上传完成后获取，从而保证上传图片路径的正确性;
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Only what = 1, posted by FileUploadAsynTask, triggers the save; returning false lets
			// the Handler's own handleMessage run as well.
			if (msg.what == 1) {
				saveLeaveWord();
			}
			return false;
		}
	});

    public void showNetDialog(String msg) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("");
        mProgressDialog.setMessage(msg);
        // Only touches outside are blocked, so the back key can still cancel the dialog.
        mProgressDialog.setCanceledOnTouchOutside(false);// 点击对话框外部不取消
        mProgressDialog.show();
    }
    
    /**
     * 文件上传操作;
     */
    private void fileUpload() {
		msg=et_msg.getText().toString();
		// An empty message stops submission before any upload, so no pictures are sent for a
		// message that is never saved.
		if (msg==null||"".equals(msg)) {
			Toast.makeText(this, "留言内容不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}else if(imageShows==null||imageShows.isEmpty()){	
			saveLeaveWord(); //当无图片时直接提交留言文本信息;						
		}else {
			// The array keeps imageShows order, and getAttachFileNames lists the same files in
			// that same order.
			File[] files = new File[imageShows.size()];
			int i = 0;
			for (ImageShow imageShow : imageShows) {
				files[i] = imageShow.getImageFile();				
				i++;
			}
			new FileUploadAsynTask().execute(files);
		}
	}
}
