/*
 * Hosts a ProfileFragment for one user, with the user id taken from a view link's "userId" query
 * value or from the "userId" extra, and isBrowse set to true.
 */
package cyroro.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import cyroro.Fragments.ProfileFragment;
import cyroro.cyroro.R;

public class UserProfileActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // Recreated (a rotation): the fragment manager has restored the fragment added before.
        if (savedInstanceState != null) return;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Intent intent = getIntent();

        String userId = null;
        if (intent.getAction() == Intent.ACTION_VIEW) {
            Uri uriWebSiteLink = intent.getData();
            // A link supplies the id as its first "userId" query value.
            List<String> userIds = uriWebSiteLink.getQueryParameters("userId");
            userId = userIds.get(0);

        } else {
            // MainActivity and SettingsActivity pass the id as the "userId" extra.
            userId = intent.getStringExtra("userId");
        }

        ProfileFragment fragment = new ProfileFragment();
        Bundle data = new Bundle();
        // Fragment arguments survive recreation, so the fragment restored after a rotation still
        // has its user id.
        data.putString("userId", userId);
        data.putBoolean("isBrowse", true);

        fragment.setArguments(data);

        fragmentTransaction.add(R.id.user_profile_fragment_container, fragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UserProfileActivity.this.finish();
    }
}
