/*
 * Shows the image named by the "image_url" extra and lets the user attach tags to it. Each tag
 * entered is drawn as a chip and put in front of a single "#"-joined string. onComplete saves the
 * image path and that string in shared preferences and returns RESULT_OK, so the caller reads the
 * outcome from preferences rather than from a result Intent.
 */
package in.shopview.smartsavana.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.utilities.GlobalMethods;

public class ImageTagScreen extends BaseActivity {

    private SimpleDraweeView imageView;
    private TextInputEditText tagName;
    private ChipGroup chipGroup;
    /**
     * Starts empty, so finishing without adding a tag saves an empty string.
     */
    private String tag_list="";
    private String image_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_tag_screen);
        imageView = findViewById(R.id.imageView);
        tagName = findViewById(R.id.tagName);
        chipGroup = findViewById(R.id.chipGroup);

        // The screen must be started with an "image_url" extra; with no extras at all, getExtras()
        // returns null and onCreate throws.
        image_url = getIntent().getExtras().getString("image_url");
        imageView.setImageURI(Uri.parse(image_url));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume()  {
        super.onResume();
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onAddTag(View v) {
        // Each new tag is put in front, so adding "a" then "b" gives "#b#a". An empty entry adds
        // nothing.
        if(!tagName.getText().toString().isEmpty()) {
            tag_list="#"+tagName.getText().toString()+tag_list;
            Chip chip = new Chip(this);
            chip.setChipBackgroundColorResource(R.color.colorAccentOld);
            chip.setTextColor(Color.parseColor("#ffffff"));
            chip.setText(tagName.getText().toString());
            chipGroup.setChipSpacing(10);
            chipGroup.addView(chip);
            // Clearing the field means that pressing add again without typing does nothing,
            // because of the empty check above.
            tagName.setText("");
        }

    }

    public void onComplete(View v) {
        // The URL received at start is saved unchanged as image_path, together with the built tag
        // string.
        GlobalMethods.saveValueInSharedPreferences(this, "image_path", image_url);
        GlobalMethods.saveValueInSharedPreferences(this, "tag_list", tag_list);
        setResult(Activity.RESULT_OK);
        finish();

    }

}
