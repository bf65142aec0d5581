/*
 * Shows the query list screen: parent is set to 2 before the base onCreate runs, then items for
 * the query page are loaded and the query tab is highlighted.
 */
package com.melrolix.unicom.ui;

import android.os.Bundle;

import com.melrolix.unicom.base.ListBaseActivity;

//查询
public class QueryClient extends ListBaseActivity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	parent=2;
    	
        setContentView(R.layout.query);
        super.onCreate(savedInstanceState);
        DyDataItem("query"); 
        queryButton.setBackgroundResource(R.drawable.querylight);              
   
    }
    
}
