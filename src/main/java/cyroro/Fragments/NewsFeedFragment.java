/*
 * Shows a scrolling feed of game sessions, loaded page by page through
 * SessionOperations.getSessions and kept live by socket callbacks from SessionSocketComm.
 * fetchSessions owns the shared sessions list. The first non-empty reply builds the adapter and
 * focuses the top session; later replies are prepended on upward scrolls or pull to refresh, and
 * appended on downward scrolls. When scrolling stops, the listener picks a focused session, leaves
 * the one joined before and recovers the new one over the socket. Each socket callback finds its
 * session by id in that same list, updates the model and notifies the session's delegate; EventBus
 * and socket listeners are registered in onStart and removed in onStop.
 */
package cyroro.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import cyroro.APIOperations.SessionOperations;
import cyroro.Activity.GameViewActivity;
import cyroro.Activity.HomeActivity;
import cyroro.Adapter.NewsfeedRecyclerViewAdapter;
import cyroro.Model.CheerModel;
import cyroro.Model.CommentModel;
import cyroro.Model.GameStatusModel;
import cyroro.Model.GameViewEvent;
import cyroro.Model.PlayerModel;
import cyroro.Model.SessionModel;
import cyroro.events.ClickEvent;
import cyroro.events.NavigationEvent;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.LayoutManagerType;
import cyroro.cyroro.R;
import cyroro.cyroro.SessionSocketComm;
import cyroro.cyroro.SessionSocketCommHandler;
import cyroro.cyroro.WitbeeApplication;
import cyroro.utils.NetworkUtils;

/**
 *  Shows the list of current/recently played games in an infinite recyclerview.
 *  Loads another set of games when the user scrolls near the end (or the start) of the current list.
 *  It also handles various events fired by the recyclerview.
 */
public class NewsFeedFragment extends Fragment {

    /**
     * Static, so every instance of this fragment shares one value; handleShareEvent compares it
     * with the instance's own gameFeed flag to decide whether that instance shows the share
     * dialog.
     */
    public static boolean isGameFeedVisible = true;
    private static final String TAG = "NewsFeedFragment";
    protected LayoutManagerType mCurrentLayoutManagerType;
    protected LinearLayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    public SwipeRefreshLayout mPullToRefresh;
    private NewsfeedRecyclerViewAdapter newsFeedAdapter;
    private ArrayList<SessionModel> sessions;
    TextView emptyListTV;
    Button inviteFriendBtn;
    private final String KEY_LAYOUT_MANAGER = "layoutManager";
    /**
     * Column count, used only when the grid layout manager is chosen.
     */
    private final int SPAN_COUNT = 2;
    private CallbackManager mCallbackManager;
    FacebookCallback mFacebookCallback;
    FacebookCallback mShareCallback   ;
    Timer timer ;
    private MKLoader mkLoader;
    /**
     * Holds the share model of the last SHARE_GAME event, so it is still available after the event
     * has been handled.
     */
    GameViewEvent.ShareModel mShareModel;

    /*********** Session Comm Handling ************/

    int getSessionIndex (String sessionId) {
        // Linear search over the shared list that returns the first position whose id equals
        // sessionId. It returns -1 when the list is null or holds no such session, and every
        // socket callback relies on that -1 to ignore sessions not loaded in this feed.
        if (sessions!=null) {
            for (int i = 0; i < sessions.size(); i++) {
                if (sessions.get(i).getSessionId().equals(sessionId))
                    return i;
            }
        }
        return -1;
    }

    /**
     * Receives live session updates from the socket layer between onStart and onStop. Each
     * callback maps the session id to a list position and drops the event when the session is
     * absent. Otherwise it writes the new data into the SessionModel and, only when a delegate is
     * attached, tells that delegate which part changed.
     */
    SessionSocketCommHandler socketCommHandler = new SessionSocketCommHandler() {

        @Override
        public void onCommentReceived(String sessionId, CommentModel commentModel) {
            int session_index = getSessionIndex(sessionId);
            Log.i(TAG, "onCommentReceived: "+Boolean.toString(gameFeed));
            if (session_index>=0) {
                // The comment is appended and the count is raised by one in separate steps, so a
                // session with 4 comments and count 4 ends with 5 and 5.
                sessions.get(session_index).getComments().add(commentModel);
                sessions.get(session_index).setCommentCount(sessions.get(session_index).getCommentCount()+1);
                Log.i(TAG, "onCommentReceived: "+Integer.toString(sessions.get(session_index).getCommentCount()));
                Log.i(TAG, "onCommentReceived: "+Integer.toString(sessions.get(session_index).getComments().size()));
                if (sessions.get(session_index).getSessionModelCommHandlerDelegate()!=null) {
                    sessions.get(session_index).getSessionModelCommHandlerDelegate().onCommentReceived();
                }
            }
        }

        @Override
        public void onCheerReceived(String sessionId, String playerId, CheerModel cheerModel, int cheerCount) {
            int session_index = getSessionIndex(sessionId);
            if (session_index>=0) {
                ArrayList<PlayerModel> players = sessions.get(session_index).getPlayers();
                // Only the first player whose id matches is updated; the loop stops there.
                for (int i = 0; i<players.size(); i++) {
                    if (players.get(i).getId().equals(playerId)) {
                        players.get(i).setCheer(cheerModel);
                        // Sets the current user's cheer status to true only when the cheer comes
                        // from the current user; a cheer from anyone else leaves the existing
                        // status as it was.
                        if (cheerModel.getCheerOwnerInfo().getId().equals(ApplicationGlobals.getMe().getId()))
                            players.get(i).setCurrentUserCheerStatus(true);
                        players.get(i).setCheerCount(cheerCount);
                        break;
                    }
                }
                if (sessions.get(session_index).getSessionModelCommHandlerDelegate()!=null) {
                    sessions.get(session_index).getSessionModelCommHandlerDelegate().onCheerReceived();
                }
            }
        }

        @Override
        public void onCheerDeleted(String sessionId, String playerId, int cheerCount) {
            int session_index = getSessionIndex(sessionId);
            if (session_index>=0) {
                ArrayList<PlayerModel> players = sessions.get(session_index).getPlayers();
                for (int i = 0; i<players.size(); i++) {
                    if (players.get(i).getId().equals(playerId)) {
                        // Deleting clears both the cheer and the current user's status no matter
                        // who owned the removed cheer, and the count comes from the cheerCount
                        // argument rather than being decremented locally.
                        players.get(i).setCheer(null);
                        players.get(i).setCurrentUserCheerStatus(false);
                        players.get(i).setCheerCount(cheerCount);
                        break;
                    }
                }
                if (sessions.get(session_index).getSessionModelCommHandlerDelegate()!=null) {
                    sessions.get(session_index).getSessionModelCommHandlerDelegate().onCheerDeleted();
                }
            }
        }

        @Override
        public void onCurrentPlayerChanged(String sessionId, int currentPlayerIndex) {
            int session_index = getSessionIndex(sessionId);
            if (session_index>=0) {
                sessions.get(session_index).setCurrentPlayerIndex(currentPlayerIndex);
                if (sessions.get(session_index).getSessionModelCommHandlerDelegate()!=null) {
                    sessions.get(session_index).getSessionModelCommHandlerDelegate().onCurrentPlayerChanged();
                }
            }
        }

        @Override
        public void onGameOver(String sessionId, GameStatusModel gameStatus) {
            int session_index = getSessionIndex(sessionId);
            if (session_index>=0) {
                sessions.get(session_index).setGameStatus(gameStatus);
                if (sessions.get(session_index).getSessionModelCommHandlerDelegate()!=null) {
                    sessions.get(session_index).getSessionModelCommHandlerDelegate().onGameOver();
                }
            }
        }

        @Override
        public void onUpdateViewerCount(String sessionId, String viewerCount) {
            int session_index = getSessionIndex(sessionId);
            if (session_index>=0) {
                sessions.get(session_index).setViewerCount(viewerCount);
                if (sessions.get(session_index).getSessionModelCommHandlerDelegate()!=null) {
                    sessions.get(session_index).getSessionModelCommHandlerDelegate().onUpdateViewerCount();
                }
            }
        }

        @Override
        public void onUpdateAudienceCount(String sessionId, String audienceCount) {
            int session_index = getSessionIndex(sessionId);
            if (session_index>=0) {
                sessions.get(session_index).setAudienceCount(audienceCount);
                if (sessions.get(session_index).getSessionModelCommHandlerDelegate()!=null) {
                    sessions.get(session_index).getSessionModelCommHandlerDelegate().onUpdateAudienceCount();
                }
            }
        }

        @Override
        public void onApplyMove(String sessionId, JSONObject moveJSON ) {
            int session_index = getSessionIndex(sessionId);
            if (session_index>=0) {
                // The move is not stored in the model; the JSON goes straight to the delegate, so
                // with no delegate attached the move has no effect here.
                if (sessions.get(session_index).getSessionModelCommHandlerDelegate()!=null) {
                    sessions.get(session_index).getSessionModelCommHandlerDelegate().onApplyMove(moveJSON);
                }
            }
        }

        @Override
        public void onApplySessionUpdate(String sessionId, ArrayList<Integer> cheerCount, ArrayList<CommentModel> comments, Integer commentCount, Integer currentPlayerIndex, GameStatusModel gameStatus, Integer viewerCount) {
            int session_index = getSessionIndex(sessionId);
            if (session_index>=0) {

                // Replaces comments, count, status, current player and viewer count in one step,
                // unlike the single-field callbacks above.
                SessionModel session = sessions.get(session_index);

                session.setComments(comments);
                session.setCommentCount(commentCount);

                session.setGameStatus(gameStatus);

                // Cheer counts are matched to players by position and applied only when both lists
                // have the same length. With 3 players and counts [2, 0, 5], each player gets its
                // own count; with 2 counts for 3 players, no player changes.
                if (cheerCount.size() == session.getPlayers().size()) {
                    for (int i = 0; i< cheerCount.size(); i++) {
                        session.getPlayers().get(i).setCheerCount(cheerCount.get(i));
                    }
                }

                session.setCurrentPlayerIndex(currentPlayerIndex);
                // The viewer count arrives as an Integer, but the model stores text, so 12 becomes
                // "12".
                session.setViewerCount(Integer.toString(viewerCount));

                // The delegate gets five notifications in this fixed order, so every part it shows
                // is redrawn after a full update.
                if (session.getSessionModelCommHandlerDelegate()!=null) {
                    session.getSessionModelCommHandlerDelegate().onCommentReceived();
                    session.getSessionModelCommHandlerDelegate().onCheerReceived();
                    session.getSessionModelCommHandlerDelegate().onUpdateViewerCount();
                    session.getSessionModelCommHandlerDelegate().onGameOver();
                    session.getSessionModelCommHandlerDelegate().onCurrentPlayerChanged();
                }
            }
        }

        @Override
        public void onRefershCurrentSession() {
            // Recovers only the last focused session, and only while it is still in the list, so a
            // refresh request after the list was emptied does nothing.
            int session_index = getSessionIndex(lastFocusedSessionId);
            if (session_index>=0)
                SessionSocketComm.RecoverSession(lastFocusedSessionId);
        }

        @Override
        public void onYourTurn() {

        }

        @Override
        public void onUserOnlineStatusChanged(String sessionId, String playerId, boolean isOnline) {
            int session_index = getSessionIndex(sessionId);
            if (session_index>=0) {
                if(sessions.get(session_index).getSessionModelCommHandlerDelegate()!=null) {
                    sessions.get(session_index).getSessionModelCommHandlerDelegate().onUserOnlineStatusChanged(playerId, isOnline);
                }
            }
        }

    };

    /*********** End Session Comm Handling ************/

    /*********** Views Events Handling ***************/

    @Subscribe
    public void handleViewEventsClicks(GameViewEvent event) {

        // Only SHARE_GAME is handled; other actions pass through the switch with no effect.
        switch (event.getGameViewEventAction()) {
            case SHARE_GAME:
                // Stored in the field as well as passed on, so mShareModel always holds the latest
                // share request.
                mShareModel = event.getShareModel();
                handleShareEvent(mShareModel);
                break;

        }
    }

    @Subscribe
    public void onClickEvent(ClickEvent event) {
        // An event without a session id leaves the focus unchanged.
        if (event.getSessionId()!=null)
            lastFocusedSessionId = event.getSessionId();
    }

    @Subscribe
    public void openSession(NavigationEvent event, String sessionId) {
        Log.d(TAG, "openSession: "+event.getAction() + " " + Boolean.toString(event.doOpenSession()));
        // A session opens only for action OPEN_SESSION with doOpenSession set and a non-empty id.
        if (event.getAction()== NavigationEvent.OPEN_SESSION && event.doOpenSession()) {
            if (!sessionId.isEmpty()) {
                // The session id reaches GameViewActivity as the "SessionId" extra.
                Intent intent = new Intent(getActivity(), GameViewActivity.class);
                intent.putExtra("SessionId", sessionId);
                lastFocusedSessionId = sessionId;
                // With the tutorial flag, the activity starts for a result with request code 101,
                // and that result arrives in onActivityResult; without the flag, it starts
                // plainly.
                if (event.isShowTutorial()) {
                    Log.d(TAG, "openSession: ");
                    intent.putExtra("showTutorial", true);
                    startActivityForResult(intent, 101);
                } else {
                    startActivity(intent);
                }

                // Marks the opened session as active at home screen level, as focus changes in the
                // scroll listener also do.
                HomeActivity.setActiveSession(sessionId);

            }
        }

    }

    /*********** Views Events Handling ***************/

    /********** Misc methods **********/

    private void handleShareEvent(GameViewEvent.ShareModel shareModel) {
        // Nothing is shared when the event carried no share model.
        if (shareModel==null)
            return;

        // Returns unless the static isGameFeedVisible equals this instance's gameFeed flag, so a
        // fragment whose feed type does not match that shared flag ignores the request.
        if (isGameFeedVisible!= gameFeed.booleanValue())
            return;

        ShareDialog dialog = new ShareDialog(this);
        // When the dialog cannot show link content, the request is dropped without any message.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareModel.getGifUrl()))
                    .build();
            // The outcome comes back through mCallbackManager, which receives activity results in
            // onActivityResult; mShareCallback then shows the success toast.
            dialog.registerCallback(mCallbackManager,mShareCallback);
            dialog.show(content, ShareDialog.Mode.FEED);
        }

    }

    /********* Init methods ********/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newsfeed_list, container, false);
        // A new empty list each time the view is created, so a recreated view starts from the
        // initial load rather than from old contents.
        sessions = new ArrayList<>();
        mkLoader = view.findViewById(R.id.mkLoader);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mPullToRefresh = view.findViewById(R.id.pullToRefresh);
        mLayoutManager = new LinearLayoutManager(getActivity());
        emptyListTV = view.findViewById(R.id.emptyListTV);
        inviteFriendBtn = view.findViewById(R.id.invite_friends_button);

        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

        WitbeeApplication app = (WitbeeApplication) getActivity().getApplication();

        // The invite button is visible only while the feed is empty, as set at the end of each
        // fetch reply.
        inviteFriendBtn.setOnClickListener(inviteFriendListener);

        mFacebookCallback = new FacebookCallback() {
            @Override
            public void onSuccess(Object o) {
                handleShareEvent(mShareModel);
            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(getActivity(),"Couldn't share the game",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {}
        };

        // Callback for the link share dialog; only success gives feedback, while cancel and error
        // are silent.
        mShareCallback = new FacebookCallback() {
            @Override
            public void onSuccess(Object o) {
                Toast.makeText(getActivity(),getString(R.string.news_feed_share_successful),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {

            }
        };

        // Must exist before any share dialog registers its callback with it and before
        // onActivityResult forwards results to it.
        mCallbackManager = CallbackManager.Factory.create();
        // Set layout manager to position the items
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
        // Arguments must be present here. Type 1 switches this instance to the other feed by
        // clearing gameFeed, and any other value, or none, keeps the default game feed.
        Bundle args = getArguments();
        int type = args.getInt("type",0);
        if (type==1) {
            gameFeed = false;
        }
        timer = new Timer();
        // Create a Handler to update UI from main thread
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            }
        };
        NetworkUtils.isNetworkAvailable(new AsyncResponse() {

            @Override
            public void processFinish(Object output) {
                // Only a false result posts the message; a true result shows nothing.
                if ((boolean) (output) == false) {
                    handler.obtainMessage().sendToTarget();
                }
            }
        });
        // The socket is set before the first fetch, because that reply calls RecoverSession for
        // the top session.
        SessionSocketComm.init(app.getSocket());
        // First load with no date bounds; IDEAL makes the reply build the adapter when the list is
        // empty and add nothing otherwise.
        fetchSessions(null, null, SCROLL_TYPE.IDEAL, null);

        mPullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Refresh asks relative to the first item's start date; with an empty list
                    // nothing is fetched, and only the timer below ends the spinner.
                    if (sessions != null && sessions.size() > 0) {
                        fetchSessions(sessions.get(0).getStartDate(), null, SCROLL_TYPE.UP, new AsyncResponse() {
                            @Override
                            public void processFinish(Object output) {
                                // The output is the number of sessions in the reply, passed by
                                // fetchSessions; when any arrived they were inserted at position
                                // 0, so the list scrolls back there.
                                if ((int) output > 0) {
                                    mRecyclerView.smoothScrollToPosition(0);
                                }
                                if (sessions.size() > 0) {
                                    // Rebinds the first row after every refresh reply, whether or
                                    // not anything was inserted.
                                    newsFeedAdapter.notifyItemChanged(0);
                                }
                                mPullToRefresh.setRefreshing(false);
                            }
                        });
                    }

                    // Stops the spinner after 10 * 1000 ms, which is 10 seconds. This also covers
                    // the case where fetchSessions dropped the call because another fetch was
                    // running, since its delegate then never runs. The reset is posted to the view
                    // so it runs on the UI thread.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mPullToRefresh.post(new Runnable() {
                                @Override
                                public void run() {
                                    mPullToRefresh.setRefreshing(false);
                                }
                            });
                        }
                    }, 10 * 1000);
                } catch (Exception e) {
                    // Any exception while starting the refresh only stops the spinner.
                    mPullToRefresh.setRefreshing(false);
                }
            }
        });

        // Keeps up to 5 off-screen item views ready for reuse without rebinding.
        mRecyclerView.setItemViewCacheSize(5);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                if (dy > 0) { // check for scroll down
                    // Scrolling down within 5 items of the end loads more, using the last
                    // session's start date as endDate. With 20 sessions, a first visible position
                    // of 15 or more triggers it. The isFetchingData check avoids a call on every
                    // scroll event while a page is loading.
                    if (firstVisibleItemPosition >= sessions.size() - 5 && !isFetchingData) {
                        fetchSessions(null, sessions.get(sessions.size()-1).getStartDate(), SCROLL_TYPE.DOWN, null);
                    }
                }else if (dy < 0){
                    // Scrolling up with the first visible position at 5 or less loads more using
                    // the first session's start date as startDate, and the reply is prepended.
                    if (firstVisibleItemPosition <= 5 && !isFetchingData) {
                        fetchSessions(sessions.get(0).getStartDate(), null, SCROLL_TYPE.UP, null);

                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                // Focus the last visible item once the second child's top is in the upper quarter of the list
                int active_position = -1;
                if ( lastVisibleItemPosition !=firstVisibleItemPosition && mLayoutManager.getChildCount()>1) {
                    View lastView = mLayoutManager.getChildAt(1);
                    float lastViewY = lastView.getY();
                    int height = mLayoutManager.getHeight();
                    // The second attached child's Y divided by the layout height gives its place
                    // as a fraction. With height 2000 and Y 400, the fraction is 0.2 and the last
                    // visible item is chosen; Y 1200 gives 0.6, and the first visible item is
                    // chosen.
                    float percentage = lastViewY*1.0f/height;
                    if (percentage < 0.25) {
                        active_position = lastVisibleItemPosition;
                    }else {
                        active_position = firstVisibleItemPosition;
                    }

                }else {
                    // With a single visible item or a single attached child, that item is the
                    // focus.
                    active_position = firstVisibleItemPosition;
                }

                // Focus changes only once scrolling has stopped, so sessions are not joined and
                // left while a fling is still moving.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && active_position >= 0) {
                    firstFocusedSessionId = sessions.get(active_position).getSessionId();
                    // When the resting item is already the focused session, nothing is sent.
                    if (!lastFocusedSessionId.equals(firstFocusedSessionId)) {
                        int session_index = getSessionIndex(lastFocusedSessionId);

                        // The previous session is left only if it is still in the list and marked
                        // joined; LeaveSession gets the list position it has at this moment.
                        if (session_index>=0 && sessions.get(session_index).isJoinedSession()) {
                            SessionModel leftSession = sessions.get(session_index);
                            SessionSocketComm.LeaveSession(lastFocusedSessionId, session_index, new AsyncResponse() {
                                @Override
                                public void processFinish(Object output) {
                                    // The reply clears the joined flag of the session that was
                                    // left, even if the list has changed or been cleared since.
                                    leftSession.setJoinedSession(false);
                                }
                            });
                        }
                        // lastFocusedSessionId is overwritten only after the leave call has used
                        // the old id.
                        HomeActivity.setActiveSession(firstFocusedSessionId);
                        SessionSocketComm.RecoverSession(firstFocusedSessionId);
                        // Marked joined at once, so a later focus change or onPause will leave it.
                        sessions.get(active_position).setJoinedSession(true);
                        lastFocusedSessionId = firstFocusedSessionId;
                    }

                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void GetRecentSessions() {
        // Fetches newer sessions only when some are already shown, then scrolls to the top if the
        // reply held any; on an empty list it does nothing.
        if (sessions!=null && !sessions.isEmpty())
            fetchSessions(sessions.get(0).getStartDate(), null, SCROLL_TYPE.UP, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    if ((int)output>0) {
                        mRecyclerView.smoothScrollToPosition(0);
                    }
                }
            });
    }

    /**
     * UP prepends a reply and DOWN appends one; IDEAL is the unbounded first load, which only has
     * an effect while the list is empty.
     */
    private enum SCROLL_TYPE {
        UP, DOWN, IDEAL
    }

    /**
     * Set when a request starts and cleared only at the end of its reply, so this fragment has at
     * most one getSessions request in flight.
     */
    private boolean isFetchingData = false;

    /**
     * Fetches the games using api and sets up the recyclerview with the games fetched.
     */
    private void fetchSessions (Date startDate, Date endDate, SCROLL_TYPE scrollType, AsyncResponse delegate) {
        // A call made while a request is running is dropped entirely, including its delegate,
        // which then never runs.
        if (!isFetchingData) {

            isFetchingData = true;

            // gameFeed goes with each request, so both feed types use this same code path.
            SessionOperations.getSessions(startDate, endDate, gameFeed, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    // A reply with no sessions leaves the list as it is, but the steps below still
                    // update the empty views, call the delegate with 0 and clear the loading
                    // state.
                    final ArrayList<SessionModel> new_sessions = (ArrayList<SessionModel>)output;
                    if (new_sessions.size()>0) {
                        // On the first non-empty reply, the reply list becomes the shared list and
                        // the adapter is built on it. The top session is then focused, recovered
                        // over the socket and marked joined, so scrolling away later leaves it.
                        if (sessions == null || sessions.size() == 0) {
                            sessions = new_sessions;

                            newsFeedAdapter = new NewsfeedRecyclerViewAdapter(sessions, getActivity());
                            mRecyclerView.setAdapter(newsFeedAdapter);

                            HomeActivity.setActiveSession(sessions.get(0).getSessionId());
                            firstFocusedSessionId = sessions.get(0).getSessionId();
                            lastFocusedSessionId = firstFocusedSessionId;
                            SessionSocketComm.RecoverSession(lastFocusedSessionId);
                            sessions.get(0).setJoinedSession(true);
                        } else {
                            if (scrollType == SCROLL_TYPE.UP) {
                                // With 10 sessions shown and 3 new ones, the new ones take
                                // positions 0 to 2 and the old ones shift to 3 to 12, matching the
                                // range reported as inserted.
                                sessions.addAll(0, new_sessions);
                                newsFeedAdapter.notifyItemRangeInserted(0, new_sessions.size());
                            } else if (scrollType == SCROLL_TYPE.DOWN) {
                                // Read before addAll, so with 10 shown and 3 new the inserted
                                // range starts at 10 and covers 10 to 12.
                                int old_size = sessions.size();
                                sessions.addAll(new_sessions);
                                newsFeedAdapter.notifyItemRangeInserted(old_size, new_sessions.size());
                            }
                        }
                    }
                    // The empty message and invite button show exactly when the list is still
                    // empty after the reply.
                    if (sessions.size() == 0) {
                        emptyListTV.setVisibility(View.VISIBLE);
                        inviteFriendBtn.setVisibility(View.VISIBLE);
                    } else {
                        emptyListTV.setVisibility(View.GONE);
                        inviteFriendBtn.setVisibility(View.GONE);
                    }

                    if (delegate!=null) {
                        // The delegate receives the number of sessions in this reply, not the size
                        // of the whole list.
                        delegate.processFinish(new_sessions.size());
                    }
                    // The loader is hidden after every reply, including an empty one.
                    mkLoader.setVisibility(View.GONE);
                    isFetchingData = false;
                }
            });
        }
    }

    /**
     * Replaces the layout manager while keeping the first completely visible position. The cast
     * fits both choices because GridLayoutManager extends LinearLayoutManager. The new manager is
     * also stored in mLayoutManager, which the scroll listener reads on each event.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (mRecyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            // Any other type falls back to the linear layout.
            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        mRecyclerView.setLayoutManager(mLayoutManager);
        // Restores the kept position, which is 0 when no layout manager had been set yet.
        mRecyclerView.scrollToPosition(scrollPosition);
    }

    /**
     * Smooth scroll to an adapter position; ignored until the list view has been created.
     */
    public void ScrolToPosition(int position) {
        if (mRecyclerView !=null)
            mRecyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save currently selected layout manager.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the shared list when the view goes away, so later lookups by id return -1.
        if (sessions!=null)
            sessions.clear();
    }

    /********* Lifecycle methods **********/

    @Override
    public void onPause() {
        super.onPause();
        // Leaves the focused session while paused, if it is in the list and joined; onStart
        // recovers it again, and the joined flag is cleared when the leave reply arrives.
        int session_index = getSessionIndex(lastFocusedSessionId);
        if (session_index>=0) {
            if (sessions.get(session_index).isJoinedSession() ) {
                SessionModel leftSession = sessions.get(session_index);
                SessionSocketComm.LeaveSession(lastFocusedSessionId, session_index, new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {
                        leftSession.setJoinedSession(false);
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop ties the EventBus and socket listeners to
        // the started period of the fragment.
        EventBus.getDefault().register(this);

        // Loads again when the list is empty, which is the case right after the view was
        // recreated.
        if (sessions==null || sessions.size()==0) {
            fetchSessions(null, null, SCROLL_TYPE.IDEAL, null);
        }
        SessionSocketComm.register(socketCommHandler);

        // Recovers the focused session over the socket and rebinds its row when the fragment
        // starts again.
        if (lastFocusedSessionId != null && lastFocusedSessionId != "") {
            SessionSocketComm.RecoverSession(lastFocusedSessionId);

            int session_index = -1;
            // The same search as getSessionIndex, done inline; no row is rebound when the session
            // is no longer in the list.
            for (int i = 0; i<sessions.size(); i++) {
                if (sessions.get(i).getSessionId().equals(lastFocusedSessionId)) {
                    session_index = i;
                    break;
                }
            }

            if (session_index!=-1)
                newsFeedAdapter.notifyItemChanged(session_index);

        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // After this, EventBus events and socket updates no longer reach this fragment until
        // onStart registers it again.
        EventBus.getDefault().unregister(this);

        SessionSocketComm.unregister(socketCommHandler);

        Log.i(TAG, "onStop: "+lastFocusedSessionId +" is gamefeed = "+Boolean.toString(gameFeed));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, including request code 101 from openSession, to the Facebook
        // callback manager, which is how share dialog outcomes reach mShareCallback.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding clears the active session by setting an empty id; showing the fragment again does
        // not restore it here.
        if (hidden) {
            Log.i(TAG, "On hidden is gamefeed = "+Boolean.toString(gameFeed));
            HomeActivity.setActiveSession("");
        }
    }

    /**
     * Handler for the invite button; the sharing itself is done by ApplicationGlobals.Share with
     * the host activity.
     */
    View.OnClickListener inviteFriendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ApplicationGlobals.Share(getActivity());
        }
    };
    /********* Properties *********/

    private Boolean gameFeed = true;

    /**
     * Id of the session chosen when scrolling last stopped, or of the top session after the first
     * load.
     */
    String firstFocusedSessionId = "";
    /**
     * Id of the focused session that is joined and recovered. It starts empty, so it matches no
     * session before the first reply, and it is updated by the first reply, scroll focus, click
     * events and openSession.
     */
    String lastFocusedSessionId = "";
}
