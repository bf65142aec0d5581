/*
 * Handles a tap on a robot-rating link: after the base link handling runs, it sends the tag's
 * "faqvote" attribute as a robot request, and does nothing more when that attribute is null or
 * empty.
 */
package com.garvalor.icc.shop.view.panel.link;

import android.view.View;

import com.garvalor.icc.shop.ctrl.IccClient;
import com.garvalor.icc.view.panel.link.LinkTag;

/**
 * 机器人评价标签
 * */
public class FaqvoteTag extends LinkTag {
    @Override
    public void onClick(View widget) {
        super.onClick(widget);
        String msg = getAttribute("faqvote");
        if (msg != null && msg.length() > 0)
            IccClient.getInstance().doSendRobotRequest(msg);
    }
}
