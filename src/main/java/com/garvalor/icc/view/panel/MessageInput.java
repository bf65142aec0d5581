/*
 * A message input bar with a text editor, an emoji (face) pager and a photo chooser.
 * onFinishInflate caches the editor, wires the three picture buttons to one PicButtonListener, and
 * then builds the face pager. Tapping a face cell appends an image span to the editor, whose text
 * keeps a "~.~"-wrapped token, while the last cell deletes backward. The face button toggles the
 * face panel and closes the photo panel and the keyboard, so only one panel is open at a time.
 */
package com.garvalor.icc.view.panel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.garvalor.icc.util.FaceArrayUtil;
import com.garvalor.icc.view.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageInput extends LinearLayout {

	int[] faceResIds = null;
	String[] faceNames = null;
	int[] faceCodes = null;
	String[] faceLabels = null;

	EditText textEditor = null;

	ImageView page0Indicator;
	ImageView page1Indicator;

	GridView faceGridSecond;

	ArrayList<GridView> faceGrids;

	Context context = null;
	
	private GridView faceGridFirst;
	
	private ViewPager facePager;

	public MessageInput(Context context) {
		super(context);
		this.context = context;
	}

	public MessageInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private void initFace() {
		faceResIds = FaceArrayUtil.faceImgs;
		faceNames = FaceArrayUtil.faceImgNames;
		faceCodes = FaceArrayUtil.faceImgs1;
		faceLabels = FaceArrayUtil.faceImgNames1;

		page0Indicator = (ImageView) findViewById(R.id.page0_select);
		page1Indicator = (ImageView) findViewById(R.id.page1_select);
		
		facePager = (ViewPager) findViewById(R.id.viewpager);  
		initFaceGrids();

		findViewById(R.id.message_input_face_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleFaceChooser(); // 表情选择列表
						findViewById(R.id.message_input_pic_chooser)
								.setVisibility(View.GONE); // 照片选择列表
						hideKeyboard();
					}
				});
	}

	/**
	 * Casts context to Activity and uses the focused view's window token. A missing focus or a
	 * non-Activity context throws, and the catch only prints it, so a tap never crashes.
	 */
	final void hideKeyboard() {
		try {
			((InputMethodManager) context
					.getSystemService(Activity.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(((Activity) context)
							.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initFaceGrids() {
		LayoutInflater inflater = LayoutInflater.from(context);

		faceGrids = new ArrayList<GridView>();

		faceGridFirst = (GridView) inflater.inflate(R.layout.icc_face_grid,
				null);
		final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// The first page always holds exactly 24 cells taken from faceResIds[0..23], so that array
		// needs at least 24 entries.
		for (int i = 0; i < 24; i++) {
			Map<String, Object> image = new HashMap<String, Object>();
			image.put("image", faceResIds[i]);
			list.add(image);
		}
		SimpleAdapter adapter = new SimpleAdapter(context, list,
				R.layout.icc_face_item, new String[] { "image" },
				new int[] { R.id.image });
		faceGridFirst.setAdapter(adapter);
		faceGridFirst
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// Picking any cell switches from audio input back to the text editor and
						// resets the audio button's background.
						findViewById(R.id.message_input_audio_btn)
						.setBackgroundResource(R.drawable.icc_cs_btn_message_input_audio_selector);
						
						getTextEditor().setVisibility(View.VISIBLE);
						findViewById(R.id.message_input_audio_input).setVisibility(View.GONE);
						
						// The last cell (position 23) works as backspace instead of inserting a
						// face.
						if (arg2 == list.size() - 1) {
							int start = getTextEditor()
									.getSelectionStart();
							// getSelectionStart is -1 with no cursor and 0 at the very start; in
							// both cases nothing lies before it to delete.
							if (start > 0) {
								String editContent = getTextEditor()
										.getText().toString();
								if (!TextUtils.isEmpty(editContent)) {
									String contentBeforeStart = editContent
											.substring(0, start);
									int idx = contentBeforeStart
											.lastIndexOf("~.~[/");
									// A whole token is removed when the text before the cursor
									// ends with "]~.~". With "hi~.~[/12]~.~" and the cursor at 13,
									// idx is 2, so 2..13 is deleted and "hi" is left. Otherwise
									// only one character is removed.
									if (idx != -1
											&& contentBeforeStart
													.endsWith("]~.~")) {
										getTextEditor()
												.getEditableText()
												.delete(idx, start);
									} else {
										getTextEditor()
												.getEditableText()
												.delete(contentBeforeStart
														.length() - 1,
														start);
									}
								}
							}
							return;
						}
						// The modulo keeps the index inside faceResIds.
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(), faceResIds[arg2
										% faceResIds.length]);
						ImageSpan imageSpan = new ImageSpan(context,
								bitmap);

						// substring(0, length) is the whole name, so the token is "~.~" + name +
						// "~.~". The span covers name length + 6, the whole token: a 4-character
						// name gives 10 spanned characters. The editor shows the image while
						// getText still holds the token.
						String faceName = "~.~"
								+ faceNames[arg2].substring(0,
										faceNames[arg2].length()) + "~.~";
						SpannableString spannableString = new SpannableString(
								faceName);
						spannableString.setSpan(imageSpan, 0,
								faceNames[arg2].length() + 6,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						// append adds at the end of the text, not at the cursor.
						getTextEditor().append(spannableString);
					}
				});

		faceGrids.add(faceGridFirst);

		faceGridSecond = (GridView) inflater.inflate(
				R.layout.icc_face_grid, null);
		faceGrids.add(faceGridSecond);

		// instantiateItem adds the grid and returns that same view as the page key, so
		// isViewFromObject can compare by identity; destroyItem removes the grid at that position
		// again.
		PagerAdapter pagerAdapter = new PagerAdapter() {  
			  
			@Override  
			public void destroyItem(View container, int position, Object object) {  
				((ViewPager) container).removeView(faceGrids.get(position));  
			}  
			  
			@Override  
			public int getCount() {  
				return faceGrids.size();  
			}  
			  
			@Override  
			public Object instantiateItem(View container, int position) {  
				((ViewPager) container).addView(faceGrids.get(position));  
				return faceGrids.get(position);  
			}  
			  
			@Override  
			public boolean isViewFromObject(View arg0, Object arg1) {  
				return arg0 == arg1;
			}
		};
		
		facePager.setAdapter(pagerAdapter);  
		facePager.setOnPageChangeListener(new FacePageChangeListener(this));
	}

	/**
	 * Looked up once and cached, so later calls skip findViewById.
	 */
	final EditText getTextEditor() {
		if (textEditor == null) {
			textEditor = (EditText) findViewById(R.id.message_input_editText);
		}
		return textEditor;
	}

	protected void initPicListeners() {
		// One listener instance serves all three views and is given this input bar.
		PicButtonListener picListener = new PicButtonListener(this);

		View picChoose = findViewById(R.id.message_input_pic_btn); // 点击选择图片触发
		View albumChoose = findViewById(R.id.message_input_pic_album); // 从相册选择图片
		View cameraChoose = findViewById(R.id.message_input_pic_camera); // 拍摄照片

		picChoose.setOnClickListener(picListener);
		albumChoose.setOnClickListener(picListener);
		cameraChoose.setOnClickListener(picListener);
	}

	public void togglePicChooser() {
		View view = findViewById(R.id.message_input_pic_chooser);
		// isShown also checks ancestors, so if a parent is hidden the panel is set VISIBLE rather
		// than GONE.
		view.setVisibility(view.isShown() ? View.GONE : View.VISIBLE);
	}

	public void toggleFaceChooser() {
		View view = findViewById(R.id.message_input_face_chooser);
		view.setVisibility(view.isShown() ? View.GONE : View.VISIBLE);
	}

	public void clearText() {
		getTextEditor().setText("");
	}

	public String getInputText() {
		// Trimmed, so whitespace-only input returns "".
		return getTextEditor().getText().toString().trim();
	}

	@Override
	protected void onFinishInflate() {
		// The result is discarded; the call's effect is caching textEditor before the listeners
		// that use it are set up.
		getInputText();
		initPicListeners();
		initFace();
	}
}
