/*
 * Shows the vehicle-out layout and, through a click handler taking a View, opens the profile
 * screen; it has no other behavior.
 */
package in.shopview.smartsavana.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import in.shopview.smartsavana.R;

public class VehicleOutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_out);
    }

    public void openProfile(View view) {
        startActivity(new Intent(this, ProfileScreen.class));
    }
}
