/*
 * Hosts the app's main screen: a five-page pager of feed, my-games, new-game, notification and
 * friends fragments under a tab bar of custom icon views, with a toolbar, a banner ad and a
 * settings button. onCreate sends a logged-out user to the login screen, attaches handlers to the
 * application's shared socket, fetches outstanding counts and wires the pager and tabs. The socket
 * handlers, the count fetch and the broadcast receivers registered in onResume all update two
 * shared counters, invitations and recent notifications, and their sum drives the badge on the
 * notification tab. onStart and onStop pair an interaction-session request with EventBus
 * registration, and static handlers plus the active session id let other screens decide which
 * incoming notifications become system notifications.
 */
package cyroro.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.facebook.AccessTokenTracker;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import cyroro.APIOperations.InvitationOperations;
import cyroro.APIOperations.NotificationOperations;
import cyroro.APIOperations.SessionOperations;
import cyroro.Adapter.ApplicationFragmentAdapter;
import cyroro.Fragments.FriendsFragment;
import cyroro.Fragments.GamesListFragment;
import cyroro.Fragments.NewsFeedFragment;
import cyroro.Fragments.NotificationFragment;
import cyroro.Global;
import cyroro.Model.InvitationModel;
import cyroro.Model.NotificationModel;
import cyroro.Model.UserModel;
import cyroro.events.NavigationEvent;
import cyroro.events.ShowTutorialEvent;
import cyroro.cyroro.AdsManager;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.Foreground;
import cyroro.cyroro.InvitationCommHandler;
import cyroro.cyroro.NotificationCommHandler;
import cyroro.cyroro.OnSingleClickListener;
import cyroro.cyroro.R;
import cyroro.cyroro.ServerRequest;
import cyroro.cyroro.SystemNotificationManager;
import cyroro.cyroro.WitbeeApplication;

public class HomeActivity extends BaseActivity {

    private static final String TAG = "HomeActivity";

    RtlViewPager mViewPager;
    /**
     * Static so TutorialSequenceListener can scroll the tab strip; it is reassigned by each
     * onCreate that reaches the view setup, so it refers to the most recently built Home screen.
     */
    public static TabLayout tabLayout;
    private ImageButton accountSettingsbuttom;
    /**
     * The page indexes must match the order in which setupViewPager adds fragments and the tab
     * order in setTabView, because casts such as mainAppFragments.get(NOTIFICATION_TAB_NUMBER) to
     * NotificationFragment depend on that position.
     */
    public final static int NEWS_FEED_TAB_NUMBER = 0;
    public final static int MYGAME_TAB_NUMBER = 1;
    public final static int NEW_GAME_TAB_NUMBER = 2;
    public final static int NOTIFICATION_TAB_NUMBER = 3;
    public final static int PROFILE_TAB_NUMBER = 4;
    /**
     * The feed and my-games pages are both NewsFeedFragment instances, told apart only by the
     * "type" argument set in setupViewPager: 0 for the feed, 1 for my games.
     */
    NewsFeedFragment newsFeedFragment;
    NewsFeedFragment currentSessionFragment;
    GamesListFragment newGameFragment;
    NotificationFragment notificationFragment;
    FriendsFragment friendsFragment;
    private View newsFeedIconCustomView;
    private View myGameIconCustomView;
    private View newGameCustomView;
    private View notificationCustomView;
    private View profileIconCustomView;
    LinearLayout badgeContainer;
    /**
     * invitationCount and recentNotificationCount are updated separately, and the badge shows
     * their sum; for example 3 recent notifications and 2 invitations render 5. notificationCount
     * holds the sum as last computed by the count fetch or a socket handler.
     */
    int invitationCount = 0;
    int recentNotificationCount = 0;
    int notificationCount = 0;

    /**
     * Store the current page index which selected by the user
     */
    int selectedPageIndex = 0;

    /**
     * Consulted by the socket handlers before raising system notifications; when a handler is
     * null, each incoming batch is treated as accepted.
     */
    private static InvitationCommHandler invitationCommHandler;
    private static NotificationCommHandler notificationCommHandler;

    ArrayList<Fragment> mainAppFragments;
    /**
     * The installed handler's boolean answer to onNewNotificationRecieved decides whether system
     * notifications are raised for the whole incoming batch.
     */
    public static void setNotificationCommHandler(
            NotificationCommHandler notificationCommHandler) {
        HomeActivity.notificationCommHandler = notificationCommHandler;
    }

    public static void setInvitationCommHandler(InvitationCommHandler invitationCommHandler) {
        HomeActivity.invitationCommHandler = invitationCommHandler;
    }

    /**
     * The id of the currently shown session
     */

    static String activeSession;
    private boolean isTutorialFinished = false;

    /**
     * Notifications whose session id equals this value are marked skipped over the socket instead
     * of shown. The page-change listener resets it to an empty string on pages 2 to 4, and since
     * empty session ids are excluded from matching, an empty value skips nothing.
     */
    public static void setActiveSession(String activeSession) {
        HomeActivity.activeSession = activeSession;
    }

    SearchView searchView;
    Menu homeMenu;

    /**
     * One of the two request codes for which onActivityResult opens a returned session on the
     * my-games page.
     */
    public static final int REQUEST_CODE_INVITE_FRIEND = 101;
    /**
     * Created only after the socket is ready, and removed in onDestroy; it reconnects the socket
     * when the app returns to the foreground and closes it when the app goes to the background.
     */
    Foreground.Listener statusListener;

    /**
     * The socket instance for connecting the application with the node
     */
    Socket mSocket;

    /**
     * Write text to a temporary file in the external cache directory
     */
    private void writeToFile(String data, Context context) {
        // createTempFile adds a generated part to the name, so every call leaves a separate file
        // in the external cache directory; an IOException is logged and not rethrown, so the
        // caller continues either way.
        try {
            File externalCacheFile = File.createTempFile("witbeelog", ".txt", context.getExternalCacheDir());

            FileOutputStream fileOutputStream = new FileOutputStream(externalCacheFile);
            fileOutputStream.write(data.getBytes());


            fileOutputStream.close();

        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        writeToFile("Login Activity is created", HomeActivity.this);
        setContentView(R.layout.activity_main_new);

        //in case of brand new  app check if user is lodged in

        SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);

        // A missing or false IS_LOGGED_IN flag starts the login screen, but there is no return, so
        // the rest of the setup below still runs and this screen is built underneath the login
        // screen.
        if (!sharedPreferences.getBoolean("IS_LOGGED_IN", false))
        {
            // user is not logged in will be redirect to login page

            Intent loginActivityIntent = new Intent(this, LoginActivity.class);
            startActivityForResult(loginActivityIntent, 0);
        }

        /**
         * Check if the Activity launched from  Firebase notification
         * */
        boolean isFromFCM = getIntent().getBooleanExtra("FCM", false);

        // On a freshly created instance mainAppFragments is still null at this point, so this
        // shortcut is skipped and the full setup runs; it only switches tabs when the pager has
        // already been filled on this same instance.
        if (getIntent().getStringExtra("HOME_SELECTED_FRAGMENT") != null && !isFromFCM && mainAppFragments != null && mainAppFragments.size() != 0) {
            setActiveTab();
            return;
        }

        /**
         * Create the required global instances for the application
         */
        Foreground.init(getApplication());
        WitbeeApplication.initalizeWitbeeApplication((WitbeeApplication) getApplication());
        accountSettingsbuttom = findViewById(R.id.accountSettingsButton);
        accountSettingsbuttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = SettingsActivity.getStartIntent(HomeActivity.this.getBaseContext());
                HomeActivity.this.startActivity(intent);
            }
        });
        // Opened from a notification: the user is set before the socket callback below reads it.
        if (isFromFCM) {
            initializeConnection();
        } else {
            Log.e("FCM", "NOT Exist");
        }
        /**
         * Create and initialize the application socket then add the required listeners on the socket.
         * */
        initiateSocket(new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                // initiateSocket calls this synchronously before returning, passing true when a
                // socket exists, so the token emit and the foreground listener are set up within
                // onCreate itself.
                if ((boolean) output) {
                    /**
                     * Notify the node server that the messaging token for the user is changed
                     */
                    final String token = FirebaseInstanceId.getInstance().getToken();
                    JSONObject data = new JSONObject();
                    try {
                        data.put("token", token);
                        data.put("userId", ApplicationGlobals.getMe().getId());
                        // ApplicationGlobals.getMe() must already hold the user here; a
                        // JSONException from put is only printed, and the foreground listener
                        // below is registered regardless.
                        mSocket.emit("NewMessagingToken", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    /**
                     * Create a listener so whenever the application get back to foreground reconnect
                     * the application with the socket instance
                     */

                    statusListener = new Foreground.Listener() {
                        @Override
                        public void onBecameForeground() {
                            Log.e("APP_STATUS", "onBecameForeground");
                            // Both callbacks act on the same mSocket object, so a socket closed on
                            // going to the background is reconnected rather than replaced.
                            if (mSocket != null) mSocket.connect();
                        }

                        @Override
                        public void onBecameBackground() {
                            Log.e("APP_STATUS", "onBecameBackground");

                            if (mSocket != null)
                                mSocket.close();
                        }
                    };
                    Foreground.get(HomeActivity.this).addListener(statusListener);
                }
            }
        });
        AdView bannerAdView = findViewById(R.id.homeBannerAd);
        // The ads SDK is initialised before the banner is asked to load.
        AdsManager.initalizeAdsSDK(this);
        AdsManager.loadBannerAds(bannerAdView);

        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        // An empty title leaves only the app icon in the action bar.
        ab.setTitle("");
        ab.setIcon(R.drawable.ic_witbee_icon);
        /**
         * assign the id's to the views
         */
        //Initiate ViewPager and assigning it to the custom RTL ViewPager
        mViewPager = findViewById(R.id.viewpager);
        // With five pages, an off-screen limit of 5 keeps every page alive instead of destroying
        // pages as the user moves away from them.
        mViewPager.setOffscreenPageLimit(5);
        //Setup the adapter and the fragments in the viewpager
        if (mViewPager != null)
            setupViewPager(mViewPager);
        //Setup the tabLayout and connect it will ViewPager
        tabLayout = findViewById(R.id.tabs);
        //Custom Icons for the tabs
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(mViewPager);
                setTabView(tabLayout);
                setActiveTab();
                showTutorial();
            }
        });

        // The two counts are fetched in sequence: the invitation request starts only after the
        // notification count arrives. Example: 4 outstanding notifications and 1 invitation render
        // a badge of 5; if the invitation output is null nothing is rendered, though
        // recentNotificationCount has already been stored.
        NotificationOperations.getOutstandingNotifiactionCount(new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                recentNotificationCount = (Integer) output;
                InvitationOperations.getOutstandingInvitationCount(new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {
                        if (output != null) {
                            invitationCount = (int) output;
                            notificationCount = recentNotificationCount + invitationCount;
                            renderNotificationCount(notificationCount);


                        }
                    }
                });
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int newActiveTab) {
                selectedPageIndex = newActiveTab;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Acting only when the pager is idle handles the page a swipe lands on once, not
                // on every intermediate change. Pages 0 and 1 toggle the static
                // NewsFeedFragment.isGameFeedVisible flag; pages 2 to 4 clear activeSession and
                // post a ShowTutorialEvent with the numbers 7, 1 and 2 respectively.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (selectedPageIndex == NEWS_FEED_TAB_NUMBER) {
                        NewsFeedFragment.isGameFeedVisible = true;
                    } else if (selectedPageIndex == MYGAME_TAB_NUMBER) {
                        NewsFeedFragment.isGameFeedVisible = false;
                    } else if(selectedPageIndex == NEW_GAME_TAB_NUMBER){
                        activeSession = "";
                        EventBus.getDefault().post(new ShowTutorialEvent(7));
                    }else if(selectedPageIndex == NOTIFICATION_TAB_NUMBER){
                        activeSession = "";
                        EventBus.getDefault().post(new ShowTutorialEvent(1));
                    }else if(selectedPageIndex == PROFILE_TAB_NUMBER){
                        activeSession = "";
                        EventBus.getDefault().post(new ShowTutorialEvent(2));
                    }

                }
            }
        });
    }

    /**
     * If the stored hardware id is empty, it is refilled from ANDROID_ID and the current user is
     * rebuilt from USER_INFO, with missing entries becoming empty strings, before the session
     * request is sent. A false result shows a warning dialog whose message ends in Code 2.
     */
    private void startInteractionSession(){
        if(ApplicationGlobals.getHardwareID().isEmpty()) {
            Log.d(TAG, "startInteractionSession: empty hardware id");
            String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            ApplicationGlobals.setHardwareID(deviceID);
            SharedPreferences preferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
            ApplicationGlobals.setMe(new UserModel(preferences.getString("USER_ID", ""), preferences.getString("USER_NAME", ""), preferences.getString("USER_IMG", "")));
        }

        SessionOperations.startInteractionSessionOperation(new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                boolean result = (boolean) output;
                if(!result){
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                    builder.setTitle(R.string.dialog_warning);
                    builder.setMessage(getResources().getString(R.string.internal_login_error) + " Code 2");
                    builder.setPositiveButton(getResources().getString(R.string.ok), null);
                    builder.show();
                }
            }
        });
    }

    /**
     * Paired with startInteractionSession through onStart and onStop, so each start/stop cycle
     * sends one start and one end request; a false result shows the same warning ending in Code 1.
     */
    private void endInteractionSession() {
        SessionOperations.endInteractionSessionOperation(new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                boolean result = (boolean) output;
                if (!result) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                    builder.setTitle(R.string.dialog_warning);
                    builder.setMessage(getResources().getString(R.string.internal_login_error) + " Code 1");
                    builder.setPositiveButton(getResources().getString(R.string.ok), null);
                    builder.show();
                }
            }
        });

    }

    /**
     * Rebuilds the current user from USER_INFO, starts the app socket for that id, then posts the
     * id to the validateUser endpoint. getJSON returns its response directly, so this call runs on
     * the calling thread, which in onCreate is the UI thread.
     */
    void initializeConnection() {

        final SharedPreferences preferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        String uID = preferences.getString("USER_ID", "");
        String uName = preferences.getString("USER_NAME", "");
        String uImg = preferences.getString("USER_IMG", "");
        WitbeeApplication app = (WitbeeApplication) getApplication();

        ApplicationGlobals.setMe(new UserModel(uID, uName, uImg));
        app.initiateAppSocket(uID);

        ArrayList params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", uID));
        Log.e("USER_ID", uID);
        ServerRequest sr = new ServerRequest();

        // The response is only logged, so its content does not change what onCreate does next.
        JSONObject json = sr.getJSON(ApplicationGlobals.ServerRoot + "validateUser", params, "POST").getJsonResponse();

        Log.d("Implant_Cookie:", String.valueOf(json));
    }


    /**
     * Only the two notification-related values are handled: each switches to page 3 and tells the
     * NotificationFragment which inner page to show. Any other HOME_SELECTED_FRAGMENT value, or no
     * extra, leaves the current page, as does a pager whose fragment list is not yet filled.
     */
    private void setActiveTab() {
        Intent intent = this.getIntent();
        if (intent.hasExtra("HOME_SELECTED_FRAGMENT")) {
            String requestedFragment = intent.getStringExtra("HOME_SELECTED_FRAGMENT");
            switch (requestedFragment) {
                case "FRAGMENT_INVITATION":

                    if (mainAppFragments != null && mainAppFragments.size() > 0) {
                        mViewPager.setCurrentItem(NOTIFICATION_TAB_NUMBER);
                        ((NotificationFragment) mainAppFragments.get(NOTIFICATION_TAB_NUMBER)).SetActivePage("FRAGMENT_INVITATION");
                    }
                    break;
                case "FRAGMENT_RECENT_NOTIFICATION":
                    if (mainAppFragments != null && mainAppFragments.size() > 0) {
                        mViewPager.setCurrentItem(NOTIFICATION_TAB_NUMBER);
                        ((NotificationFragment) mainAppFragments.get(NOTIFICATION_TAB_NUMBER)).SetActivePage("FRAGMENT_RECENT_NOTIFICATION");
                    }
                    break;
            }
        }
    }

    /**
     * Reuses the application socket and creates one for the stored user id only when none exists
     * yet. Each event name gets a handler only if it has none, so repeated calls never stack
     * handlers on the shared socket; onDestroy removes this screen's handlers with off.
     */
    private void initiateSocket(final AsyncResponse asyncResponse) {
        final SharedPreferences preferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        WitbeeApplication app = (WitbeeApplication) getApplication();
        mSocket = app.getSocket();
        if (mSocket == null) {
            app.initiateAppSocket(preferences.getString("USER_ID", ""));
            mSocket = app.getSocket();
        }
        // Add listener for new Notifications and invitations
        if (!mSocket.hasListeners("NewNotificationSet"))
            mSocket.on("NewNotificationSet", onNewNotificationSet);
        if (!mSocket.hasListeners("NewInvitationSet"))
            mSocket.on("NewInvitationSet", onNewInvitationSet);
        asyncResponse.processFinish(mSocket != null);
    }

    /**
     * This listener is fired whenever a new item is added to The notification sets
     */
    Emitter.Listener onNewNotificationSet = new Emitter.Listener() {
        // Socket events are delivered off the UI thread, which is why the badge update goes
        // through renderNotificationCount's posted runnable.
        @Override
        public void call(Object... args) {
            if (args.length > 0) {
                final JSONObject loadedData = (JSONObject) args[0];
                if (loadedData != null) {
                    try {
                        // The parsed count replaces the local recent count before items for the
                        // open session are subtracted. Example: a count of 5 with two items for
                        // activeSession ends at 3, and the badge then adds the invitation count.
                        Pair<ArrayList<NotificationModel>, Integer> outputData = NotificationOperations.getNotificationModel(loadedData);
                        recentNotificationCount = outputData.second;
                        SystemNotificationManager systemNotification = new SystemNotificationManager(HomeActivity.this.getApplicationContext());
                        ArrayList<NotificationModel> recentNotification = outputData.first;
                        boolean isValid = false;
                        if (notificationCommHandler != null) {
                            // The handler's answer gates system notifications for the whole batch;
                            // with no handler installed, every item not tied to the open session
                            // is shown.
                            isValid = notificationCommHandler.onNewNotificationRecieved(recentNotification, recentNotificationCount);
                        } else {
                            isValid = true;
                        }
                        for (int i = 0; i < recentNotification.size(); i++) {
                            /**
                             *  mark all the notification that is related to the current opened session as skipped
                             */
                            if (!recentNotification.get(i).getSessionId().isEmpty() && recentNotification.get(i).getSessionId().equals(activeSession)) {
                                JSONObject data = new JSONObject();
                                data.put("notificationId", recentNotification.get(i).getNotificationId());
                                data.put("userId", ApplicationGlobals.getMe().getId());
                                mSocket.emit("MarkNotificationAsSkipped", data);
                                recentNotification.get(i).setRead(true);

                                recentNotificationCount--;

                            } else {
                                if (isValid) {
                                    systemNotification.showNotification(recentNotification.get(i), false);
                                }
                            }
                        }
                        notificationCount = recentNotificationCount + invitationCount;
                        renderNotificationCount(notificationCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * This listener is fired whenever a new item is added to The invitation sets
     */
    Emitter.Listener onNewInvitationSet = new Emitter.Listener() {
        // Same flow as the notification handler but without active-session filtering: the parsed
        // count replaces invitationCount, and each invitation is shown only when the handler
        // accepts the batch or none is installed.
        @Override
        public void call(Object... args) {
            if (args.length > 0) {
                final JSONObject loadedData = (JSONObject) args[0];
                if (loadedData != null) {
                    Pair<ArrayList<InvitationModel>, Integer> outputData = InvitationOperations.getInvitationModel(loadedData);
                    invitationCount = outputData.second;
                    SystemNotificationManager systemNotification = new SystemNotificationManager(HomeActivity.this.getApplicationContext());
                    ArrayList<InvitationModel> recentInvitations = outputData.first;
                    boolean isValid = false;
                    if (invitationCommHandler != null) {
                        isValid = invitationCommHandler.onNewInvitaionRecieved(recentInvitations, invitationCount);
                    } else {
                        isValid = true;
                    }
                    for (int i = 0; i < recentInvitations.size(); i++) {
                        if (isValid) {
                            systemNotification.showInvitation(recentInvitations.get(i), false);
                        }
                    }
                    notificationCount = recentNotificationCount + invitationCount;
                    renderNotificationCount(notificationCount);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // New receivers are created and registered on every resume and unregistered in onPause, so
        // badge broadcasts only take effect while the screen is in the foreground.
        IntentFilter invitationFilter = new IntentFilter("DECREASE_INVITATION_COUNTER");
        IntentFilter recentNotificationFilter = new IntentFilter("DECREASE_RECENT_NOTIFICATION_COUNTER");
        IntentFilter globalNotificationFilter = new IntentFilter("RESET_RECENT_NOTIFICATION_COUNTER");
        // Each decrease broadcast subtracts one with no lower bound and renders the sum directly.
        // Example: 2 invitations and 3 recent notifications become 1 + 3 = 4 after one
        // DECREASE_INVITATION_COUNTER.
        mInvitationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                invitationCount--;
                Log.d(TAG, "onReceive: invitation " + invitationCount + " " + recentNotificationCount);
                renderNotificationCount(invitationCount + recentNotificationCount);
            }
        };
        mRecentNotificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                recentNotificationCount--;
                Log.d(TAG, "onReceive: notification " + invitationCount + " " + recentNotificationCount);
                renderNotificationCount(invitationCount + recentNotificationCount);
            }
        };
        // Replaces the recent count with the RECENT_NOTIFICATION_COUNT extra, or 0 when it is
        // absent, while the invitation count is kept.
        mResetRecentNotificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                recentNotificationCount = intent.getIntExtra("RECENT_NOTIFICATION_COUNT", 0);
                Log.d(TAG, "onReceive: reset " + invitationCount + " " + recentNotificationCount);
                renderNotificationCount(invitationCount + recentNotificationCount);
            }
        };
        //Register the receiver
        registerReceiver(mInvitationReceiver, invitationFilter);
        registerReceiver(mRecentNotificationReceiver, recentNotificationFilter);
        registerReceiver(mResetRecentNotificationReceiver, globalNotificationFilter);
    }

    private BroadcastReceiver mInvitationReceiver;
    private BroadcastReceiver mRecentNotificationReceiver;
    private BroadcastReceiver mResetRecentNotificationReceiver;


    @Override
    protected void onPause() {

        super.onPause();
        // Unregisters the three receivers created by the matching onResume.
        unregisterReceiver(mInvitationReceiver);
        unregisterReceiver(mRecentNotificationReceiver);
        unregisterReceiver(mResetRecentNotificationReceiver);
    }


    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_warning);
        builder.setMessage(getResources().getString(R.string.dialog_close_app_message));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                HomeActivity.this.moveTaskToBack(true);
            }
        });
        builder.setNegativeButton(this.getString(R.string.no), null);
        builder.show();
    }

    /**
     * Runs from the posted runnable in onCreate, after setupWithViewPager has created the five
     * tabs that getTabAt(0) to getTabAt(4) read. Only the first tab's view starts out selected,
     * and the badge views found here are what let renderNotificationCount draw.
     */
    private void setTabView(TabLayout tabLayout) {
        newsFeedIconCustomView = getLayoutInflater().inflate(R.layout.newsfeed_icon_custom_view, null, false);
        myGameIconCustomView = getLayoutInflater().inflate(R.layout.home_icon_custom_view, null, false);
        newGameCustomView = getLayoutInflater().inflate(R.layout.new_game_icon_custom_view, null, false);
        notificationCustomView = getLayoutInflater().inflate(R.layout.notification_icon_custom_view, null, false);
        profileIconCustomView = getLayoutInflater().inflate(R.layout.profile_icon_custom_view, null, false);

        tabLayout.getTabAt(0).setCustomView(newsFeedIconCustomView);
        tabLayout.getTabAt(1).setCustomView(myGameIconCustomView);
        tabLayout.getTabAt(2).setCustomView(newGameCustomView);
        tabLayout.getTabAt(3).setCustomView(notificationCustomView);
        tabLayout.getTabAt(4).setCustomView(profileIconCustomView);

        tabLayout.getTabAt(0).getCustomView().setSelected(true);

        badgeContainer = notificationCustomView.findViewById(R.id.badgeContainer);
        notificationCounter = notificationCustomView.findViewById(R.id.notificationCounter);
        // A count that arrived before the tabs existed is shown now.
        renderNotificationCount(notificationCount);

        // OnSingleClickListener separates the two gestures: a single tap selects the page, a
        // double tap scrolls that page's list back to the top. Only the first two custom views get
        // listeners here.
        newsFeedIconCustomView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mViewPager.setCurrentItem(NEWS_FEED_TAB_NUMBER);
            }

            @Override
            public void onDoubleClick(View v) {
                // The size guards match the index read, so the cast runs only once the fragment
                // list holds that page.
                if (mainAppFragments != null && mainAppFragments.size() > 0) {
                    ((NewsFeedFragment) mainAppFragments.get(NEWS_FEED_TAB_NUMBER)).ScrolToPosition(0);
                }
            }
        });
        myGameIconCustomView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mViewPager.setCurrentItem(MYGAME_TAB_NUMBER);
            }

            @Override
            public void onDoubleClick(View v) {
                if (mainAppFragments != null && mainAppFragments.size() > 1) {
                    ((NewsFeedFragment) mainAppFragments.get(MYGAME_TAB_NUMBER)).ScrolToPosition(0);
                }
            }
        });
    }


    /**
     * Builds the five page fragments in tab order and hands the list to the adapter;
     * mainAppFragments is the list other methods index with the tab constants, and the friends
     * page gets an empty argument bundle.
     */
    private void setupViewPager(RtlViewPager viewPager) {
        mainAppFragments = new ArrayList<>();
        Bundle bundle = null;
        newsFeedFragment = new NewsFeedFragment();
        bundle = new Bundle();
        bundle.putInt("type", 0);
        newsFeedFragment.setArguments(bundle);
        currentSessionFragment = new NewsFeedFragment();
        bundle = new Bundle();
        bundle.putInt("type", 1);
        currentSessionFragment.setArguments(bundle);
        newGameFragment = new GamesListFragment();
        notificationFragment = new NotificationFragment();
        friendsFragment = new FriendsFragment();
        bundle = new Bundle();
        friendsFragment.setArguments(bundle);
        mainAppFragments.add(newsFeedFragment);
        mainAppFragments.add(currentSessionFragment);
        mainAppFragments.add(newGameFragment);
        mainAppFragments.add(notificationFragment);
        mainAppFragments.add(friendsFragment);
        ApplicationFragmentAdapter adapter = new ApplicationFragmentAdapter(getSupportFragmentManager(), mainAppFragments);
        viewPager.setAdapter(adapter);
    }


    /**
     * TutorialSequenceListener stores MAIN_APP_SHOW_TUTORIAL as true when the sequence finishes or
     * is cancelled, so later calls return at the check. The sequence points first at the my-games
     * tab, then at the new-game tab, using the custom views setTabView inflated.
     */
    private void showTutorial() {
        SharedPreferences prefs = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        boolean alreadyShown = prefs.getBoolean("MAIN_APP_SHOW_TUTORIAL", false);
        if (alreadyShown) return;
        TapTarget myGameTarget = buildTapTargetView(myGameIconCustomView, R.string.tutorial_my_games);
        TapTarget newGameTarget = buildTapTargetView(newGameCustomView, R.string.tutorial_new_game);
        new TapTargetSequence(this).targets(myGameTarget, newGameTarget)
                .listener(new TutorialSequenceListener(this, prefs, myGameTarget, newGameTarget)).start();
    }



    /**
     * Set in setTabView together with badgeContainer; both belong to the notification tab's custom
     * view.
     */
    TextView notificationCounter;

    private void renderNotificationCount(final Integer notificationCount) {
        if (notificationCount == null || notificationCounter == null) {
            return;
        }
        // Counts above 9 are capped to fit the badge: 12 shows "9+", while 9 shows "9". A null
        // count, or one that arrives before setTabView made the badge, returns without touching the
        // views, and zero or a negative count hides the badge.
        // Socket listeners and broadcast receivers call this, so the view updates are posted to
        // the counter view.
        final String finalNotificationCountString = notificationCount > 9 ? "9+" : Integer.toString(notificationCount);
        notificationCounter.post(new Runnable() {
            @Override
            public void run() {
                if (notificationCount > 0) {
                    notificationCounter.setText(finalNotificationCountString);
                    badgeContainer.setVisibility(View.VISIBLE);
                    notificationCounter.setVisibility(View.VISIBLE);
                } else {
                    notificationCounter.setText("");
                    badgeContainer.setVisibility(View.GONE);
                    notificationCounter.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        startInteractionSession();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        endInteractionSession();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: " + requestCode + "  " + resultCode);
        if ((requestCode == REQUEST_CODE_INVITE_FRIEND  || requestCode == 65637) && resultCode == RESULT_OK && data != null) {
           if(!data.getBooleanExtra("showTutorial", false) && data.hasExtra("sessionId")){
               Log.d(TAG, "onActivityResult: make a move ");
               mViewPager.setCurrentItem(MYGAME_TAB_NUMBER);
               tabLayout.setScrollPosition(MYGAME_TAB_NUMBER, 0, true);
               NavigationEvent event = new NavigationEvent(MYGAME_TAB_NUMBER, true);
               event.setShowTutorial(true);

               String selectedSession_ID = data.getStringExtra("sessionId");
               currentSessionFragment.openSession(event, selectedSession_ID);
            }else{
               Log.d(TAG, "onActivityResult: showNotificationTutorial ");
           }
        }else if(requestCode == Global.INVITE && resultCode == RESULT_OK && data != null && data.hasExtra("userName")){
            mViewPager.setCurrentItem(MYGAME_TAB_NUMBER);
            tabLayout.setScrollPosition(MYGAME_TAB_NUMBER, 0, true);
            String selectedSession_ID = data.getStringExtra("sessionId");
            if(!selectedSession_ID.equals("")){
                Log.d("CurrentSessionFragment", "onActivityResult: ");
                currentSessionFragment.GetRecentSessions();
                currentSessionFragment.openSession(new NavigationEvent(MYGAME_TAB_NUMBER, true), selectedSession_ID);
            }
        }
    }

    @Subscribe
    public void performNavigation(NavigationEvent event) {
        Log.d(TAG, "performNavigation: " + event.getAction() + " " + event.doOpenSession());
        if (event.getAction() == NavigationEvent.GO_TO_GAME && event.doOpenSession()) {
            if (mainAppFragments != null) {
                mViewPager.setCurrentItem(MYGAME_TAB_NUMBER);
                tabLayout.setScrollPosition(MYGAME_TAB_NUMBER, 0, true);
                ((NewsFeedFragment) mainAppFragments.get(MYGAME_TAB_NUMBER)).GetRecentSessions();
                EventBus.getDefault().post(new NavigationEvent(MYGAME_TAB_NUMBER, true));
                EventBus.getDefault().cancelEventDelivery(event);
            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the foreground listener added once the socket was ready and this screen's
        // listeners on the app's socket, so a new Home adds its own; the token tracker is stopped
        // only if it was set.
        Foreground.get(this).removeListener(statusListener);
        mSocket.off("NewNotificationSet", onNewNotificationSet);
        mSocket.off("NewInvitationSet", onNewInvitationSet);
        if (mAccessTokenTracker != null)
            mAccessTokenTracker.stopTracking();
    }

    AccessTokenTracker mAccessTokenTracker;


    /**
     * Adds no menu items; returning true still lets the empty options menu be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }



}
