/*
 * Hosts contact picking. Each onCreate sets the container layout and replaces whatever fills
 * content_fragment with a new ChoiceContactsFragment in one committed transaction.
 */
package com.solsalix.extlib.smsfilter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class ChoiceContactsActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.comon_activity_choicecontacts);
        FragmentTransaction trs = getSupportFragmentManager()
                .beginTransaction();
        ChoiceContactsFragment fragment = new ChoiceContactsFragment();
        trs.replace(R.id.content_fragment, fragment);
        trs.commit();
    }
}
