/*
 * Shows the handle list screen: parent is set to 4 before the base onCreate runs, then items for
 * the handle page are loaded and the handle tab is highlighted.
 */
package com.melrolix.unicom.ui;

import android.os.Bundle;

import com.melrolix.unicom.base.ListBaseActivity;

//办理
public class HandleClient extends ListBaseActivity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	parent=4;
    	
        setContentView(R.layout.handle);
        super.onCreate(savedInstanceState);
        DyDataItem("handle"); 
        handleButton.setBackgroundResource(R.drawable.handlelight);              
   
    }
    
}
