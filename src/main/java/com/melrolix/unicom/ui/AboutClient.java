package com.melrolix.unicom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.TextView;

import com.melrolix.unicom.base.HomeBaseActivity;

//关于
public class AboutClient extends HomeBaseActivity {
	private TextView copy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
    	setContentView(R.layout.about);
        super.onCreate(savedInstanceState);
        moreButton.setBackgroundResource(R.drawable.morelight);
        
        copy = (TextView)findViewById(R.id.copyright);
        copy.setText(Html.fromHtml("Copyright <font size='20'>&copy;</font> 1999-2011"));
       
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	// Back opens MoreClient and finishes this screen so it is not left beneath, while other
    	// keys get the default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {  
    		Intent intent = new Intent();
            intent.setClass(this, MoreClient.class);
            startActivity(intent);
           
            finish();
            return true;  
    	}  
    	else {
    		return super.onKeyDown(keyCode, event);
    	}
    }          
   
}
