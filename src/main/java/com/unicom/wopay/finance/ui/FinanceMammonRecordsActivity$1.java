package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.unicom.wopay.finance.bean.FinanceTransInfo;

/**
 * Handles message 1 from a transaction row click. It finds entries whose transaction time equals
 * the clicked number and whose status is "S". Type "01" opens the transfer-in result page and type
 * "02" the transfer-out page.
 */
class FinanceMammonRecordsActivity$1 extends Handler {
    final FinanceMammonRecordsActivity activity;

    FinanceMammonRecordsActivity$1(FinanceMammonRecordsActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
        default:
            return;
        case 1:
            String transNo = message.getData().getString("transno");
            // size() is read before the null check, so a null list would throw here first.
            int i = this.activity.transInfos.size();
            if (this.activity.transInfos == null)
                return;
            if (i > 0)
                for (int j = 0; j < i; j++) {
                    FinanceTransInfo transInfo = this.activity.transInfos.get(j);
                    if ((!transInfo.getTransTime().equals(transNo)) || (!transInfo.getStatus().equals("S")))
                        continue;
                    String transType = transInfo.getType();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("financeTransInfo", transInfo);
                    intent.putExtras(bundle);
                    if (transType.equals("01")) {
                        intent.setClass(this.activity, FinanceMammonTransInResultRecordActivity.class);
                    }
                    //转出金读成功页面
                    else if (transType.equals("02")) {
                        intent.setClass(this.activity, FinanceMammonTransOutResultRecordActivity.class);
                    }
                    else
                        continue;
                    activity.startActivity(intent);
                }
            break;
        }
    }
}
