/*
 * Shows the full disclaimer text, opened from the underlined link on the Disclaimers screen.
 * Layout, view and animation IDs are looked up by name through MResource, and tapping the title
 * bar closes the screen with the reverse slide animation.
 */
package com.evlerel.viki;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class DisclaimersInfo extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(MResource.getIdByName(this.getApplication(),"layout", "viki_disclaimersinfo"));
		RelativeLayout bar_title = (RelativeLayout) this.findViewById(MResource.getIdByName(this.getApplication(),"id", "viki_bar_title"));
      	overridePendingTransition(MResource.getIdByName(this.getApplication(), "anim", "viki_tran_next_in"), MResource.getIdByName(this.getApplication(), "anim", "viki_tran_next_out") );
		bar_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DisclaimersInfo.this.finish();
				// Set after finish so that the closing transition uses the "pre" animations
				// instead of the default.
				overridePendingTransition(MResource.getIdByName(getApplication(), "anim", "viki_tran_pre_in"), MResource.getIdByName(getApplication(), "anim", "viki_tran_pre_out") );
			}
		});
	}
}
