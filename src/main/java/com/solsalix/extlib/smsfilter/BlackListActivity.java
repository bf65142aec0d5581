/*
 * Hosts the blacklist screen. Each onCreate sets the container layout and replaces whatever fills
 * content_fragment with a new BlackListFragment in one committed transaction.
 */
package com.solsalix.extlib.smsfilter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class BlackListActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.comon_activity_blacklist);
        FragmentTransaction trs = getSupportFragmentManager()
                .beginTransaction();
        BlackListFragment fragment = new BlackListFragment();
        trs.replace(R.id.content_fragment, fragment);
        trs.commit();
    }
}
