/*
 * Three fragments go into one AdapterFragment in a fixed order, cab, gas and other, and that order
 * is the order of the pages and of the tabs. The tab bar is tied to the pager after the adapter is
 * set. The title and the profile icon are set last.
 */
package in.shopview.smartsavana.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.AdapterFragment;
import in.shopview.smartsavana.fragments.BookingCabFragment;
import in.shopview.smartsavana.fragments.BookingGasFragment;
import in.shopview.smartsavana.fragments.BookingOtherFragment;

/**
 * Booking (home option 15): the cab, gas and other booking tabs in a pager, as ImpNumber holds its
 * number tabs.
 */
public class Booking extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        // The adapter works through the activity's own fragment manager, which hosts the three
        // pages.
        AdapterFragment adapterFragment = new AdapterFragment(getSupportFragmentManager());
        adapterFragment.addFragment(new BookingCabFragment(), getString(R.string.cab));
        adapterFragment.addFragment(new BookingGasFragment(), getString(R.string.gas));
        adapterFragment.addFragment(new BookingOtherFragment(), getString(R.string.other));
        ViewPager viewPager = findViewById(R.id.viewPagerMain);
        viewPager.setAdapter(adapterFragment);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        enableProfileIcon();
        ((TextView) findViewById(R.id.titleView)).setText(R.string.booking);
    }

    /**
     * Opens the profile screen; the View argument is not used.
     */
    public void openProfile(View view) {
        startActivity(new Intent(this, ProfileScreen.class));
    }
}
