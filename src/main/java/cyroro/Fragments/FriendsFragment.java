/*
 * Hosts three friend tabs in an RtlViewPager linked to a TabLayout, and picks the opening tab from
 * an argument. setupViewPager adds the pages in a fixed order, so index 0 is my friends, 1 is
 * suggestions and 2 is requests.
 */
package cyroro.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.google.android.material.tabs.TabLayout;

import cyroro.Adapter.FragmentViewPagerAdapter;
import cyroro.cyroro.R;

public class FriendsFragment extends Fragment {

    RtlViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_friends, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewPager = view.findViewById(R.id.viewpager);
        if (viewPager != null) {
            setupViewPager(viewPager);
        }

        TabLayout tabLayout = view.findViewById(R.id.tabs);
        // setupWithViewPager builds the tab titles from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

        // getArguments must be non-null here. "FRAGMENT_FRIENDS_REQUEST" opens index 2, the
        // requests tab. Any other value, null included, opens index 0. Either way this overrides
        // the index 1 set in setupViewPager.
        String initialFragmentTOBeLoaded = getArguments().getString("FRIENDS_SELECTED_FRAGMENT");
        if(initialFragmentTOBeLoaded != null && initialFragmentTOBeLoaded.equals("FRAGMENT_FRIENDS_REQUEST")){
            viewPager.setCurrentItem(2);
        }else{
            viewPager.setCurrentItem(0);
        }
    }


    private void setupViewPager(RtlViewPager viewPager) {
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new WitbeeFriendFragment(), getResources().getString(R.string.my_friends));
        adapter.addFragment(new SuggestedFriendsFragment(), getResources().getString(R.string.suggestions));
        adapter.addFragment(new RequestFriendsFragment(), getResources().getString(R.string.requests));
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(1);
    }
}
