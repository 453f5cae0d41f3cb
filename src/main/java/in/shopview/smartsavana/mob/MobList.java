/*
 * Starts a QR scan and, when the scan succeeds, opens MobPepoleCount with the scanned code. The
 * code is read from shared preferences under "ScannedQRData", not from the result intent, so
 * ScanQrScreen's result serves only as a success signal.
 */
package in.shopview.smartsavana.mob;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.activities.ProfileScreen;
import in.shopview.smartsavana.activities.ScanQrScreen;
import in.shopview.smartsavana.utilities.GlobalMethods;

public class MobList extends BaseActivity {
    private TextView titileview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moblist_activity);
        enableProfileIcon();
        titileview = findViewById(R.id.titleView);
        Intent intent = getIntent();
        titileview.setText(intent.getStringExtra("title"));
    }

    public void sacnQR(View view) { // get Scanned QR
        // Request code 100 links the scanner's result back to this call in onActivityResult.
        startActivityForResult(new Intent(this, ScanQrScreen.class), 100);//starts Qr Scanner

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled scan or a different request code leaves this screen as it is.
        if (resultCode == RESULT_OK && requestCode == 100) {     //after scanning moves to MobPepoleCount
            Intent intent = new Intent(this, MobPepoleCount.class);
            intent.putExtra("title", "Mob");
            intent.putExtra("scancode", GlobalMethods.getFromSharedPreferences(this, "ScannedQRData"));
            startActivity(intent);
        }
    }

    public void openProfile(View view) {//opens profile Screen

        startActivity(new Intent(this, ProfileScreen.class));

    }
}
