/*
 * Shows an auto-cycling image slider whose number of slides comes from a JSON array cached in
 * shared preferences under "slideData". onCreate sets up the layout and title, then sliderDataLoad
 * configures the slider, attaches a new adapter and fills it with one model per array entry.
 */
package in.shopview.smartsavana.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.WhatNextSliderAdapter;
import in.shopview.smartsavana.models.WhatNextDataModel;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class WhatsNext extends BaseActivity {
    private TextView titleview;
    private SliderView slider;
    WhatNextSliderAdapter sliderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_whats_next);
        enableProfileIcon();

        titleview=(TextView)findViewById(R.id.titleView);
        titleview.setText("Whats Next");

        slider = findViewById(R.id.dataslider);
        sliderDataLoad();
    }
    /**
     * Configures the slider and starts it cycling before any items are handed over. Slides switch
     * every five seconds and reverse direction at each end.
     */
    public void sliderDataLoad() {
        sliderAdapter = new WhatNextSliderAdapter(this);
        slider.setSliderAdapter(sliderAdapter);
        slider.setIndicatorAnimation(IndicatorAnimationType.WORM);
        slider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        slider.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
        slider.setIndicatorSelectedColor(getResources().getColor(R.color.colorPrimary));
        slider.setIndicatorUnselectedColor(Color.GRAY);
        slider.setScrollTimeInSec(5);
        slider.startAutoCycle();

        List<WhatNextDataModel> sliContList = new ArrayList<>();
        try {
            String sliderstring = GlobalMethods.getFromSharedPreferences(this, "slideData");
            // If the stored string does not parse as a JSON array, the constructor throws and the
            // catch below logs it. In that case renewItems and the refresh are skipped.
            JSONArray sliderjson = new JSONArray(sliderstring);
            // one empty slide item per stored entry
            for (int i = 0; i < sliderjson.length(); i++) {
                WhatNextDataModel sliderdata = new WhatNextDataModel();

                sliContList.add(sliderdata);
            }
            // For example, a stored array of three entries gives a list of three models passed to
            // renewItems.
            sliderAdapter.renewItems(sliContList);
            sliderAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts ProfileScreen; the View argument is not read.
     */
    public void openProfile(View view){
        startActivity(new Intent(this, ProfileScreen.class));
    }
}
