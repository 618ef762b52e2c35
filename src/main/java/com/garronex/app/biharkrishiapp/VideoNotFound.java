/*
 * Shows the image whose URL arrives as the "img" extra, loaded with AQuery, and passes the same
 * URL to My.view_product_image when the image is tapped.
 */
package com.garronex.app.biharkrishiapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;

public class VideoNotFound extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_not_found);

        final String img=getIntent().getStringExtra("img");
        final ImageView img_notfound=(ImageView)findViewById(R.id.img_notfound);
        final AQuery aq = new AQuery(this);
        // The image is loaded from the view id, which refers to the same ImageView held in
        // img_notfound.
        aq.id(R.id.img_notfound).image(img);

        img_notfound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                My.view_product_image(VideoNotFound.this,img);
            }
        });
    }
}
