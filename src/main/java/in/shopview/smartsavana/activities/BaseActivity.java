/*
 * Base for the app's screens: onCreate starts the Fresco image library and the Cloudinary
 * MediaManager once per process and colours the status bar. The enable methods show optional parts
 * of a shared toolbar layout. Each one looks views up by fixed ids, so it needs a layout that
 * contains them and must be called after setContentView.
 */
package in.shopview.smartsavana.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cloudinary.android.MediaManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screens' SimpleDraweeViews need Fresco started once in the process.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(getApplicationContext());
        }
        // The screens' Cloudinary uploads need MediaManager started once in the process, with
        // the account in values/chat.xml.
        try {
            // MediaManager.get throws IllegalStateException before init has run, and the catch
            // uses that to detect the first screen created in the process.
            MediaManager.get();
        } catch (IllegalStateException notStarted) {
            Map<String, String> cloudinary = new HashMap<>();
            cloudinary.put("cloud_name", getString(R.string.cloudinary_cloud_name));
            cloudinary.put("api_key", getString(R.string.cloudinary_api_key));
            cloudinary.put("api_secret", getString(R.string.cloudinary_api_secret));
            MediaManager.init(getApplicationContext(), cloudinary);
        }
        // setStatusBarColor exists from API 21, so older devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Swaps the normal toolbar layout for the search layout.
     */
    public void enableSearchView() {
        findViewById(R.id.normalViewLayout).setVisibility(View.GONE);
        findViewById(R.id.searchViewLayout).setVisibility(View.VISIBLE);
    }

    public void enableDelectIcon() {
        findViewById(R.id.enableClearButton).setVisibility(View.VISIBLE);
    }

    public void enablehelpeQue() {
        findViewById(R.id.helperviewque).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the profile image from the saved URL and sets the title to the fixed app name; screens
     * that want their own title must set it after calling this.
     */
    public void enableProfileIcon() {
        findViewById(R.id.profileImage).setVisibility(View.VISIBLE);
        TextView titelView = findViewById(R.id.titleView);
        String societyName = GlobalMethods.getFromSharedPreferences(BaseActivity.this, "societyName");
        titelView.setText("Smart Savana App");
        String imagurl = GlobalMethods.getFromSharedPreferences(BaseActivity.this, "profile_image_url");
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) findViewById(R.id.profileImage);
        simpleDraweeView.setImageURI(imagurl);
    }

    public void enableFilterView() {
        findViewById(R.id.filterIcon).setVisibility(View.VISIBLE);
    }

    public void enableSearchViewutilities() {
        findViewById(R.id.middleIcon).setVisibility(View.VISIBLE);
        findViewById(R.id.rightIconView).setVisibility(View.VISIBLE);
    }
}
