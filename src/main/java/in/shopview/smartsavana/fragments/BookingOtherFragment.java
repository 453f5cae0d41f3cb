/*
 * Inflates the layout for the other booking tab and returns it; it loads no data and sets no
 * listeners.
 */
package in.shopview.smartsavana.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import in.shopview.smartsavana.R;

public class BookingOtherFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_booking_other_fragment, container, false);
        return root;
    }
}
