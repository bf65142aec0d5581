/*
 * A compound message-input panel, inflated from XML, whose handlers are wired when inflation
 * finishes. A picture button toggles an album/camera chooser, and those two choices launch a
 * picker or the camera for a result. A face button toggles a two-page emoticon pager. Tapping an
 * emoticon shows the text editor, hides the audio input and appends a "~.~"-wrapped name drawn by
 * an ImageSpan, while the last cell of each page acts as backspace. The hosting Context must be an
 * Activity, because results and keyboard hiding cast it.
 */
package com.garvalor.icc.shop.view.panel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.garvalor.icc.shop.util.C;
import com.garvalor.icc.shop.util.FaceArrayUtil;
import com.garvalor.icc.shop.util.FileUtil;
import com.garvalor.icc.shop.view.activity.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息输入框
 */
public class MessageInput extends LinearLayout {
	/**
	 * Filled lazily by getTextEditor; the emoticon handlers read this field directly after calling
	 * getTextEditor once, so they rely on that call having set it.
	 */
	private EditText editor = null;

	Context context;

	public MessageInput(Context context) {
		super(context);
		this.context = context;
	}

	public MessageInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Any failure, such as a context that is not an Activity or no focused view (getCurrentFocus
	 * returning null), is only logged, and the keyboard then stays open.
	 */
	private void closekeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
					.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Works only once the layout's children exist; onFinishInflate calls this first so later
	 * handlers find the editor cached.
	 */
	private EditText getTextEditor() {
		if (editor == null) {
			editor = (EditText) findViewById(R.id.message_input_editText);
		}
		return editor;
	}
	
	/**
	 * Filled from FaceArrayUtil in setFaceListener; each image array is index-aligned with its
	 * name array, the plain pair for page one and the "1" pair for page two.
	 */
	private int[] faceImgs;
	private String[] faceImgNames;
	private int[] faceImgs1;
	private String[] faceImgNames1;
	private ViewPager viewPager;
	private GridView gView1;
	private GridView gView2;
	private ImageView page0;
	private ImageView page1;
	// gridview数组
	private ArrayList<GridView> grids;
	/**
	 * Request codes given to startActivityForResult so the hosting Activity can tell album and
	 * camera results apart.
	 */
	public static final int PIC_CHOOSE_ALBUM = 9000;
	public static final int PIC_CHOOSE_CAMERA = 9001;
	public static final int AUDIO_CHOOSE_RECORD = 9003;


	/**
	 * Must run after setFaceListener has set the face arrays, page dots and viewPager, or it
	 * dereferences null fields.
	 */
	private void initViewPager() {
		// 实例化传统View

		LayoutInflater inflater = LayoutInflater.from(context);

		grids = new ArrayList<GridView>();

		gView1 = (GridView) inflater.inflate(R.layout.icc_shop_face_grid, null);
		final List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Page one always shows 24 cells, so faceImgs needs at least 24 entries; position 23, the
		// last cell, is the backspace key.
		for (int i = 0; i < 24; i++) {
			final Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", faceImgs[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(context, listItems,
				R.layout.icc_shop_face_item, new String[] { "image" },
				new int[] { R.id.image });

		gView1.setAdapter(simpleAdapter);
		gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				View audioBtn = MessageInput.this.findViewById(R.id.message_input_audio_btn);
				audioBtn.setBackgroundResource(R.drawable.icc_shop_cs_btn_message_input_audio_selector);
				getTextEditor().setVisibility(View.VISIBLE);
				findViewById(R.id.message_input_audio_input).setVisibility(View.GONE);
				// Backspace example: text "hi~.~[/ab]~.~" with the cursor at 13 ends in "]~.~" and
				// has "~.~[/" at 2, so 2..13 is deleted as one token; otherwise only the single
				// character before the cursor goes.
				if (position == listItems.size() - 1) {
					int start = editor.getSelectionStart();
					// Requiring start > 0 skips deletion when the cursor is at the beginning and
					// when getSelectionStart reports -1 for no selection.
					if ((start > 0)) {
						final String s = editor.getText().toString();
						if (!TextUtils.isEmpty(s)) {
							String tempStr = s.substring(0, start);
							int i = tempStr.lastIndexOf("~.~[/");
							if (i != -1 && tempStr.endsWith("]~.~")) {
								editor.getEditableText().delete(i, start);
							} else {
								editor.getEditableText().delete(
										tempStr.length() - 1, start);
							}
						}
					}
				} else {
					Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(), faceImgs[position
									% faceImgs.length]);
					ImageSpan imageSpan = new ImageSpan(context, bitmap);
					// Taking the substring over the full length returns the name unchanged, and
					// the +6 spans both three-character delimiters; for a name "[/ab]" the token
					// is 11 characters and the span covers 0..11.
					SpannableString spannableString = new SpannableString("~.~"
							+ faceImgNames[position].substring(0,
									faceImgNames[position].length()) + "~.~");
					spannableString.setSpan(imageSpan, 0,
							faceImgNames[position].length() + 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					// The token goes at the end of the text, not at the cursor, while backspace
					// works from the cursor.
					editor.append(spannableString);
				}
			}
		});

		grids.add(gView1);

		// The second grid is added with no adapter; onPageSelected fills it when page 1 is
		// selected.
		gView2 = (GridView) inflater.inflate(R.layout.icc_shop_face_grid, null);
		grids.add(gView2);

		// 填充ViewPager的数据适配器
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// The grid views themselves serve as the page keys returned by instantiateItem.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return grids.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(grids.get(position));

			}

			// The position indexes grids directly, so the pager's page order matches the order the
			// grids were added.
			@Override
			public Object instantiateItem(View container, int position) {

				((ViewPager) container).addView(grids.get(position));
				return grids.get(position);
			}
		};

		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

	}

	/**
	 * 指引页面更改事件监听器
	 */

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Only pages 0 and 1 exist; each case lights its own dot and dims the other.
			switch (arg0) {
			case 0:
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.icc_shop_page_focused));
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.icc_shop_page_unfocused));
				break;
			case 1:
				page1.setImageDrawable(getResources().getDrawable(
						R.drawable.icc_shop_page_focused));
				page0.setImageDrawable(getResources().getDrawable(
						R.drawable.icc_shop_page_unfocused));

				// Rebuilt on every selection of page 1: six cells, the sixth acting as backspace
				// with the same token rules as page one.
				final List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < 6; i++) {
					final Map<String, Object> listItem1 = new HashMap<String, Object>();
					listItem1.put("image", faceImgs1[i]);
					listItems1.add(listItem1);
				}
				SimpleAdapter simpleAdapter1 = new SimpleAdapter(context,
						listItems1, R.layout.icc_shop_face_item,
						new String[] { "image" }, new int[] { R.id.image });

				gView2.setAdapter(simpleAdapter1);
				gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						View audioBtn = MessageInput.this.findViewById(R.id.message_input_audio_btn);
						audioBtn.setBackgroundResource(R.drawable.icc_shop_cs_btn_message_input_audio_selector);
						getTextEditor().setVisibility(View.VISIBLE);
						findViewById(R.id.message_input_audio_input).setVisibility(View.GONE);
						if (position == listItems1.size() - 1) {
							int start = editor.getSelectionStart();
							if ((start > 0)) {
								final String s = editor.getText().toString();
								if (!TextUtils.isEmpty(s)) {
									String tempStr = s.substring(0, start);
									int i = tempStr.lastIndexOf("~.~[/");
									if (i != -1 && tempStr.endsWith("]~.~")) {
										editor.getEditableText().delete(i,
												start);
									} else {
										editor.getEditableText()
												.delete(tempStr.length() - 1,
														start);
									}
								}
							}
						} else {
							// The drawable is decoded to a bitmap because the ImageSpan draws that
							// bitmap over the token text.
							Bitmap bitmap = BitmapFactory.decodeResource(
									getResources(), faceImgs1[position
											% faceImgs1.length]);
							ImageSpan imageSpan = new ImageSpan(context, bitmap);
							SpannableString spannableString = new SpannableString(
									"~.~"
											+ faceImgNames1[position]
													.substring(
															0,
															faceImgNames1[position]
																	.length())
											+ "~.~");
							spannableString.setSpan(imageSpan, 0,
									faceImgNames1[position].length() + 6,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							editor.append(spannableString);
						}

					}
				});
				break;

			}

		}

	}

	/**
	 * Reads the shared face tables, then builds the pager; those fields must be set before
	 * initViewPager uses them.
	 */
	private void setFaceListener() {

		faceImgs = FaceArrayUtil.faceImgs;
		faceImgNames = FaceArrayUtil.faceImgNames;
		faceImgs1 = FaceArrayUtil.faceImgs1;
		faceImgNames1 = FaceArrayUtil.faceImgNames1;
		page0 = (ImageView) findViewById(R.id.page0_select);
		page1 = (ImageView) findViewById(R.id.page1_select);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		initViewPager();

		View face = findViewById(R.id.message_input_face_btn);
		face.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding the picture pane and the keyboard leaves the face pane as the only thing
				// shown below the input.
				changeFacePaneEnabled();
				findViewById(R.id.message_input_pic_chooser).setVisibility(
						View.GONE);
				closekeyboard();
			}
		});
	}

	/**
	 * isShown is also false when an ancestor is hidden, so a pane under a hidden parent is
	 * switched to VISIBLE rather than GONE.
	 */
	public void changeFacePaneEnabled() {

		View view = findViewById(R.id.message_input_face_chooser);
		view.setVisibility(view.isShown() ? View.GONE : View.VISIBLE);
	}

	public void changeImagePaneEnabled() {
		View view = findViewById(R.id.message_input_pic_chooser);
		view.setVisibility(view.isShown() ? View.GONE : View.VISIBLE);
	}

	public void clearInputText() {
		getTextEditor().setText("");
	}

	/**
	 * Trimming means whitespace-only input comes back as an empty string.
	 */
	public String getInputText() {
		return getTextEditor().getText().toString().trim();
	}

	/**
	 * The discarded getInputText call caches the editor before the listeners that use it are set.
	 */
	@Override
	protected void onFinishInflate() {
		getInputText();
		setPictureListener();
		setFaceListener();
	}

	/**
	 * All three buttons share one listener instance and are distinguished by view id inside it.
	 */
	protected void setPictureListener() {

		View.OnClickListener pictureListener = new PictureListener();

		View pic_btn = findViewById(R.id.message_input_pic_btn);
		View pic_album = findViewById(R.id.message_input_pic_album);
		View pic_camera = findViewById(R.id.message_input_pic_camera);
		pic_btn.setOnClickListener(pictureListener);
		pic_album.setOnClickListener(pictureListener);
		pic_camera.setOnClickListener(pictureListener);
	}

	/**
	 * Every click toggles the picture pane, so picking album or camera also hides the pane that
	 * was open; the plain picture button does only this toggle.
	 */
	class PictureListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 输入框按键按钮点监听
			closekeyboard();
			changeImagePaneEnabled();
			findViewById(R.id.message_input_face_chooser).setVisibility(
					View.GONE);
			
			int id = v.getId();
			if (id == R.id.message_input_pic_album) {// 相册
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.putExtra("return-data", true);
				intent.setType("image/*");// 相片类型			
				((Activity) getContext()).startActivityForResult(intent,
						PIC_CHOOSE_ALBUM);
			} else if (id == R.id.message_input_pic_camera) { // 拍照
				// 调用android自带的照相
				Environment.getExternalStorageState();
				try {
					// The capture goes to a new timestamped .jpg in the cache directory, created
					// first if absent; C.path keeps its absolute path because the camera writes to
					// EXTRA_OUTPUT.
					File cache = new File(FileUtil.getIccCacheFilePath());
					if (!cache.exists()) {
						cache.mkdirs();
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File tempfile = new File(cache, System.currentTimeMillis()
							+ ".jpg");
					C.path = tempfile.getAbsolutePath();
					Uri imageUri = Uri.fromFile(tempfile);

					intent.putExtra("orientation", 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							imageUri);
					((Activity) getContext()).startActivityForResult(intent,
							PIC_CHOOSE_CAMERA);

				} catch (Exception e) {
					// On failure only the stack trace is logged and no camera activity starts.
					e.printStackTrace();
				}
			}
		}

	}

}
