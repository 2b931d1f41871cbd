package cyroro.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the home screen, one per fragment in the given order. The pages have no titles: the
 * home tabs get custom icon views instead.
 */
public class ApplicationFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    /**
     * The one-argument super constructor keeps setUserVisibleHint calls, which the page fragments
     * rely on to know when they are shown.
     */
    public ApplicationFragmentAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
