/*
 * Shows one game session full screen, reusing the newsfeed card layout, and keeps it live over the
 * app-wide socket. onCreate rebuilds the signed-in user when opened from a push notification and
 * marks that notification read. It then fetches the session by id; once it arrives, the code
 * renders it, joins its socket room and may start a one-time tutorial. onStart registers a socket
 * handler that updates the shared sessionModel and forwards each change to the model's delegate.
 * onStop unregisters that handler and leaves the session, and onResumeFragments re-registers it
 * and asks the server to recover the session; share clicks arrive through EventBus and open a
 * Facebook share dialog.
 */
package cyroro.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import io.socket.client.Socket;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import cyroro.APIOperations.SessionOperations;
import cyroro.Model.CheerModel;
import cyroro.Model.CommentModel;
import cyroro.Model.GameStatusModel;
import cyroro.Model.GameViewEvent;
import cyroro.Model.PlayerModel;
import cyroro.Model.SessionModel;
import cyroro.Model.UserModel;
import cyroro.Views.NewsfeedViewHolder;
import cyroro.events.ShowTutorialEvent;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.Foreground;
import cyroro.cyroro.GameViewRenderer;
import cyroro.cyroro.R;
import cyroro.cyroro.ServerRequest;
import cyroro.cyroro.SessionSocketComm;
import cyroro.cyroro.SessionSocketCommHandler;
import cyroro.cyroro.WitbeeApplication;

public class GameViewActivity extends BaseActivity {


    private static final String TAG = "GameViewActivity";
    /**
     * Created anew in each onStart and registered with SessionSocketComm; onStop and
     * onResumeFragments act on whatever instance this field holds, so it must be the one that was
     * registered.
     */
    SessionSocketCommHandler handler;
    /**
     * Taken from the application rather than created here; the foreground listener connects and
     * disconnects this same socket.
     */
    Socket mSocket;
    /**
     * Stays null until the session fetch in onCreate answers, so every socket callback,
     * onBackPressed, onStop and onResumeFragments checks for null first.
     */
    SessionModel sessionModel;
    /**
     * On success this reruns handleShareEvent with the last stored share model; cancel does
     * nothing and error shows a toast.
     */
    FacebookCallback mFacebookCallback;
    /**
     * Receives Facebook dialog results, but only because onActivityResult forwards every result to
     * it.
     */
    private CallbackManager mCallbackManager;

    /**
     * Last share request taken from a SHARE_GAME event, kept so a later callback can reuse it.
     */
    GameViewEvent.ShareModel mShareModel;
    FacebookCallback mShareCallback;
    /**
     * Held in a field so onDestroy can remove the exact instance added in onCreate.
     */
    Foreground.Listener listener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while a game is being watched.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        WitbeeApplication app = (WitbeeApplication) getApplication();
        // The USER_INFO preferences hold the stored user id, name and image URL, and also the flag
        // showShowTutorial reads.
        SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);

        // When launched from a notification, the current user and the app socket are set up from
        // stored preferences before the socket is read below; missing keys fall back to empty
        // strings.
        if (getIntent().getBooleanExtra("FCM", false)) {

            String MyId = sharedPreferences.getString("USER_ID", "");
            String Name = sharedPreferences.getString("USER_NAME", "");
            String imagUrl = sharedPreferences.getString("USER_IMG", "");
            ApplicationGlobals.setMe(new UserModel(MyId, Name, imagUrl));
            // Runs before app.getSocket() further down, so mSocket is read after the socket has
            // been initiated for this user id.
            app.initiateAppSocket(MyId);

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("userId", MyId));
            Log.e("USER_ID", MyId);

            ServerRequest serverRequest = new ServerRequest();
            // POSTs the stored userId to validateUser; the response is not read here.
            serverRequest.getJSON(ApplicationGlobals.ServerRoot + "validateUser", nameValuePairs, "POST");
        }
        //we need to get socket from applications
        mSocket = app.getSocket();


        try {
            // A notificationId extra makes the screen emit MarkNotificationAsRead with a body such
            // as {"notificationId": id}; a JSON error is only printed.
            if (getIntent().hasExtra("notificationId")) {
                JSONObject notificationData = new JSONObject();
                notificationData.put("notificationId", getIntent().getStringExtra("notificationId"));
                mSocket.emit("MarkNotificationAsRead", notificationData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The newsfeed item layout is reused, so NewsfeedViewHolder gives GameViewRenderer the
        // same views it fills for a list row.
        View view = LayoutInflater.from(this).inflate(R.layout.single_newsfeed_content, null, false);
        final NewsfeedViewHolder gameViewHolder = new NewsfeedViewHolder(view);

        // The back button is made visible for this full-screen use of the card.
        view.findViewById(R.id.backButtonFL).setVisibility(View.VISIBLE);
        LinearLayout commentAreaLinearLayout = view.findViewById(R.id.commentAreaLinearLayout);
        // The comment area is stretched to fill its parent, and requestLayout makes the new height
        // take effect.
        commentAreaLinearLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        commentAreaLinearLayout.requestLayout();

        view.findViewById(R.id.backButtonFL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setContentView(view);

        // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens for a
        // comment.
        this.getWindow().
                setSoftInputMode(WindowManager.LayoutParams.
                        SOFT_INPUT_ADJUST_NOTHING);

        //receiving Session ID from bundle

        String sessionId = getIntent().getStringExtra("SessionId");

        //getting session with the ID
        // posting current user in playing session
        HomeActivity.setActiveSession(sessionId);
        // Captured so the anonymous callbacks below can use the activity, where this would mean
        // the callback object.
        final Activity activity = this;

        // The fetch is asynchronous, so rendering, joining the socket room and the tutorial all
        // wait for the session to arrive.
        SessionOperations.getSessionBySessionID(sessionId, new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                // From here on socket events for this session id pass the null checks in the
                // handler.
                sessionModel = ((SessionModel) output);

                //rendering Game View with the session and custom holder
                GameViewRenderer.render(gameViewHolder, sessionModel, getBaseContext(), activity, true);

                //joining session to get comments and cheers realtime from webSocket.
                SessionSocketComm.JoinSession(sessionModel.getSessionId());

                // Called after rendering so the views the tutorial points at already hold content.
                showTutorial();
            }
        });

        mFacebookCallback = new FacebookCallback() {
            @Override
            public void onSuccess(Object result) {
                handleShareEvent(mShareModel);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(activity, "Couldn't share the game", Toast.LENGTH_LONG).show();
            }
        };

        // Registered on the share dialog in handleShareEvent; only success gives feedback, with a
        // short toast.
        mShareCallback = new FacebookCallback() {
            @Override
            public void onSuccess(Object result) {
                Toast.makeText(activity, getString(R.string.news_feed_share_successful), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        };
        // Must exist before any share dialog is shown, since handleShareEvent registers
        // mShareCallback on it.
        mCallbackManager = CallbackManager.Factory.create();

        Foreground.init(getApplication());

        // Connects the shared socket when the app returns to the foreground and disconnects and
        // closes it when the app goes to the background, each guarded by a null check and the
        // current connection state.
        listener = new Foreground.Listener() {
            @Override
            public void onBecameForeground() {
                Log.e("APP_STATUS", "onBecameForeground");
                if (mSocket != null && !mSocket.connected())
                    mSocket.connect();
            }

            @Override
            public void onBecameBackground() {
                Log.e("APP_STATUS", "onBecameBackground");
                if (mSocket != null && mSocket.connected()) {
                    mSocket.disconnect();
                    mSocket.close();
                }
            }

        };
        // Removed again in onDestroy.
        Foreground.get(this).addListener(listener);

    }


    /**
     * Runs at most until the GAME_VIEW_SHOW_TUTORIAL flag is set, and both finishing and
     * cancelling the sequence set it, so skipping the tutorial also stops it from returning.
     */
    private void showTutorial() {
        SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        Boolean alreadyShow = sharedPreferences.getBoolean("GAME_VIEW_SHOW_TUTORIAL", false);

        if (alreadyShow) return;

        // The game area gets a larger highlight radius of 90 than the default used for the smaller
        // targets.
        TapTarget targetGameArea = buildTransparentTapTargetView(findViewById(R.id.doubleClicktoPlayTextView), R.string.tutorial_game_main_area)
                .targetRadius(90);
        TapTarget targetCheerGage = buildTransparentTapTargetView(findViewById(R.id.player2cheersCountTextView), R.string.tutorial_game_cheer_gauge);
        TapTarget targetBlueCheers = buildTransparentTapTargetView(findViewById(R.id.player1CheerUpButton), R.string.tutorial_game_cheer_player1_button);
        TapTarget targetRedCheers = buildTransparentTapTargetView(findViewById(R.id.player2CheerUpButton), R.string.tutorial_game_cheer_player2_button);
        TapTarget targetComments = buildTransparentTapTargetView(findViewById(R.id.viewAllCommentsTextView), R.string.tutorial_game_comment_list);

        // Steps are shown in this order: game area, first player's cheer button, second player's
        // cheer button, cheer gauge, then comments, which is not the order the targets are
        // declared above.
        TapTargetSequence sequence = new TapTargetSequence(this)
                .targets(targetGameArea, targetBlueCheers, targetRedCheers, targetCheerGage, targetComments);

        sequence.listener(new TapTargetSequence.Listener() {

            // This listener will tell us when interesting(tm) events happen in regards
            // to the sequence
            @Override
            public void onSequenceFinish() {
                sharedPreferences.edit()
                        .putBoolean("GAME_VIEW_SHOW_TUTORIAL", true)
                        .apply();

            }

            @Override
            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
            }

            @Override
            public void onSequenceCanceled(TapTarget lastTarget) {
                sharedPreferences.edit()
                        .putBoolean("GAME_VIEW_SHOW_TUTORIAL", true)
                        .apply();
            }
        });
        sequence.start();

    }

    /**
     * Leaves the socket session only if it was loaded; the callback marks the model as no longer
     * joined.
     */
    @Override
    public void onBackPressed() {

        if (sessionModel != null) {
            //removing current user from playing session
            SessionSocketComm.LeaveSession(sessionModel.getSessionId(), -1, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {

                    sessionModel.setJoinedSession(false);
                }
            });

        }


        // Clears the active session id that onCreate set.
        HomeActivity.setActiveSession("");

        // When opened from a notification, HomeActivity is started before this screen closes, so
        // going back lands on the home screen.
        if (getIntent().getBooleanExtra("FCM", false)) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }

        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        // The handler is built here and registered at the end of onStart, and each callback
        // ignores events until sessionModel is loaded and its session id matches the event's.
        super.onStart();
        /*
         * realTime communication with socket.
         * we can lookup those methods in SessionSocketCommHandler.
         */
        handler = new SessionSocketCommHandler() {
            @Override
            public void onCommentReceived(String sessionId, CommentModel commentModel) {

                if (sessionModel == null)
                    return;

                if (sessionModel.getSessionId().equals(sessionId)) {

                    // The comment is appended and the count raised by one, so a count of 7 becomes
                    // 8.
                    sessionModel.getComments().add(commentModel);
                    sessionModel.setCommentCount(sessionModel.getCommentCount() + 1);

                    if (sessionModel.getSessionModelCommHandlerDelegate() != null) {
                        sessionModel.getSessionModelCommHandlerDelegate().onCommentReceived();
                    }

                }
            }

            @Override
            public void onCheerReceived(String sessionId, String playerId, CheerModel cheerModel, int cheerCount) {
                if (sessionModel == null)
                    return;
                if (sessionModel.getSessionId().equals(sessionId)) {

                    ArrayList<PlayerModel> playerModels = sessionModel.getPlayers();

                    // Finds the player whose id matches the event and stops at the first match.
                    for (int i = 0; i < playerModels.size(); i++) {
                        if (playerModels.get(i).getId().equals(playerId)) {
                            playerModels.get(i).setCheer(cheerModel);

                            // The current user's cheer status is set only when the cheer belongs
                            // to this user; cheers from others leave that status as it was.
                            if (cheerModel.getCheerOwnerInfo().getId().equals(ApplicationGlobals.getMe().getId()))
                                playerModels.get(i).setCurrentUserCheerStatus(true);
                            playerModels.get(i).setCheerCount(cheerCount);
                            break;

                        }
                    }
                    if (sessionModel.getSessionModelCommHandlerDelegate() != null) {
                        sessionModel.getSessionModelCommHandlerDelegate().onCheerReceived();
                    }

                }
            }


            @Override
            public void onCheerDeleted(String sessionId, String playerId, int cheerCount) {
                if (sessionModel == null)
                    return;
                if (sessionModel.getSessionId().equals(sessionId)) {

                    ArrayList<PlayerModel> playerModels = sessionModel.getPlayers();

                    for (int i = 0; i < playerModels.size(); i++) {
                        if (playerModels.get(i).getId().equals(playerId)) {
                            playerModels.get(i).setCheer(null);
                            playerModels.get(i).setCurrentUserCheerStatus(false);
                            playerModels.get(i).setCheerCount(cheerCount);

                            break;

                        }
                    }

                    if (sessionModel.getSessionModelCommHandlerDelegate() != null) {
                        sessionModel.getSessionModelCommHandlerDelegate().onCheerDeleted();
                    }

                }
            }

            // Turn and refresh events need no action on this screen.
            @Override
            public void onYourTurn() {

            }

            @Override
            public void onRefershCurrentSession() {

            }

            @Override
            public void onCurrentPlayerChanged(String sessionId, int currentPlayerIndex) {
                if (sessionModel == null)
                    return;
                if (sessionModel.getSessionId().equals(sessionId)) {
                    sessionModel.setCurrentPlayerIndex(currentPlayerIndex);

                    if (sessionModel.getSessionModelCommHandlerDelegate() != null) {
                        sessionModel.getSessionModelCommHandlerDelegate().onCurrentPlayerChanged();
                    }
                }
            }

            @Override
            public void onGameOver(String sessionId, GameStatusModel gameStatusModel) {

                if (sessionModel == null)
                    return;
                if (sessionModel.getSessionId().equals(sessionId)) {

                    sessionModel.setGameStatus(gameStatusModel);

                    if (sessionModel.getSessionModelCommHandlerDelegate() != null) {
                        sessionModel.getSessionModelCommHandlerDelegate().onGameOver();
                    }
                }
            }

            @Override
            public void onUpdateViewerCount(String sessionId, String viewerCount) {
                if (sessionModel == null)
                    return;
                if (sessionModel.getSessionId().equals(sessionId)) {

                    sessionModel.setViewerCount(viewerCount);

                    if (sessionModel.getSessionModelCommHandlerDelegate() != null) {
                        sessionModel.getSessionModelCommHandlerDelegate().onUpdateViewerCount();
                    }
                }
            }
            @Override
            public void onUpdateAudienceCount(String sessionId, String audienceCount) {
                if (sessionModel == null)
                    return;
                if (sessionModel.getSessionId().equals(sessionId)) {

                    sessionModel.setAudienceCount(audienceCount);

                    if (sessionModel.getSessionModelCommHandlerDelegate() != null) {
                        sessionModel.getSessionModelCommHandlerDelegate().onUpdateAudienceCount();
                    }
                }
            }

            // Moves are not stored on the model; they go straight to the delegate to be applied on
            // the board.
            @Override
            public void onApplyMove(String sessionId, JSONObject moveObj) {

                if (sessionModel == null)
                    return;
                if (sessionModel.getSessionId().equals(sessionId)) {

                    if (sessionModel.getSessionModelCommHandlerDelegate() != null) {
                        sessionModel.getSessionModelCommHandlerDelegate().onApplyMove(moveObj);
                    }
                }
            }

            // A full snapshot replaces comments, comment count, game status, cheer counts, current
            // player and viewer count at once.
            @Override
            public void onApplySessionUpdate(String sessionId, ArrayList<Integer> cheer,
                                             ArrayList<CommentModel> comments, Integer totalComment, Integer currentPlayerIndex,
                                             GameStatusModel gameStatusModel, Integer viewerCount) {
                if (sessionModel == null)
                    return;
                if (sessionModel.getSessionId().equals(sessionId)) {

                    /*Set comments*/
                    sessionModel.setComments(comments);
                    sessionModel.setCommentCount(totalComment);

                    /*Set game status*/
                    sessionModel.setGameStatus(gameStatusModel);


                    // Cheer counts map to players by position, so a list [3, 5] gives the first
                    // player 3 and the second 5.
                    for (int i = 0; i < cheer.size(); i++) {
                        sessionModel.getPlayers().get(i).setCheerCount(cheer.get(i).intValue());
                    }

                    sessionModel.setCurrentPlayerIndex(currentPlayerIndex);

                    //Set viewer count
                    sessionModel.setViewerCount(Integer.toString(viewerCount));

                    // The delegate gets each matching callback so every part of the view redraws
                    // from the new snapshot.
                    if (sessionModel.getSessionModelCommHandlerDelegate() != null) {
                        sessionModel.getSessionModelCommHandlerDelegate().onCommentReceived();
                        sessionModel.getSessionModelCommHandlerDelegate().onCheerReceived();
                        sessionModel.getSessionModelCommHandlerDelegate().onUpdateViewerCount();
                        sessionModel.getSessionModelCommHandlerDelegate().onGameOver();
                        sessionModel.getSessionModelCommHandlerDelegate().onCurrentPlayerChanged();
                    }

                }
            }

            @Override
            public void onUserOnlineStatusChanged(String sessionId, String userId, boolean isOnline) {
                if (sessionModel == null)
                    return;

                if (sessionModel.getSessionId().equals(sessionId)) {
                    if (sessionModel.getSessionModelCommHandlerDelegate() != null) {
                        sessionModel.getSessionModelCommHandlerDelegate().onUserOnlineStatusChanged(userId, isOnline);
                    }
                }
            }
        };


        // The socket is handed over before registering, and this repeats on every start.
        SessionSocketComm.init(mSocket);
        SessionSocketComm.register(handler);

        // Subscribes this screen to ShowTutorialEvent and GameViewEvent; onResumeFragments checks
        // isRegistered because EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);
        Log.i(TAG, "onStart: ");
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unsubscribed before leaving so no EventBus or socket events reach the screen while it is
        // stopped.
        EventBus.getDefault().unregister(this);
        //Unregistering Handler before it leaves
        SessionSocketComm.unregister(handler);
        // Leaving uses the same arguments and callback as onBackPressed.
        if (sessionModel != null) {
            //removing current user from playing session
            SessionSocketComm.LeaveSession(sessionModel.getSessionId(), -1, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    sessionModel.setJoinedSession(false);
                }
            });
        }
        Log.i(TAG, "onStop: ");
    }

    /**
     * Only an event whose action is 4 ends this screen, returning RESULT_OK with showTutorial set
     * to true to the caller.
     */
    @Subscribe
    public void completeTutorial(ShowTutorialEvent event) {
        Log.d(TAG, "completeTutorial: " + event.getAction());
        if (event.getAction() == 4) {
            Log.d(TAG, "completeTutorial: ");
            Intent returnIntent = new Intent();
            returnIntent.putExtra("showTutorial", true);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * Registers the handler built in onStart again and asks the server to recover the session; on
     * first launch sessionModel is usually still null, so recovery is skipped and the join in the
     * fetch callback covers it.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        SessionSocketComm.register(handler);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if (sessionModel != null)
            SessionSocketComm.RecoverSession(sessionModel.getSessionId());
        Log.i(TAG, "onResumeFragments: ");
    }

    /**
     * SHARE_GAME is the only action handled; the model is stored before sharing so
     * mFacebookCallback can reuse it.
     */
    @Subscribe
    public void handleViewEventsClicks(GameViewEvent event) {
        switch (event.getGameViewEventAction()) {
            case SHARE_GAME:
                mShareModel = event.getShareModel();
                handleShareEvent(mShareModel);
                break;
            default:
                break;
        }
    }

    /**
     * A null model is ignored, and the dialog opens only when ShareDialog.canShow reports link
     * content can be shown, sharing the GIF URL in feed mode.
     */
    private void handleShareEvent(GameViewEvent.ShareModel shareModel) {

        if (shareModel == null)
            return;

        ShareDialog shareDialog = new ShareDialog(this);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareModel.getGifUrl()))
                    .build();
            shareDialog.registerCallback(mCallbackManager, mShareCallback);
            shareDialog.show(linkContent, ShareDialog.Mode.FEED);
        }

    }

    /**
     * Forwarding every result lets the Facebook callback manager deliver share outcomes to
     * mShareCallback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The foreground listener added in onCreate holds this screen; it goes with it.
        Foreground.get(this).removeListener(listener);
    }
}
