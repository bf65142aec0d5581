/*
 * One chat message row showing a date, the rendered content and a long-press menu to copy, delete
 * or delete all. bind stores time, message and id, sets the date, renders the content and installs
 * the menu; refresh re-runs bind later with the stored values. setSender stores a ManView or
 * RobotView, and that sender picks the head image, the list to update and the database call used
 * on delete. renderContent walks the message's DOM nodes: the first img, EMBED or IMG node decides
 * the whole display, and text nodes are joined, with [link] markup becoming LinkTag spans.
 */
package com.garvalor.icc.view.panel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvalor.icc.database.DBOperator;
import com.garvalor.icc.model.vo.MessageObj;
import com.garvalor.icc.view.activity.R;
import com.garvalor.icc.view.panel.link.LinkTag;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class MessageItem extends RelativeLayout {

	String time;
	MessageObj message;
	Object sender;
	String messageId;

	//显示每一条消息的方法
	private void renderContent(final TextView contentText, MessageObj message) {
		List<Node> chatMessageList = message.getNodeList();
		String txt = "";
		for (Node chatMessage : chatMessageList) {
			String nodeName = null;
			// Text nodes get the fixed name "TEXT"; other nodes keep their DOM name, compared
			// case-sensitively, so "img" and "IMG" take different branches.
			if (chatMessage instanceof Text) {
				nodeName = "TEXT";            			
			} else {
				nodeName = chatMessage.getNodeName();
			}

			if (nodeName.equals("img")) {
				// The whole message is rendered as HTML, and a tap opens the src value through
				// ImageClickListener. Returning here means later nodes are not examined.
				renderHtml(contentText, message.toHtml());
				Node imgSrc = chatMessage.getAttributes().getNamedItem("src");
				String toUrl = imgSrc.getNodeValue();
				contentText.setOnClickListener(new ImageClickListener(this, toUrl));
				return;
			} else if (nodeName.equals("EMBED")) {
				// An EMBED node shows one fixed image from FaceImageGetter instead of its content;
				// a tap passes its src to EmbedClickListener.
				contentText.setText(Html.fromHtml("<IMG src='[/28]'/>",
						new FaceImageGetter(this), null));
				Node embedSrc = chatMessage.getAttributes().getNamedItem("src");
				String toUrl = embedSrc.getNodeValue();
				contentText.setOnClickListener(new EmbedClickListener(this, toUrl));
				return;
			} else if (nodeName.equals("IMG")) {
				renderHtml(contentText, message.toHtml());
				return;
			} else if (nodeName.equals("TEXT")) {// 以下是处理文本
				String txt2 = "";
				Node embedSrc;
				try {
					txt2 = chatMessage.getNodeValue();
					// An empty text value falls back to the node's src attribute.
					if (txt2 == null || txt2.length() == 0) {
						embedSrc = chatMessage.getAttributes().getNamedItem(
								"src");
						txt2 = embedSrc.getNodeValue();
					}
				} catch (DOMException e1) {
					e1.printStackTrace();
				}
				// 检查是否有"[link"出现
				List<LinkTag> linkChatItems = new ArrayList<LinkTag>();
				String linkedText = "";
				// Each [link ... [/link] pair becomes a LinkTag whose tagStart and tagEnd are offsets
				// into linkedText. If 4 characters precede it and its text is 3 long, the span
				// runs from 4 to 7. Markup that fails to parse stays as raw text.
				while (true) {
					// When "[link" is absent, iLinkBegin is -1 and indexOf treats that start as 0;
					// the pair test below still fails, so the rest is appended as plain text.
					int iLinkBegin = txt2.indexOf("[link");
					int iLinkEnd = txt2.indexOf("[/link]", iLinkBegin);
					if (iLinkBegin >= 0 && iLinkEnd >= 0) {
						linkedText += txt2.substring(0, iLinkBegin);
						String linkTxt = txt2.substring(iLinkBegin, iLinkEnd
								+ "[/link]".length());
						LinkTag linkChatItem = LinkTag
								.formatLinkTag(linkTxt);
						if (linkChatItem == null) {
							linkedText += linkTxt;
						} else {
							linkChatItem.parent = this.sender;
							//设置链接的起始位置
							int start = linkedText.length();
							linkedText += linkChatItem.name;
							int end = linkedText.length();
							linkChatItem.tagStart = start;
							linkChatItem.tagEnd = end;
							linkChatItem.view = this;
							linkChatItems.add(linkChatItem);
						}
						txt2 = txt2.substring(iLinkEnd + "[/link]".length());
					} else {
						linkedText += txt2;
						break;
					}
				}
				// Once any link is found, only this node's linked text is shown and the method
				// returns. Text gathered from earlier nodes and any later nodes are not displayed.
				if (linkChatItems.size() > 0) {
					SpannableString spannableString = new SpannableString(linkedText);
					for (LinkTag linkChatItem : linkChatItems) {
						spannableString.setSpan(linkChatItem, linkChatItem.tagStart,
								linkChatItem.tagEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					contentText.setText(spannableString);
					return;
				}
				txt += txt2;
			}
		}
		// Reached only when no special node and no link was found; all text nodes are rendered
		// together as HTML.
		renderHtml(contentText, txt);
	}

	// 因为出入的消息是带有html格式的消息，在这个地方要使用html格式的显示
	private void renderHtml(final TextView contentText, String content) {
		// If HTML parsing throws, the raw content string is shown instead.
		try {
			contentText.setText(Html.fromHtml(content, new FaceImageGetter(this),
					null));
		} catch (Exception e) {
			e.printStackTrace();
			contentText.setText(content);
		}
	}

	public void refresh() {
		// Posting runs bind on the UI thread after the current work. It reuses the stored fields,
		// so bind must have been called first.
		post(new Runnable() {
			@Override
			public void run() {
				bind(time, message, messageId);
			}
		});
	}

	public MessageItem(Context context) {
		super(context);
	}

	public MessageItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The sender must be set before setHead, because setHead reads it.
	 */
	public void setSender(Object who, int type) {
		sender = who;
		setHead(type);
	}

	public void bind(String time, MessageObj message, final String messageId) {
		this.time = time;
		this.message = message;
		this.messageId = messageId;
		message.nodeTextToContent();
		((TextView) findViewById(R.id.message_item_text_date))
				.setText(time);

		TextView contentText = (TextView) findViewById(R.id.message_item_message);
		contentText.setClickable(true);
		// LinkMovementMethod lets the LinkTag spans set by renderContent receive clicks.
		contentText.setMovementMethod(LinkMovementMethod.getInstance());
		try {
			renderContent(contentText, message);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		final TextView textView = contentText;
		contentText.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				// The item order 0 copy, 1 delete, 2 delete all must match the switch cases below.
				builder.setItems(new CharSequence[] { "复制", "删除", "删除全部" },
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						switch (which) {
						case 0: {
							// Copies the displayed text, so images appear only as whatever
							// characters they replace.
							String t = textView.getText().toString();
							ClipboardManager cmb = (ClipboardManager) getContext()
									.getSystemService(
											Context.CLIPBOARD_SERVICE);
							if (t != null && t.length() > 0) {
								cmb.setText(t);
							} else {
								cmb.setText("");
							}
							break;
						}
						case 1:
							// The sender's view is updated with this item on the UI thread. The
							// database row for messageId is deleted on a new thread, ManView using
							// deleteChat and RobotView deleteRobot. Any other sender type does
							// nothing.
							if (sender != null) {
								if (sender instanceof ManView) {
									((ManView) sender)
									.addMessageView(MessageItem.this);
									new Thread(new Runnable() {
										public void run() {
											try {
												new DBOperator(getContext())
												.deleteChat(messageId);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).start();
								} else if (sender instanceof RobotView) {
									((RobotView) sender)
									.addMessageView(MessageItem.this);
									new Thread(new Runnable() {
										public void run() {
											try {
												new DBOperator(getContext())
												.deleteRobot(messageId);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).start();
								}
							}
							break;
						case 2:
							// Clears the sender's list, then deletes with a null id on a
							// background thread. A null sender or an unknown sender type does
							// nothing.
							if (sender != null) {
								if (sender instanceof ManView) {
									((ManView) sender)
									.refreshMessageList();
									new Thread(new Runnable() {
										public void run() {
											try {
												new DBOperator(getContext())
												.deleteChat(null);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).start();
								} else if (sender instanceof RobotView) {
									((RobotView) sender)
									.clearMessages();
									new Thread(new Runnable() {
										public void run() {
											try {
												new DBOperator(getContext())
												.deleteRobot(null);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).start();
								}
							}
							break;
						}
					}
				});
				builder.show();
				return true;
			}
		});
	}

	public void setHead(int layoutId) {
		// Only the remote layout gets a sender-specific head; other layouts and a null sender keep
		// the layout's default image.
		if (layoutId == R.layout.icc_message_item_remote) {
			if (sender != null) {
				if (sender instanceof ManView) {
					((ImageView) MessageItem.this
							.findViewById(R.id.message_item_img_head))
							.setImageResource(R.drawable.icc_cs_ico_head_man_recv);
				} else if (sender instanceof RobotView) {
					((ImageView) MessageItem.this
							.findViewById(R.id.message_item_img_head))
							.setImageResource(R.drawable.icc_cs_ico_head_robot_wo);
				}
			}
		}
	}
}
