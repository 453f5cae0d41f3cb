/*
 * Shows a title taken from the store_name extra of the starting intent and places a MyOrders
 * fragment in the container view. onBackPress lets a view in the layout trigger the normal back
 * action.
 */
package in.shopview.kit.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.shopview.kit.BaseActivity;
import in.shopview.kit.R;
import in.shopview.kit.fragments.MyOrders;

public class MyOrdersScreen extends BaseActivity {

    private TextView businessTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders_screen);

        businessTypeName = (TextView) findViewById(R.id.businessTypeName);

        // The starting intent must carry extras; a missing store_name leaves the title empty.
        Bundle extras = getIntent().getExtras();
        String store_name = extras.getString("store_name");
        businessTypeName.setText(store_name);

        Fragment fragment = new MyOrders();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Takes a View so it can serve as a click handler, and behaves like the system back action.
     */
    public void onBackPress(View view) {
        onBackPressed();
    }
}
