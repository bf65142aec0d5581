/*
 * Shows the fill list screen: parent is set to 3 before the base onCreate runs, then items for the
 * fill page are loaded and the fill tab is highlighted.
 */
package com.melrolix.unicom.ui;

import android.os.Bundle;

import com.melrolix.unicom.base.ListBaseActivity;

public class FillClient extends ListBaseActivity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	parent=3;
    	
        setContentView(R.layout.fill);
        super.onCreate(savedInstanceState);
        DyDataItem("fill");
        fillButton.setBackgroundResource(R.drawable.filllight);              
   
    }
    
}
