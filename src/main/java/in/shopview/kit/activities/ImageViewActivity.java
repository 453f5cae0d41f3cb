package in.shopview.kit.activities;

import android.os.Bundle;

/**
 * A product's picture full screen (ProductImageView opens it with "image_url"): the app's image
 * viewer, which downloads the picture from its "url" extra and can share it.
 */
public class ImageViewActivity extends in.shopview.smartsavana.activities.ImageViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Copied into "url" before super.onCreate, which reads that extra.
        getIntent().putExtra("url", getIntent().getStringExtra("image_url"));
        super.onCreate(savedInstanceState);
    }
}
