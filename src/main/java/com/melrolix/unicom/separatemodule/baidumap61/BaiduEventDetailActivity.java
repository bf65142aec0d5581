/*
 * Shows one image whose address arrives as the "image" string extra of the starting Intent, loaded
 * by Glide into the layout's image view. Tapping the image closes the screen.
 */
package com.melrolix.unicom.separatemodule.baidumap61;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melrolix.unicom.ui.R;

public class BaiduEventDetailActivity extends Activity {

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_event_detail);
        // The view id comes from the com.huaheng R class, not this module's R, so the inflated
        // layout has to contain that id.
        imageView = (ImageView) findViewById(com.huaheng.R.id.image);
        Intent intent = getIntent();
        String image = intent.getStringExtra("image");
        Glide.with(this)
                .load(image)
                .into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen without setting any result.
                finish();
            }
        });
    }
}
