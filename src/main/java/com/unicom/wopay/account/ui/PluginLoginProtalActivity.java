/*
 * An empty activity that only calls the base onCreate and sets no layout.
 */
package com.unicom.wopay.account.ui;

import android.app.Activity;
import android.os.Bundle;

public class PluginLoginProtalActivity extends Activity  {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
