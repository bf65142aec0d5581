/*
 * Handles a tap on a top-level satisfaction rating link. On the first tap it looks up the rating's
 * subId in the "satisList" array of the "satis" system property, then removes the rating message
 * from the ManView. If the matching entry has no "subList", the rating is sent at once as
 * SatisData and the activity may exit. Otherwise each sub-item becomes a SatisLeave2Tag link in a
 * new remote message, carrying chatId and needExit forward so that the follow-up choice finishes
 * the submission.
 */
package com.garvalor.icc.shop.view.panel.link;

import android.view.View;

import com.garvalor.icc.shop.ctrl.IccClient;
import com.garvalor.icc.shop.model.vo.MessageObj;
import com.garvalor.icc.shop.model.vo.SatisData;
import com.garvalor.icc.shop.model.vo.SystemProp;
import com.garvalor.icc.shop.view.activity.ManActivity;
import com.garvalor.icc.shop.view.activity.R;
import com.garvalor.icc.shop.view.panel.ManView;

import org.json.JSONArray;
import org.json.JSONObject;
import com.garvalor.icc.view.panel.link.LinkTag;

public class SatisTag extends LinkTag {
    /**
     * Guards against double taps; set once and never cleared for this tag instance.
     */
    private boolean clicked = false;

    @Override
    public void onClick(View widget) {
        // 避免多次点击
        if (!clicked) {
            super.onClick(widget);
            clicked = true;

            String currentPk = getAttribute("subId");
            String chatId = getAttribute("chatId");
            //获取满意度配置文件
            SystemProp system = SystemProp.getInstance();
            // Precondition: the "satis" property must be a JSONObject holding a "satisList" array
            // for the lookup below to run.
            JSONObject json = (JSONObject) system.getSystemProp("satis");
            JSONArray satisList = null;
            satisList = json.optJSONArray("satisList");
            JSONArray subAry = null;
            //获取满意度子数组
            int i;
            // Linear search for the first entry whose subId equals the tapped one; currentPk must
            // be non-null because equals is called on it. If no entry matches, or the match has no
            // subList array (optJSONArray gives null), subAry stays null and the rating is
            // submitted directly.
            for (i = 0; i < satisList.length(); i++) {
                JSONObject satisItem = satisList.optJSONObject(i);
                if (currentPk.equals(satisItem.optString("subId"))) {
                    subAry = satisItem.optJSONArray("subList");
                    break;
                }
            }
            //刚点击满意度就删除该消息
            ((ManView) parent).deleteMessage(view);
            if (subAry == null) {//无子数组，直接提交
                ManActivity.doSatis = true;
                SatisData sData = new SatisData();
                sData.satisPk = currentPk;
                sData.chatId = chatId;
                IccClient.getInstance().doSendSatis(sData);
                boolean needExit = Boolean.parseBoolean(getAttribute("needExit"));
                if (needExit) {
                    /**
                     * 是否需要直接退出
                     */
                    ManView main = (ManView) parent;
                    ManActivity activity = (ManActivity) main.getContext();
                    activity.exit();
                }
            } else {//数组作子选项显示出来

                // Builds one message text: the prompt line, then one ">> " line per sub-item
                // holding that SatisLeave2Tag's string form; two sub-items give three lines in
                // total.
                String text = "请问您不满意的原因是什么呢:\n";
                for (i = 0; i < subAry.length(); i++) {
                    JSONObject subItem = subAry.optJSONObject(i);
                    LinkTag tag = new SatisLeave2Tag();
                    tag.name = subItem.optString("subName");
                    tag.setAttribute("chatId", chatId);
                    tag.setAttribute("subId", subItem.optString("subId"));
                    // needExit is copied unchanged, so the chosen reason, not this tag, decides
                    // whether the activity closes.
                    tag.setAttribute("needExit", getAttribute("needExit"));
                    text += ">> " + tag + "\n";
                }
                MessageObj obj = new MessageObj();
                obj.addContentText(text);
                ManView manView = (ManView) parent;
                // The choices are shown as a remote-style message item in the same panel the
                // rating was removed from.
                manView.addMessage(R.layout.icc_shop_message_item_remote, obj, true, false);
            }

        }
    }
}
