/*
 * Shows the more list screen: parent is set to 5 before the base onCreate runs, then items for the
 * more page are loaded and the more tab is highlighted.
 */
package com.melrolix.unicom.ui;

import android.os.Bundle;

import com.melrolix.unicom.base.ListBaseActivity;

public class MoreClient extends ListBaseActivity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	parent=5;
    	
        setContentView(R.layout.more);
        super.onCreate(savedInstanceState);
        DyDataItem("more"); 
        moreButton.setBackgroundResource(R.drawable.morelight);              
   
    }
    
}
