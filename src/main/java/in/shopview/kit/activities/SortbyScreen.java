/*
 * Lets the user pick a sort option: the tapped view's tag is saved as sort_flag in the default
 * shared preferences, and the screen closes with result code 100.
 */
package in.shopview.kit.activities;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import in.shopview.kit.R;

public class SortbyScreen extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sortby_screen);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * setResult runs first. So if the tag is null and toString throws, the screen still closes
     * with result 100, but sort_flag is not saved.
     */
    public void onSortbyOptionClick(View view) {
        try{
            setResult(100);
            saveValueInSharedPreferences("sort_flag",view.getTag().toString());
            finish();
        }catch (Exception e){
            finish();
        }
    }

    private void saveValueInSharedPreferences(String key, String value){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SortbyScreen.this);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        edit.commit();
    }

}
