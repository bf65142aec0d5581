/*
 * Screen that, on creation, runs BaseActivity's setup and then shows the activity_yw layout,
 * adding no other behaviour.
 */
package com.melrolix.unicom.basic.ui;

import android.os.Bundle;

import com.melrolix.unicom.ui.BaseActivity;
import com.melrolix.unicom.ui.R;

public class YWActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yw);
    }
}
