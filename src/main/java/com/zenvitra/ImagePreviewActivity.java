/*
 * Displays a single image full screen by loading the URL from the "IMAGE" extra with Picasso, and
 * shows the ic_profile drawable when no image is given.
 */
package com.zenvitra;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows one image full screen. The caller puts its full URL in the "IMAGE" extra (NewsAdapter
 * passes Constant.NEWS + the news image name).
 */
public class ImagePreviewActivity extends AppCompatActivity {

    ImageView imgPreview;

    private void SetUpToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.image_preview);
        getSupportActionBar().setLogo(R.drawable.notification_icon_one);
        toolbar.setContentInsetsAbsolute(0, 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        SetUpToolBar();
        imgPreview = (ImageView) findViewById(R.id.img_preview);
        String image = getIntent().getStringExtra("IMAGE");
        // A null or empty extra shows the placeholder at once. A URL that fails to load also ends
        // on ic_profile through error().
        if (image != null && !image.equals("")) {
            // Picasso loads the image in the background and binds it to imgPreview when it
            // arrives.
            Picasso.with(ImagePreviewActivity.this).load(image).error(R.drawable.ic_profile).into(imgPreview);
        } else {
            Picasso.with(ImagePreviewActivity.this).load(R.drawable.ic_profile).into(imgPreview);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, consuming it whether or not it is the home button.
        return true;
    }
}
