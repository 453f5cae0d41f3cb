/*
 * Shows a parking screen with its title taken from the launching intent and the no-parking text
 * made visible. addParking opens ParkingNumberAdd and asks for a result under request code 233.
 */
package in.shopview.smartsavana.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import in.shopview.smartsavana.R;

public class ParkingNumberList extends BaseActivity {
    private TextView titletext, noparkingadded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_number_list);
        enableProfileIcon();
        titletext = findViewById(R.id.titleView);
        noparkingadded = findViewById(R.id.noparkingadded);
        // The empty-state text is always shown because this screen loads no parking entries.
        noparkingadded.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        titletext.setText(intent.getStringExtra("title"));
    }

    public void openProfile(View view) {
        Intent intent = new Intent(this, ProfileScreen.class);
        startActivity(intent);
    }

    public void addParking(View view) {

        Intent intent = new Intent(this, ParkingNumberAdd.class);
        startActivityForResult(intent,233);
    }
}
