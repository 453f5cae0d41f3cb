package in.shopview.smartsavana.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.utilities.ZoomableImageView;

/**
 * Shows one gallery photo, the "imageUrl" extra, over the whole screen, to be zoomed.
 */
public class FullImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image_view);
        ZoomableImageView image = findViewById(R.id.fullImage);
        // Glide.with(this) ties the load to this activity, so it stops when the activity is
        // destroyed. A missing extra gives a null model, which Glide treats as a failed load.
        Glide.with(this).load(getIntent().getStringExtra("imageUrl")).into(image);
    }
}
