package in.shopview.smartsavana.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a ViewPager, one fragment each, with the titles its TabLayout shows: pages are
 * added in order through addFragment before the adapter is set on the pager.
 */
public class AdapterFragment extends FragmentPagerAdapter {

    /**
     * fragments and titles are index-aligned; addFragment is the only writer and grows both
     * together.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public AdapterFragment(FragmentManager fragmentManager) {
        // Only the visible page reaches RESUMED; the other pages stop at STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Same index as getItem, so page and tab title always match.
        return titles.get(position);
    }
}
