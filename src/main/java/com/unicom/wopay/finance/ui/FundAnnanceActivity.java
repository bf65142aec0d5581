/*
 * Shows one fund announcement: the title and time come from the launching intent, and the body is
 * fetched by sending the intent's "url" value in a JJCS23 request and reading "Content" from the
 * reply.
 */
package com.unicom.wopay.finance.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.net.JsonHttpClient;
import com.unicom.wopay.utils.net.JsonResponseInterface;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.HashMap;
import java.util.Map;

public class FundAnnanceActivity extends BaseExActivity {

    private TextView titleTv;
    private TextView timeTv;
    private TextView contentTv;
    private String announceUrl;
    private String announceTitle;
    private String announceTime;
    private static final String TAG = FundAnnanceActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wopay_fund_annance);
        // All three extras are read from a bundle that must not be null, and are kept in fields
        // until the response arrives.
        announceUrl = getIntent().getExtras().getString("url");
        announceTitle = getIntent().getExtras().getString("title");
        announceTime = getIntent().getExtras().getString("time");
        initViews();
        initHeaderTitle("公告");
        loadAnnounce();
    }

   private void initViews() {
       titleTv = (TextView) findViewById(R.id.wopay_fund_annance_title);
       timeTv = (TextView) findViewById(R.id.wopay_fund_annance_time);
       contentTv = (TextView) findViewById(R.id.wopay_fund_annance_content);
    }

    private void loadAnnounce() {
        this.showLoadingDialog();
        String url_JJCS23 = RequestUrlBuild.getUrl_JJCS23(this);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("URL", announceUrl);
        // Title and time are set only once the body arrives, so after an error the three views
        // keep their layout text and only the loading dialog is closed.
        JsonHttpClient.JsonRequest(this, "JJCS23", url_JJCS23, TAG, params,
                new JsonResponseInterface(this) {
                    @Override
                    public void onError(VolleyError error) {
                        closeLoadingDialog();
                    }
                    @Override
                    public void onSuccess(JSONModel jsonModel) {
                        closeLoadingDialog();
                      Map<String,String> appMap = jsonModel.getAppMap();
                        String content = appMap.get("Content");
                        contentTv.setText(content);
                        timeTv.setText(announceTime);
                        titleTv.setText(announceTitle);

                    }
                });
    }
}
