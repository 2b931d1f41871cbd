/*
 * Signs the user in either through Facebook or through a guest signup wizard on the same layout.
 * On start the Facebook SDK is set up first. A valid current token is exchanged at once through
 * WitbeeLoginManager. With no token, or an expired one, an AccessTokenTracker waits for the hidden
 * LoginButton flow to produce a token. Both the Facebook exchange and a finished guest signup end
 * in onLoginSuccess, which returns RESULT_OK. A failed exchange shows a dialog that only closes
 * the screen.
 */
package cyroro.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.ArrayList;
import java.util.List;

import cyroro.cyroro.GuestSignup;
import cyroro.cyroro.R;
import cyroro.cyroro.WitbeeApplication;
import cyroro.cyroro.WitbeeLoginManager;

public class LoginActivity extends BaseActivity implements GuestSignup.OnFragmentInteractionListener {
    private static final String TAG = "LoginActivity";
    /**
     * This value is 0, the same number as Activity.RESULT_CANCELED.
     */
    private static final int START_GAME = 0;
    WitbeeApplication app;
    ViewGroup layout;
    Intent nextActivity;

    RelativeLayout rl;
    private CallbackManager mCallbackManager;
    private LoginButton mFacebookLoginButton;
    private AccessTokenTracker mAccessTokenTracker;
    AppCompatButton facebookLoginButton, guestLoginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        app = (WitbeeApplication) getApplication();

        FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.REQUESTS);
        // The SDK is initialized before the callback manager is created and before the layout
        // inflates the Facebook LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        mCallbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_login);

        initalizeLoginActivityElement();

        facebookLoginButton = findViewById(R.id.facebook_login);
        guestLoginButton = findViewById(R.id.guest_login);


        // The styled button forwards its click to the Facebook LoginButton, so the SDK's own login
        // flow and permissions are used.
        facebookLoginButton.setOnClickListener(view -> mFacebookLoginButton.performClick());

        // Guest signup happens inside this layout. The wizard reports back through
        // OnSignupComplete.
        guestLoginButton.setOnClickListener(view -> {
            View loginOptions = findViewById(R.id.login_options);
            View guestSignupWizard = findViewById(R.id.guest_signup_wizard);
            loginOptions.setVisibility(View.GONE);
            guestSignupWizard.setVisibility(View.VISIBLE);
        });


        try {
            if (getIntent().hasExtra("loggingOut")) {
                // Clearing the token when logging out keeps the code below from signing the user
                // straight back in with the old token.
                AccessToken.setCurrentAccessToken(null);
            }
            AccessToken accessToken = AccessToken.getCurrentAccessToken();

            Log.d(TAG, "onCreate: " + accessToken);
            if (accessToken == null || accessToken.isExpired()) {
                // The tracker sees the new token produced by the LoginButton flow. That is why the
                // registered callback's onSuccess can stay empty.
                mAccessTokenTracker = new AccessTokenTracker() {
                    @Override
                    protected void onCurrentAccessTokenChanged(
                            AccessToken oldAccessToken,
                            AccessToken currentAccessToken) {
                        if (currentAccessToken != null) {
                            processAccessToken(currentAccessToken);
                        }
                    }
                };
                mAccessTokenTracker.startTracking();
            } else {
                processAccessToken(accessToken);
                // Returning here skips initloginWithFacebook. On this path the button callback is
                // never registered.
                return;
            }
        } catch (Exception e) {
            // If any step in the try block throws, the progress layout is hidden and the code
            // falls through to set up the Facebook button.
            if (rl != null) {
                rl.setVisibility(View.GONE);
            }
        }

        initloginWithFacebook();
    }

    private void processAccessToken(final AccessToken accessToken) {
        // This uses rl and facebookLoginButton, so it may only run after both are looked up in
        // onCreate.
        rl.setVisibility(View.GONE);
        // hide login button
        facebookLoginButton.setVisibility(View.GONE);

        WitbeeLoginManager witbeeLoginManager = new WitbeeLoginManager(getBaseContext());
        witbeeLoginManager.FacebookLogin(accessToken.getToken(), this, new WitbeeLoginManager.LoginCallback() {
            @Override
            public void OnSuccess() {
                rl.setVisibility(View.GONE);
                LoginActivity.this.onLoginSuccess();
            }

            @Override
            public void OnError(String message, String code) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(LoginActivity.this);
                // The message and code passed to OnError are not shown. The dialog always shows
                // the generic error text with " Code 3" added.
                builder1.setMessage(LoginActivity.this.getString(R.string.error_login) + " Code 3");
                // The dialog cannot be cancelled, so Close, which finishes the activity, is the
                // only way out.
                builder1.setCancelable(false);
                builder1.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        LoginActivity.this.finish();
                    }
                });
                AlertDialog alert11 = builder1.create();
                alert11.show();
                rl.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login flow returns through this result. Without forwarding it here, the
        // callback manager, and so the new token, would never see the outcome.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the user cannot
        // back out past the login screen.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tracker exists only when onCreate found no token or an expired one, hence the null
        // check.
        if (mAccessTokenTracker != null) {
            mAccessTokenTracker.stopTracking();
        }
    }

    void initalizeLoginActivityElement() {
        mFacebookLoginButton = findViewById(R.id.facebook_login_button);
        rl = findViewById(R.id.layout_rl);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }


    private void onFacebookLoginFail() {
        setResult(START_GAME, null);
        finish();
    }

    private void onLoginSuccess() {

        // Started with nobody waiting for the result (after logout, from the tray), MainActivity
        // takes the stored login on to Home.
        if (getCallingActivity() == null) startActivity(new Intent(this, MainActivity.class));
        // This result has no data Intent. The caller learns only that login succeeded.
        setResult(RESULT_OK, null);
        finish();

    }

    void initloginWithFacebook() {
        List<String> permission_needs = new ArrayList<>();
        permission_needs.add("email");
        permission_needs.add("user_friends");
        // These read permissions must be set on the button before it starts a login.
        mFacebookLoginButton.setReadPermissions(permission_needs);
        mFacebookLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

            }

            @Override
            public void onCancel() {
                // A cancelled login is logged out, so any partial Facebook session is cleared.
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Stores the login type in the private USER_INFO preferences. The guest token is written only
     * when the type is exactly "GUEST". commit writes the values before this method returns, and a
     * null loginType throws.
     */
    private void persistLoginInLocalStorage(String loginType, String guestToken){
        SharedPreferences prefs = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("LOGIN_TYPE", loginType);
        if(loginType.equals("GUEST")){
            editor.putString("GUEST_TOKEN", guestToken);
        }
        editor.commit();
    }

    @Override
    public void OnSignupComplete() {
        // A finished guest signup takes the same exit as a Facebook login.
        onLoginSuccess();
    }
}
