/*
 * Renders one chat message as a RelativeLayout row. setData stores the date, message and chat id,
 * fills the date view, and passes the message's node list to getClickableSpan, which chooses one
 * presentation from the first node that decides it. Image nodes get HTML rendering, and the
 * lowercase img form also gets a click that opens an image viewer. Embed nodes get a play icon and
 * an AudioMsgListener that owns a MediaPlayer. Text nodes have their [a], [iframe] and [link]
 * blocks replaced by tag names carrying span objects. The parent given to setParent is copied into
 * each tag and decides whether long-press delete actions reach a ManView.
 */
package com.garvalor.icc.shop.view.panel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvalor.icc.shop.database.DBOperator;
import com.garvalor.icc.view.panel.AudioManager;
import com.garvalor.icc.view.panel.FaceImageGetter;
import com.garvalor.icc.shop.model.vo.MessageObj;
import com.garvalor.icc.shop.util.FileUtil;
import com.garvalor.icc.shop.view.activity.R;
import com.garvalor.icc.shop.view.panel.link.ATag;
import com.garvalor.icc.shop.view.panel.link.IFrameTag;
import com.garvalor.icc.view.panel.link.LinkTag;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Implements the AudioManager state callback only to stop a running animation when the state
 * becomes idle; onError does nothing.
 */
public class MessageItem extends RelativeLayout implements
		AudioManager.OnStateChangedListener {

	private static final String TAG = "MessageItem";
	private boolean mCheckState;
	private String mAudioPath = "";
	int mState = IDLE_STATE;
	private AnimationDrawable mAnDrawable;
	private AudioMsgListener mAudioListener;
	public static final int IDLE_STATE = 0;
	public static final int RECORDING_STATE = 1;
	public static final int PLAYING_STATE = 2;
	/**
	 * Shown while audio is not playing: on completion and on manual stop, with the same literal
	 * used when an embed node is first rendered. msgStopHtml is shown while playback runs.
	 */
	static final String msgPlayHtml = "<IMG src='[/28]'/>";
	static final String msgStopHtml = "<IMG src='[/29]'/>";

	String date;
	MessageObj msg;
	/**
	 * Owner passed to setParent. It is copied into each link tag built while rendering, and delete
	 * actions use it only when it is a ManView. It must be set before setData for the tags to
	 * receive it.
	 */
	Object parent;
	String chatId;
	Context context;
	/**
	 * Scans nodes in order and returns at the first img, EMBED or IMG node, or at the first TEXT
	 * node containing a recognised tag, so later nodes are then not rendered. Otherwise plain TEXT
	 * values are concatenated and rendered as HTML once at the end. Node types other than these
	 * four are skipped.
	 */
	private void getClickableSpan(final TextView textMsg, MessageObj msg)
			throws OutOfMemoryError {

		List<Node> nodeList = msg.getNodeList();
		String showStr = "";
		for (Node node : nodeList) {
			String type;
			if (node instanceof Text) {
				type = "TEXT";
			} else {
				type = node.getNodeName();
			}
			// Lowercase img renders the whole message as HTML and opens its src in an image viewer
			// on click; uppercase IMG below renders the same way without a click handler.
			if (type.equals("img")) {
				showHtml(textMsg, msg.toHtml());
				String contentTmp = node.getAttributes()
						.getNamedItem("src").getNodeValue();
				textMsg.setOnClickListener(new ImageMsgListener(contentTmp));
				return;
			} else if (type.equals("EMBED")) {
				Spanned html = Html
						.fromHtml(
								"<IMG src='[/28]'/>",
								new FaceImageGetter(this), null);
				textMsg.setText(html);
				String content = node.getAttributes()
						.getNamedItem("src").getNodeValue();
				// Each listener owns a MediaPlayer, so the previous one is released before setData
				// replaces it, as happens on every reloadView.
				if (mAudioListener != null) {
					mAudioListener.player.release();
				}
				mAudioListener = new AudioMsgListener(content);
				textMsg.setOnClickListener(mAudioListener);
				return;
			} else if (type.equals("IMG")) {
				showHtml(textMsg, msg.toHtml());
				return;
			} else if (type.equals("TEXT")) {
				// Starts empty so that a DOMException from getNodeValue still leaves text to
				// process; a node with no value falls back to its src attribute.
				String s = "";
				try {
					s = node.getNodeValue();
					if (s == null || s.length() == 0) {
						if (node.getAttributes() != null) {
							if (node.getAttributes().getNamedItem("src") != null) {
								s = node.getAttributes().getNamedItem("src")
										.getNodeValue();
							}
						}
					}

				} catch (DOMException e) {
					e.printStackTrace();
				}

				List<ATag> aTagList = new ArrayList<ATag>();
				String tempS = "";
				int start, end;
				// Each matched [a…[/a] block is replaced by the tag's name, with span offsets
				// measured in the rebuilt string. For example, "hi " before a tag named "shop"
				// gives tagStart 3 and tagEnd 7. A block that formatLinkTag rejects is kept as raw
				// text.
				if (s.indexOf("[a") != -1) {
					while ((start = s.indexOf("[a")) >= 0
							&& (end = s.indexOf("[/a]", start)) >= 0) {
						tempS += s.substring(0, start);
						String link = s.substring(start, end + "[/a]".length());
						ATag tag = ATag.formatLinkTag(link);
						if (tag == null) {
							tempS += link;
						} else {
							tag.parent = parent;
							int tagStart = tempS.length();
							tempS += tag.name;
							int tagEnd = tempS.length();
							tag.tagStart = tagStart;
							tag.tagEnd = tagEnd;
							tag.view = this;
							aTagList.add(tag);
						}
						s = s.substring(end + "[/a]".length());
					}
					s = tempS + s; // 如果[a到[/a]没配对或者为空，则把接下来的字符串全部拼接
				}

				List<IFrameTag> iframeTagList = new ArrayList<IFrameTag>();
				// Only the first [iframe block is handled, and only when it does not start at
				// index 0; its span covers the tag name placed where the block was.
				if (s.indexOf("[iframe") > 0
						&& s.indexOf("[/iframe]", s.indexOf("[iframe")) >= 0) {
					int start1 = s.indexOf("[iframe");
					int end1 = s.indexOf("[/iframe]", start1);
					String iframe = s.substring(start1, end1
							+ "[/iframe]".length());
					String prefix = s.substring(0, start1);
					String suffix = s.substring(end1 + "[/iframe]".length(),
							s.length());

					IFrameTag iFrameTag = IFrameTag.formatLinkTag(iframe);
					if (iFrameTag == null) {
						s = s + iframe;
					} else {
						iFrameTag.parent = parent;
						int tagStart = prefix.length();
						prefix += iFrameTag.name;
						int tagEnd = prefix.length();

						iFrameTag.tagStart = tagStart;
						iFrameTag.tagEnd = tagEnd;
						s = prefix + suffix;

						iFrameTag.view = this;
						iframeTagList.add(iFrameTag);
					}
				}

				String dst = "";
				List<LinkTag> tagList = new ArrayList<LinkTag>();
				// Same rewrite for [link blocks, collected into dst; unlike the [a pass, this loop
				// runs without a presence check.
				while ((start = s.indexOf("[link")) >= 0
						&& (end = s.indexOf("[/link]", start)) >= 0) {
					dst += s.substring(0, start);
					String link = s.substring(start, end + "[/link]".length());
					LinkTag tag = LinkTag.formatLinkTag(link);
					if (tag == null) {
						dst += link;
					} else {
						tag.parent = parent;
						int tagStart = dst.length();
						dst += tag.name;
						int tagEnd = dst.length();
						tag.tagStart = tagStart;
						tag.tagEnd = tagEnd;
						tag.view = this;
						tagList.add(tag);
					}
					s = s.substring(end + "[/link]".length());
				}
				dst += s;
				// Any recognised tag turns the text into a SpannableString with each tag object as
				// its own span. EXCLUSIVE_EXCLUSIVE keeps text inserted at a span's edges outside
				// it, and the LinkMovementMethod set in setData routes taps to these spans.
				if (tagList.size() > 0 || iframeTagList.size() > 0
						|| aTagList.size() > 0) {

					SpannableString spanableInfo = new SpannableString(dst);
					for (LinkTag ltl : tagList) {
						spanableInfo.setSpan(ltl, ltl.tagStart, ltl.tagEnd,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					for (IFrameTag ift : iframeTagList) {
						spanableInfo.setSpan(ift, ift.tagStart, ift.tagEnd,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					for (ATag atag : aTagList) {
						spanableInfo.setSpan(atag, atag.tagStart, atag.tagEnd,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					textMsg.setText(spanableInfo);
					return;
				} else {
					// Plain text with no tags is accumulated so that several TEXT nodes render
					// together in one showHtml call.
					showStr += s;
				}

			}
		}

		showHtml(textMsg, showStr);

	}

	/**
	 * Falls back to the raw string when HTML parsing or face image lookup throws, so the row still
	 * shows the text.
	 */
	private void showHtml(TextView view, String msg) {
		try {
			Spanned html = Html.fromHtml(msg, new FaceImageGetter(this), null);
			view.setText(html);
		} catch (Exception e) {
			e.printStackTrace();
			view.setText(msg);
		}

	}

	class ImageMsgListener implements android.view.View.OnClickListener {

		String contentTmp;

		public ImageMsgListener(String path) {
			contentTmp = path;
		}

		public void onClick(View v) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri;
				if (contentTmp.startsWith("http://")) {
					String localPath = FileUtil.urlToLocalPath(contentTmp);
					File file = new File(localPath);
					if (file.exists()) {
						uri = Uri.parse("file://" + localPath);
					} else {
						uri = Uri.parse(contentTmp);
					}

				} else {
					uri = Uri.parse("file://" + contentTmp);
				}
				intent.setDataAndType(uri, "image/*");
				getContext().startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class AudioMsgListener implements android.view.View.OnClickListener {

		String path;
		MediaPlayer player = new MediaPlayer();

		/**
		 * Prepares synchronously to show the duration in seconds, always adding one after integer
		 * division: 4500 ms shows 5" and exactly 3000 ms shows 4". On failure the time tip is left
		 * as it was.
		 */
		public AudioMsgListener(String audioPath) {
			path = audioPath;
			try {
				player.reset();
				player.setDataSource(path);
				player.prepare();
				int duration = player.getDuration();
				duration = duration / 1000 + 1;
				TextView tv = (TextView) findViewById(R.id.message_item_timetip);
				tv.setText(duration + "\"");
				tv.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * A stopped MediaPlayer must be prepared again, so each start does reset, setDataSource
		 * and prepare, and the completion listener puts the idle icon back. Tapping while playing
		 * stops playback and shows the idle icon.
		 */
		public void onClick(View v) {

			final TextView textMsg = (TextView) v;
			if (!player.isPlaying()) {

				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						showHtml(textMsg, msgPlayHtml);
					}
				});
				showHtml(textMsg, msgStopHtml);
				try {
					player.reset();
					player.setDataSource(path);
					player.prepare();
					player.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showHtml(textMsg, msgPlayHtml);
				player.stop();
			}

		}

	}

	@Override
	public void onStateChanged(int state) {
		// On the idle state, a running animation is set to one-shot so it does not loop again, and
		// both the reference and the check flag are cleared.
		if (state == IDLE_STATE) {
			if (mAnDrawable != null && mAnDrawable.isRunning()) {
				mAnDrawable.setOneShot(true);
				mAnDrawable = null;
				mCheckState = false;
			}
		}

	}

	@Override
	public void onError(int error) {

	}

	public MessageItem(Context context) {
		super(context);
		this.context = context;
	}

	public MessageItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MessageItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * Re-runs setData on the UI thread with the stored values. setData must have run once before,
	 * because msg is otherwise null.
	 */
	public void reloadView(){
		post(new Runnable() {
			
			@Override
			public void run() {
				setData(date, msg, chatId);
			}
		});
	}
	/**
	 * Calls msg.nodeTextToContent before the nodes are read, then renders through
	 * getClickableSpan. An OutOfMemoryError there is caught so the date still shows. A new
	 * long-press listener is installed on every call.
	 */
	public void setData(String date, MessageObj msg, String chatId) {
		this.date = date;
		this.msg = msg;
		this.chatId = chatId;
		msg.nodeTextToContent();

		TextView textDate = (TextView) this
				.findViewById(R.id.message_item_text_date);
		textDate.setText(date);

		TextView textMsg = (TextView) this
				.findViewById(R.id.message_item_message);
		textMsg.setClickable(true);
		textMsg.setMovementMethod(LinkMovementMethod.getInstance());
		try {
			getClickableSpan(textMsg, msg);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		final TextView textMsg1 = textMsg;
		final MessageItem item = this;
		textMsg1.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						getContext());
				// Item order fixes the which values below: 0 copies, 1 deletes this message, and 2
				// deletes all messages.
				CharSequence c[] = new CharSequence[]{"复制","删除","删除全部"};
				dialog.setItems(c, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// Copies the displayed text, so link tags appear by their names, not
							// as markup.
							String str = textMsg1.getText().toString();
							ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
							if(str == null || str.length() <= 0){
								str = "";
							}
							clip.setText(str);
							break;
						case 1:
							// The row is removed at once on the UI thread while the database
							// delete for this chatId runs on a new thread; with a parent that is
							// not a ManView, nothing happens.
							if(parent != null && parent instanceof ManView){
								((ManView)parent).deleteMessage(item);
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										try {
											DBOperator operator = new DBOperator(getContext());
											operator.deleteChat(chatId);
										} catch (Exception e) {
											e.printStackTrace();
										}
										
									}
								}).start();
							}
							break;
						case 2:
							// Clears every row, then calls deleteChat with null on a background
							// thread.
							if(parent != null && parent instanceof ManView){
								((ManView)parent).deleteAllMessage();
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										try {
											DBOperator operator = new DBOperator(getContext());
											operator.deleteChat(null);
										} catch (Exception e) {
											e.printStackTrace();
										}
										
									}
								}).start();
							}
							break;
						default:
							break;
						}
						
					}
				});
				dialog.show();
				// Returning true consumes the long press so no click follows it.
				return true;
			}
		});

	}

	
	/**
	 * Swaps in the robot head image only for the remote-message layout under a ManView parent.
	 */
	public void setHead(int layout){
		if(layout == R.layout.icc_shop_message_item_remote && parent!=null && parent instanceof ManView){
			ImageView head = (ImageView) this.findViewById(R.id.message_item_img_head);
			head.setImageResource(R.drawable.icc_shop_cs_ico_head_robot_wo);
		}
		
	}
	
	public void setParent(Object parent,int layout) {
		this.parent = parent;
		setHead(layout);
	}

}
