package in.shopview.kit.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** The same titled pages as ViewPagerAdapter, under the name and add method its callers use. */
public class ViewPagerItemAdapter extends ViewPagerAdapter {

    public ViewPagerItemAdapter(FragmentManager manager) {
        super(manager);
    }

    /**
     * Same as addFragment. Pages appear in the order of these calls.
     */
    public void addFrag(Fragment fragment, String title) {
        addFragment(fragment, title);
    }
}
