/*
 * Opens a single FriendsFragment in the profile layout's container and passes on which tab to
 * select. The choice is copied from the launching intent into the fragment's arguments under the
 * same key.
 */
package cyroro.Activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.duolingo.open.rtlviewpager.RtlViewPager;

import cyroro.Fragments.FriendsFragment;
import cyroro.cyroro.R;

public class FriendsActivity extends BaseActivity
{
    RtlViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // Recreated (a rotation): the fragment manager has restored the fragment added before.
        if (savedInstanceState != null) return;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // This may be null when the intent carries no such extra; it is forwarded unchanged in the
        // arguments.
        String selectedFragment = getIntent().getStringExtra("FRIENDS_SELECTED_FRAGMENT");
        FriendsFragment fragment = new FriendsFragment();
        Bundle args = new Bundle();
        args.putString("FRIENDS_SELECTED_FRAGMENT", selectedFragment);
        fragment.setArguments(args);
        fragmentTransaction.add(R.id.user_profile_fragment_container, fragment);

        fragmentTransaction.commit();
    }
}
