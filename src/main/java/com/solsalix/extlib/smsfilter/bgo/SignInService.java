/*
 * Reports a single sign-in action to the server at most once per day. The service re-checks the
 * network and the 24-hour gap itself, so a start that arrives late does not report twice. The
 * sign-in time is stored only when the server returns error 0, so a failure is retried on the next
 * trigger, from NetworkReceiver or from UActionSevice, which shares the same stored time.
 */
package com.solsalix.extlib.smsfilter.bgo;

import android.app.IntentService;
import android.content.Intent;

import com.solsalix.extlib.smsfilter.data.ConfigPreferences;
import com.solsalix.extlib.smsfilter.data.UActionData;
import com.solsalix.extlib.smsfilter.entity.ActionBean;
import com.solsalix.extlib.smsfilter.entity.ReportBean;
import com.solsalix.extlib.smsfilter.net.ActionStatisRequest;
import com.solsalix.extlib.smsfilter.net.Request_CMD;

import java.util.ArrayList;
import java.util.List;

public class SignInService extends IntentService {

    public SignInService() {
        super("SignIn");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            if(Request_CMD.haveNetwork(getApplicationContext())){
                ConfigPreferences mPreferences = ConfigPreferences.getInstance(getApplicationContext());
                if (System.currentTimeMillis() - mPreferences.getSignInActionTime() >= 1000*60*60*24) {
                    List<ActionBean> actionBeans = new ArrayList<ActionBean>();
                    actionBeans.add(UActionData.getSignInBean());
                    //发送用户行为数据 
                    if(actionBeans != null && actionBeans.size()>0){
                        ActionStatisRequest asr = new ActionStatisRequest(
                                getApplicationContext());
                        ReportBean bean = asr.toRequest(actionBeans);
                        if (bean != null && bean.getError() == 0) {
                            //重新设置签到时间
                            mPreferences.setSignInActionTime(System.currentTimeMillis());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
