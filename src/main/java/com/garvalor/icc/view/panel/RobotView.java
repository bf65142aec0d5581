/*
 * Chat panel for the robot conversation. It builds message rows from the local or remote item
 * layout and adds them to its MessageList child. Sent messages show at once and can be saved on a
 * MessageSender thread. History loads go through HistoryLoader and HistoryUpdater back to
 * addMessage. initViews needs the child views to exist already, because it finds them by id.
 */
package com.garvalor.icc.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvalor.icc.database.DBOperator;
import com.garvalor.icc.model.vo.MessageObj;
import com.garvalor.icc.util.C;
import com.garvalor.icc.util.DateTime;
import com.garvalor.icc.view.activity.R;

/**
 * 机器人人视图,chatmassages
 */
public class RobotView extends RelativeLayout{

	final String tag = "icc";
	
	/**
	 * Created lazily by whichever worker thread, HistoryLoader or MessageSender, first finds it
	 * null. Those threads use context to create it.
	 */
	DBOperator historyDb;
	
	Context context;
	/**
	 * Paging cursor for "load more". The first sendMessage sets it to the send time in
	 * milliseconds if it is still null. HistoryUpdater sets it to the id of the last row of each
	 * loaded page.
	 */
	String lastMessageId = null;
	
	public RobotView(Context context) {
		super(context);
		this.context = context;
	}

	public RobotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public RobotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * 初始化输入面板和历史记录的点击事件.
	 */
	public void initViews() {
		super.onFinishInflate();
		
		View inputPane = findViewById(R.id.message_input)
				.findViewById(R.id.message_input_pane);
		Button sendButton = (Button) inputPane
				.findViewById(R.id.message_input_sendButton);

		//设置发送按钮事件
		sendButton.setOnClickListener(new SendButtonListener( this));

		((ImageButton) inputPane.findViewById(R.id.message_input_audio_btn)).setVisibility(View.GONE);
		((ImageButton) inputPane.findViewById(R.id.message_input_pic_btn)).setVisibility(View.GONE);
		
		TextView historyLoadMore = (TextView) findViewById(R.id.message_history_loadmore);
		historyLoadMore.setOnClickListener(new HistoryLoadMoreListener( this));
		
		EditText messageInput = (EditText) findViewById(R.id.message_input_editText);
		messageInput.setOnClickListener(new FaceChooserHideListener( this));
	}
	
	/**
	 * state picks the local or remote layout; any other value adds the item with no layout
	 * inflated. When sync is true, the message is also stored on a new thread.
	 */
	public void sendMessage(int state, MessageObj message, boolean sync){
		String messageId = new DateTime().toString();
		String utime = System.currentTimeMillis()+"";
		
		if (lastMessageId == null) {
			lastMessageId = utime;
		}
		
		LayoutInflater inflater = LayoutInflater.from(this.getContext());
		MessageItem messageItem = new MessageItem(getContext());
		if(state == C.STYLE_LOCAL){
			//本地消息
			inflater.inflate(R.layout.icc_message_item_local, messageItem, true);
			messageItem.setSender(this, R.layout.icc_message_item_local);
		}
		else if(state == C.STYLE_ROMOTE){
			inflater.inflate(R.layout.icc_message_item_remote, messageItem, true);
			messageItem.setSender(this, R.layout.icc_message_item_remote);
		}
		
		messageItem.bind(messageId, message, utime);

		((MessageList)findViewById(R.id.message_list)).addMessage(messageItem, -1);
		
		if(sync){
			//异步发送消息
			(new Thread(new MessageSender(this, utime, state, message, messageId))).start(); 	
		}
	}

	public void addMessageView(View messageItem) {
		((MessageList)findViewById(R.id.message_list)).removeMessage(messageItem);
	}
	
	/**
	 * 载入历史记录.
	 */
	public void loadHistory(String id){
		// The same id is passed as both lastId and startId, so a null id means an initial load,
		// which may also start the client.
		System.out.println("-----------------------lastid="+id);
	    (new Thread(new HistoryLoader(this, id, id))).start(); 
	}

	/**
	 * A null or empty label adds nothing, and any style other than STYLE_LOCAL gets the remote
	 * layout. index goes straight to MessageList.addMessage; initial loads pass -1.
	 */
	public void addMessage(String id, String date, int style, String messageLabel, int index){
		if(messageLabel != null && messageLabel.length() > 0){
			LayoutInflater inflater = LayoutInflater.from(this.getContext());
			MessageItem messageItem = new MessageItem(this.getContext());
			if(style == C.STYLE_LOCAL){
				inflater.inflate(R.layout.icc_message_item_local, messageItem, true);
				messageItem.setSender(this, R.layout.icc_message_item_local);
			}else{
				inflater.inflate(R.layout.icc_message_item_remote, messageItem, true);
				messageItem.setSender(this, R.layout.icc_message_item_remote);
			}
			// A label that MessageObj.formatMsgObj rejects is still added, unbound.
			try{
				messageItem.bind(date, MessageObj.formatMsgObj(messageLabel), id);
			}catch(Exception eee){
				eee.printStackTrace();
			}
			((MessageList)findViewById(R.id.message_list)).addMessage(messageItem, index);
		}
	}

	public void clearMessages(){
		((MessageList)findViewById(R.id.message_list)).clearMessages();
	}

}
