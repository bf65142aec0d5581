/*
 * Handles a tap on one reason option shown under a satisfaction rating. The first tap removes the
 * option's message from the chat panel, sets the activity's satis flag and sends a SatisData
 * carrying the tag's subId and chatId. It then closes the activity when needExit parses as true.
 */
package com.garvalor.icc.shop.view.panel.link;

import android.view.View;

import com.garvalor.icc.shop.ctrl.IccClient;
import com.garvalor.icc.shop.model.vo.SatisData;
import com.garvalor.icc.shop.view.activity.ManActivity;
import com.garvalor.icc.shop.view.panel.ManView;
import com.garvalor.icc.view.panel.link.LinkTag;

/**
 * 满意度子评价
 * 
 * @see SatisTag
 * */
public class SatisLeave2Tag extends LinkTag {
    /**
     * Set on the first tap and never cleared, so each tag instance submits at most once.
     */
    private boolean clicked = false;

    @Override
    public void onClick(View widget) {
        // 避免多次点击
        if (!clicked) {
            // The parent must be a ManView for this cast and the exit step below to work.
            super.onClick(widget);
            ((ManView) parent).deleteMessage(view);
            clicked = true;

            ManActivity.doSatis = true;
            String currentPk = getAttribute("subId");
            String chatId = getAttribute("chatId");
            SatisData sData = new SatisData();
            sData.satisPk = currentPk;
            sData.chatId = chatId;
            IccClient.getInstance().doSendSatis(sData);// 发送满意度数据
            // Boolean.parseBoolean is true only for "true" in any letter case, so a missing (null)
            // attribute keeps the activity open.
            boolean needExit = Boolean.parseBoolean(getAttribute("needExit"));
            if (needExit) {
                /**
                 * 是否需要直接退出
                 */
                ManView main = (ManView) parent;
                ManActivity activity = (ManActivity) main.getContext();
                activity.exit();
            }
        }
    }
}
