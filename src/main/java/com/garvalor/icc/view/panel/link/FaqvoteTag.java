/*
 * A link tag that sends its faqvote attribute as a robot request when clicked; an absent or empty
 * attribute sends nothing.
 */
package com.garvalor.icc.view.panel.link;

import android.view.View;

import com.garvalor.icc.ctrl.IccClient;

/**
 * 机器人答案的评价标签（已解决/未解决）：点击后把faqvote属性作为机器人问题发送。
 */
public class FaqvoteTag extends LinkTag {

	@Override
	public void onClick(View widget) {
		super.onClick(widget);
		String vote = getAttribute("faqvote");
		if (vote != null && vote.length() > 0) {
			IccClient.getInstance().doSendRobotRequest(vote);
		}
	}
}
