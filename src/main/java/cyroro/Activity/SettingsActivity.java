/*
 * Settings screen offering back, own profile, language switch and logout. ButterKnife binds the
 * views and sends all four clicks to onViewClicked, which dispatches on the view id. Logout tears
 * down the Facebook session, saved USER_INFO, the socket and the global session values, then
 * restarts at LoginActivity in a fresh task.
 */
package cyroro.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.login.LoginManager;

import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.R;
import cyroro.cyroro.ServerRequest;
import cyroro.cyroro.WitbeeApplication;
import cyroro.utils.LocaleManager;

public class SettingsActivity extends BaseActivity {
    private static final String TAG = "SettingsActivity";

    static public Intent getStartIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    /**
     * Filled in by SettingsActivity_ViewBinding when bind runs, so these fields cannot be private.
     */
    @BindView(R.id.arrowBackIB) ImageButton arrowBackIB;
    @BindView(R.id.settingsTV) TextView settingsTV;
    @BindView(R.id.toggleLanguageTV) TextView toggleLanguageTV;
    @BindView(R.id.logoutTV) TextView logoutTV;
    @BindView(R.id.myprofilebutton) TextView myprofilebutton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must follow setContentView, because the binding looks the ids up in the inflated layout.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.arrowBackIB, R.id.toggleLanguageTV, R.id.logoutTV, R.id.myprofilebutton})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.arrowBackIB:
                onBackPressed();
                break;
            case R.id.logoutTV:
                logoutUser();
                break;
            case R.id.myprofilebutton:
                openmyprofile();
                break;

            case R.id.toggleLanguageTV:
                toggleLanguage();
                break;
        }
    }

    private void openmyprofile() {
        Intent intentRedirection = new Intent(getApplicationContext(), UserProfileActivity.class);
        // Opens the profile of the user held in ApplicationGlobals.getMe().
        intentRedirection.putExtra("userId", ApplicationGlobals.getMe().getId());
        startActivity(intentRedirection);
    }


    private void logoutUser() {

        // Clearing USER_INFO removes IS_LOGGED_IN, so the next MainActivity launch goes to the
        // login screen.
        LoginManager.getInstance().logOut();
        this.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().clear().commit();
        ((WitbeeApplication)getApplication()).disconnectSocket();
        ApplicationGlobals.setMe(null);
        ApplicationGlobals.setInteractionSessionId(null);
        ApplicationGlobals.setHardwareID(null);
        ServerRequest.setCookies(null);

        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK removes every activity in the task, so Back cannot return to a
        // logged-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("loggingOut",true);
        startActivity(intent);
    }



    private void toggleLanguage() {
        LocaleManager.toggleLanguage(this);
        // Restarting HomeActivity in a cleared task rebuilds the screens under the switched
        // locale.
        startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        Toast.makeText(this, "Changing language", Toast.LENGTH_SHORT).show();
    }
}
