/*
 * Launch screen that decides where the user goes first. On the first run after the version name
 * changes, it clears the WebView cache and stores the new version name. It then reads the saved
 * login state. Without a login, it starts LoginActivity for a result, and onActivityResult
 * continues from there. A Facebook login checks the current access token, waiting on a tracker if
 * there is none yet. A guest login goes through WitbeeLoginManager. Each successful path ends in
 * StartAppWorkflow, which picks the next screen from an app link, notification extras or the
 * HomeActivity default.
 */
package cyroro.Activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyroro.APIOperations.NotificationOperations;
import cyroro.Global;
import cyroro.Model.NotificationModel;
import cyroro.cyroro.AfterInstallReferrerHandler;
import cyroro.cyroro.R;
import cyroro.cyroro.SystemNotificationManager;
import cyroro.cyroro.WitbeeLoginManager;

public class MainActivity extends  BaseActivity{
    private static final String TAG = "MainActivity";

    private boolean isReceiverRegistered;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private SharedPreferences sharedPreferences;
    private AccessTokenTracker mAccessTokenTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        // Compares the stored version name with the installed one; for example, stored "" against
        // installed "2.1" is new, so the cache is cleared and "2.1" is saved, and the next launch
        // finds them equal and skips this block.
        if (isNewVersion(this)) {
            deleteCache(this);
            saveVersion(this);
        }

        Log.d(TAG, "onCreate: ");
        // WebView pages can be inspected from an attached debugger only in a debuggable build.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            WebView.setWebContentsDebuggingEnabled(true);

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
            }
        };

        // USER_INFO holds the login flag and login type; SettingsActivity clears the same file on
        // logout, which sends the next launch into the not-logged-in branch. The field is kept
        // because StartAppWorkflow later reads the "FCM" flag from it.
        sharedPreferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        boolean isLoggedIn = sharedPreferences.getBoolean("IS_LOGGED_IN", false);
        String loginType = sharedPreferences.getString("LOGIN_TYPE", "");
        if (isLoggedIn == false) {
            Log.d(TAG, "onCreate:  not LOGGED IN");
            // onActivityResult continues only when this request returns RESULT_OK; any other
            // result leaves this screen without starting a next one.
            startActivityForResult(new Intent(this, LoginActivity.class), Global.LOGIN_ACTIVITY_REQUEST_CODE);
        } else {
            if (loginType.equals("FACEBOOK")) {
                Log.d(TAG, "onCreate: inside LOGGED IN");
                try {
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    // A token that exists and has not expired is sent to the server at once;
                    // otherwise the tracker below waits for one.
                    if (accessToken != null && !accessToken.isExpired()) {

                        validateLogin(accessToken.getToken());

                    } else {
                        // Wait for the Facebook token to become available before logging in
                        mAccessTokenTracker = new AccessTokenTracker() {
                            @Override
                            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                                // A null current token means the SDK cleared the token, so no
                                // login is attempted. The first token ends the wait, so a later
                                // refresh does not log in again.
                                if (currentAccessToken != null) {
                                    mAccessTokenTracker.stopTracking();
                                    validateLogin(currentAccessToken.getToken());
                                }
                            }
                        };
                        mAccessTokenTracker.startTracking();
                    }
                } catch (Exception exception) {
                    // Any exception thrown while reading or tracking the token is only logged, so
                    // no next screen is started.
                    Log.d(TAG, "onCreate: " + exception.getMessage());
                }
            } else if (loginType.equals("GUEST")) {
                WitbeeLoginManager loginManager = new WitbeeLoginManager(getBaseContext());
                // On failure the dialog's Close button finishes the activity; the dialog is
                // cancelable, so dismissing it another way leaves this screen open.
                loginManager.GuestLogin(this, new WitbeeLoginManager.LoginCallback() {
                    @Override
                    public void OnSuccess() {
                        StartAppWorkflow();
                    }

                    @Override
                    public void OnError(String error, String errorCaption) {
                        new AlertDialog.Builder(MainActivity.this).setMessage(R.string.no_internet_connection).setCancelable(true).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                MainActivity.this.finish();
                            }
                        }).create().show();
                    }
                });
            }

        }


    }

    /**
     * Starts the referrer check, then picks one target in order. An app link whose path starts
     * with "/users" opens HomeActivity with a profile on top and returns early. Notification
     * extras become the screen built by SystemNotificationManager. Otherwise showSuggestedFriend
     * may choose SuggestedFriendActivity. HomeActivity is the default.
     */
    private void StartAppWorkflow() {
        new AfterInstallReferrerHandler(this).checkInstallReferrer();
        Intent intent = getIntent();
        Uri appLinkData = intent.getData();
        String appLinkAction = intent.getAction();

        // The FCM flag saved in USER_INFO is forwarded so HomeActivity can read it.
        Intent intentTarget = new Intent(this, HomeActivity.class).putExtra("FCM", sharedPreferences.getBoolean("FCM", false));

        if (appLinkData != null && appLinkData.getPath().startsWith("/users")) {

            // Home is started before the profile so the profile sits above it and Back returns to
            // Home.
            startActivityForResult(intentTarget, 10);
            // Only the first "userid" query value is used; with none, just HomeActivity opens.
            List<String> userIds = appLinkData.getQueryParameters("userid");
            if (userIds.size() > 0) {
                Intent profileIntent = new Intent(getApplicationContext(), UserProfileActivity.class);
                profileIntent.putExtra("userId", userIds.get(0));
                startActivity(profileIntent);
            }
            return;
        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("newNotifications")) {
            try {
                // Rebuilds the extras into the JSON shape
                // NotificationOperations.getNotificationModel parses: the notification array, its
                // count and the server time.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("newNotifications", new JSONArray(getIntent().getExtras().getString("newNotifications")));
                jsonObject.put("newNotificationCount", getIntent().getExtras().getInt("newNotificationCount"));
                jsonObject.put("ServerDateTime", getIntent().getExtras().getString("ServerDateTime"));

                Pair<ArrayList<NotificationModel>, Integer> responsePair = NotificationOperations.getNotificationModel(jsonObject);

                SystemNotificationManager manager = new SystemNotificationManager(getApplicationContext());

                ArrayList<NotificationModel> notificationModelList = responsePair.first;
                // Only the first parsed notification picks the target; an empty list or a JSON
                // error keeps HomeActivity.
                if (notificationModelList.size() > 0) {
                    intentTarget = manager.createIntent(notificationModelList.get(0).getType(),
                            notificationModelList.get(0).getSessionId(), notificationModelList.get(0).getNotificationId(), true);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (showSuggestedFriend()) {
            intentTarget = new Intent(getApplicationContext(), SuggestedFriendActivity.class);
        }

        startActivityForResult(intentTarget, 10);
    }


    /**
     * Sends the Facebook token to WitbeeLoginManager. Success continues to StartAppWorkflow.
     * Failure shows a non-cancelable dialog, so the only way out is Close, which finishes the
     * activity.
     */
    private void validateLogin(String accessToken) {
        final WitbeeLoginManager loginManager = new WitbeeLoginManager(getBaseContext());
        loginManager.FacebookLogin(accessToken, this, new WitbeeLoginManager.LoginCallback() {
            @Override
            public void OnSuccess() {
                StartAppWorkflow();
            }

            @Override
            public void OnError(String error, String errorCaption) {
                new AlertDialog.Builder(MainActivity.this).setMessage(getResources().getString(R.string.error_login) + " Code 6").setCancelable(false)
                        .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                MainActivity.this.finish();
                            }
                        })
                        .create()
                        .show();


            }
        });


    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request code continues; results from screens started with request code 10
        // are ignored here.
        if (requestCode == Global.LOGIN_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            StartAppWorkflow();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        isReceiverRegistered = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops a tracker still waiting, so a late token cannot call validateLogin on a destroyed
        // activity.
        super.onDestroy();
        if (mAccessTokenTracker != null)
            mAccessTokenTracker.stopTracking();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

    }

    private void isHuawei() {
        final SharedPreferences sp = getApplicationContext().getSharedPreferences("HUAWEI_PROTECTED",Context.MODE_PRIVATE);
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER) && !sp.getBoolean("protected",false)) {
            new AlertDialog.Builder(this)
                    .setTitle("Get Permission")
                    .setMessage("Get Permission")
                    .setPositiveButton("go to protect", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                            startActivity(intent);
                            sp.edit().putBoolean("protected", true).commit();
                        }
                    }).create().show();
        }

    }

    /**
     * A failed package lookup leaves versionName empty, which matches a never-saved version, so
     * the result is false and nothing is cleared or saved.
     */
    public static boolean isNewVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionName = "";
        try {
            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return !getVersionString(context).equals(versionName);

    }

    /**
     * Returns "" until saveVersion has stored a value.
     */
    public static String getVersionString(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("OLD_APPLICATION_VERSION",
                MODE_PRIVATE);
        return sharedPreferences.getString("VERSION", "");
    }

    /**
     * commit writes synchronously, so an isNewVersion call right after already sees the saved
     * name; a failed package lookup saves nothing.
     */
    public static void saveVersion(Context context) {

        PackageManager pm = context.getPackageManager();
        try {
            String versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
            SharedPreferences sharedPreferences = context.getSharedPreferences("OLD_APPLICATION_VERSION",
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("VERSION", versionName);
            editor.commit();
        } catch (PackageManager.NameNotFoundException e) {
        }

    }

    /**
     * clearCache(true) on a throwaway WebView clears the app's shared WebView cache, including
     * disk files; any exception is swallowed so startup continues.
     */
    public static void deleteCache(Context context) {
        try {
            WebView webView = new WebView(context);
            webView.clearCache(true);
        } catch (Exception e) {
        }
    }

    private static boolean deleteDir(File directory) {
        if (directory != null && directory.isDirectory()) {
            String[] children = directory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(directory, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return directory.delete();
    }

    /**
     * Returns false, so StartAppWorkflow never chooses SuggestedFriendActivity.
     */
    boolean showSuggestedFriend() {
        return false;
    }
}
