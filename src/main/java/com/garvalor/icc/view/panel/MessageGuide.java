/*
 * A header bar of three choosers (robot, man, leave word) that highlights the chosen one and can
 * show an unread-message point. onFinishInflate attaches a click listener to each chooser, passing
 * this guide so the listener can call back into it. It then decides from LocalProp's name and
 * LeaveTipReader whether to show the point. setSelectedChooser and the exit and clickable setters
 * all look children up by id, so they only work after inflation has finished.
 */
package com.garvalor.icc.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvalor.icc.ctrl.LocalProp;
import com.garvalor.icc.view.activity.R;

public class MessageGuide extends RelativeLayout{

	Context context = null;

	public MessageGuide(Context context) {
		super(context);
		this.context = context;
	}

	public MessageGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MessageGuide(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * Clears all three labels and underlines first, then highlights the one that matches. For
	 * R.id.message_guide_chooser_man, all three go black and transparent, then tv_man turns yellow
	 * and view_man_line gets icc_guide_bk. An id that matches none of the three leaves everything
	 * cleared.
	 */
	public void setSelectedChooser(int viewId){
		((TextView)findViewById(R.id.tv_robot)).setTextColor(getResources().getColor(R.color.black));
		((TextView)findViewById(R.id.tv_man)).setTextColor(getResources().getColor(R.color.black));
		((TextView)findViewById(R.id.tv_leaveword)).setTextColor(getResources().getColor(R.color.black));
		
		// A background colour replaces any drawable left by an earlier selection, so only one
		// underline stays visible.
		findViewById(R.id.view_robot_line).setBackgroundColor(getResources().getColor(R.color.transparent));
		findViewById(R.id.view_man_line).setBackgroundColor(getResources().getColor(R.color.transparent));
		findViewById(R.id.view_leaveword_line).setBackgroundColor(getResources().getColor(R.color.transparent));

		if(viewId == R.id.message_guide_chooser_robot){
			((TextView)findViewById(R.id.tv_robot)).setTextColor(getResources().getColor(R.color.yellow));
			findViewById(R.id.view_robot_line).setBackgroundResource(R.drawable.icc_guide_bk);
		}else if(viewId == R.id.message_guide_chooser_man){
			((TextView)findViewById(R.id.tv_man)).setTextColor(getResources().getColor(R.color.yellow));
			findViewById(R.id.view_man_line).setBackgroundResource(R.drawable.icc_guide_bk);
		}else if(viewId == R.id.message_guide_chooser_leaveword){
			((TextView)findViewById(R.id.tv_leaveword)).setTextColor(getResources().getColor(R.color.yellow));
			findViewById(R.id.view_leaveword_line).setBackgroundResource(R.drawable.icc_guide_bk);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		((LinearLayout) findViewById(R.id.message_guide_chooser_robot))
				.setOnClickListener(new RobotChooserClickListener(this));
		((LinearLayout) findViewById(R.id.message_guide_chooser_man))
		.setOnClickListener(new ManChooserClickListener(this));
		((LinearLayout) findViewById(R.id.message_guide_chooser_leaveword))
		.setOnClickListener(new LeaveWordChooserClickListener(this));

		// The point is only considered for a name that is non-null, not blank after trimming, and
		// lacking the fixed prefix. A name of "  " trims to length 0 and is skipped.
		String chatReceiver = LocalProp.getMY_NAME();
		if (chatReceiver != null && chatReceiver.trim().length() > 0
				&& !chatReceiver.startsWith("访客")) {
			// haveLeaveWord is static. Once set, every later MessageGuide shows the point without
			// asking shouldShowPoint again.
			if (LeaveTipReader.haveLeaveWord || LeaveTipReader.hasUnreadMsg(context, chatReceiver)) {
				LeaveTipReader.haveLeaveWord = true;
				
				findViewById(R.id.message_guide_point).setVisibility(View.VISIBLE);
				// The unread flag is kept until the list is viewed.
				LeaveTipReader.setUnreadMsgFlg(context, chatReceiver);
			}
		}
	}

	public void setExitBtnEnabled(boolean show) {
		// GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
		int visibility = show ? View.VISIBLE : View.GONE;
		findViewById(R.id.message_guide_right).setVisibility(visibility);
	}

	public void setExitBtnListener(View.OnClickListener listener) {
		findViewById(R.id.message_guide_right).setOnClickListener(listener);
	}
	
	/**
	 * setOnClickListener makes a view clickable, so calling this before onFinishInflate would be
	 * undone by the listener set there.
	 */
	public void setManClickable(boolean clickAble){
		findViewById(R.id.message_guide_chooser_man).setClickable(clickAble);
	}
	
	public void setRobotClickable(boolean clickAble){
		findViewById(R.id.message_guide_chooser_robot).setClickable(clickAble);
	}
}
