/*
 * Shows and posts the comments of one game session, named by the "sessionId" intent extra.
 * onCreate loads a first page through SessionOperations, builds the adapter over that list and
 * scrolls to its end. Scrolling up near the top fetches the page before the first comment and
 * prepends it. onSendClicked appends the user's own comment at once and posts it, while the socket
 * handler appends other users' comments for the same session. The list, adapter and layout manager
 * are shared by all these paths, and the shared socket is closed while the app is in the
 * background and reconnected when it returns.
 */
package cyroro.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.instachat.emojilibrary.controller.WhatsAppPanel;
import br.com.instachat.emojilibrary.model.layout.EmojiCompatActivity;
import br.com.instachat.emojilibrary.model.layout.WhatsAppPanelEventListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

import cyroro.APIOperations.SessionOperations;
import cyroro.Adapter.CommentRecyclerViewAdapter;
import cyroro.Model.CheerModel;
import cyroro.Model.CommentModel;
import cyroro.Model.GameStatusModel;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.Foreground;
import cyroro.cyroro.LayoutManagerType;
import cyroro.cyroro.R;
import cyroro.cyroro.SessionSocketComm;
import cyroro.cyroro.SessionSocketCommHandler;
import cyroro.cyroro.Utitlity;
import cyroro.cyroro.WitbeeApplication;
import cyroro.utils.LocaleManager;

public class CommentActivity extends EmojiCompatActivity implements
        WhatsAppPanelEventListener
{
    RecyclerView  mRecyclerView;
    CommentRecyclerViewAdapter commentAdapter;
    WhatsAppPanel mBottomPanel;
    ArrayList<CommentModel> comments;
    ProgressBar   progressBar;
    RelativeLayout rl;

    /**
     * Keys for layouts (required for supporting different layout modes of the
     * {@link RecyclerView})
     */
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";

    /**
     * Type of layout manager used for the RecyclerView.
     */
    protected LayoutManagerType mCurrentLayoutManagerType;

    /**
     * Read by the scroll listener to find the last visible row, so setRecyclerViewLayoutManager
     * must have set it before any scrolling happens.
     */
    protected LinearLayoutManager mLayoutManager;

    private              String            sessionId;
    /**
     * Set while an older page is being fetched, so further upward scrolls do not start a second
     * request. It is cleared only when a response for this session arrives.
     */
    boolean isFetchingData = false;
    private ViewGroup layout;
    Foreground.Listener myListener;

    /**
     * Only onCommentReceived acts; every other session event is ignored on this screen.
     */
    SessionSocketCommHandler socketCommHandler = new SessionSocketCommHandler()
    {
        @Override
        public void onCheerDeleted(String sessionId, String playerId, int cheerCount)
        {

        }

        @Override
        public void onCheerReceived(String sessionId, String playerId, CheerModel cheerModel, int cheerCount)
        {

        }

        @Override
        public void onUpdateAudienceCount(String sessionId, String countString)
        {

        }

        @Override
        public void onUpdateViewerCount(String sessionId, String countString)
        {
        }

        @Override
        public void onCommentReceived(final String sessionId, final CommentModel comment)
        {
            // Socket events for other sessions are dropped.
            if(sessionId.equals(CommentActivity.this.sessionId))
            {
                // Own comments are skipped because onSendClicked already appended them locally.
                // Nothing is added before the first page has created the adapter.
                if(!comment.getCommentOwnerInfo().getId().equals(ApplicationGlobals.getMe().getId()) && comments != null && commentAdapter != null)
                {
                    // The list, the adapter notification and the scroll are touched on the UI
                    // thread only, whichever thread delivers this callback.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            comments.add(comment);
                            // The new item sits at the last index: after 20 comments the added one
                            // makes 21, so the index is 20.
                            commentAdapter.notifyItemInserted(comments.size() - 1);
                            mRecyclerView.scrollToPosition(comments.size() - 1);
                        }
                    });
                }
            }
        }

        @Override
        public void onApplySessionUpdate(String sessionId, ArrayList<Integer> cheer, ArrayList<CommentModel> comments,
                                         Integer totalComment, Integer currentPlayerIndex, GameStatusModel gameStatus, Integer viewerCount)
        {

        }

        @Override
        public void onUserOnlineStatusChanged(String sessionId, String userId, boolean onlineStatus)
        {
        }

        @Override
        public void onGameOver(String sessionId, GameStatusModel gameEndStatus)
        {
        }

        @Override
        public void onCurrentPlayerChanged(String sessionId, int currentPlayerIndex)
        {

        }

        @Override
        public void onYourTurn()
        {

        }

        @Override
        public void onApplyMove(String gameSessionId, JSONObject jsonArgs)
        {

        }

        @Override
        public void onRefershCurrentSession()
        {

        }

    };

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Not a BaseActivity, so it wraps its context in the app's language itself.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list_view);


        final WitbeeApplication   app   = (WitbeeApplication) getApplication();
        // Every request and every socket filter on this screen is keyed by this id.
        sessionId = getIntent().getStringExtra("sessionId");
        comments = new ArrayList<>();
        mRecyclerView = findViewById(R.id.commentsRecyclerView);

        mBottomPanel = new WhatsAppPanel(this, this, R.color.colorPrimary);

        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

        // The handler is registered here and removed on back or in onDestroy.
        SessionSocketComm.init(app.getSocket());
        SessionSocketComm.register(socketCommHandler);

        findViewById(R.id.backButtonFL).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        if (savedInstanceState != null)
        {
            // Restore saved layout manager type.
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                    .getSerializable(KEY_LAYOUT_MANAGER);
        }
        // Runs before the scroll listener is attached, since that listener reads mLayoutManager.
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
        // Called with no before-date, unlike the older-page fetch below, which passes the oldest
        // comment's date. The result is a Pair of the session id it answers and its comments.
        SessionOperations.getCommentsAsync(sessionId, null, new AsyncResponse()
        {
            @Override
            public void processFinish(Object output)
            {
                Pair<String,ArrayList<CommentModel>> res = (Pair<String,ArrayList<CommentModel>>)output;
                // A response for a different session is ignored.
                if(res.first.equals(sessionId))
                {
                    // Replaces the list object itself. The adapter is built over this new list, so
                    // later adds through comments reach what it displays.
                    comments = res.second;

                    commentAdapter = new CommentRecyclerViewAdapter(comments, CommentActivity.this);

                    mRecyclerView.setAdapter(commentAdapter);
                    // Posted so the scroll to the last index runs after the view has handled the
                    // new adapter.
                    mRecyclerView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mRecyclerView.scrollToPosition(commentAdapter
                                    .getItemCount() - 1);
                        }
                    });
                }
            }
        });

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // A negative dy means the user is scrolling toward the older comments at the top.
                if(dy <0) {
                    // A last visible position of 5 or less means the viewport lies within the
                    // first six rows (positions 0 to 5).
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    Log.d("lastVisibleItem", Integer.toString(lastVisibleItem));
                    // Near the top: load older comments
                    if(lastVisibleItem <= 5 && !isFetchingData)
                    {
                        isFetchingData = true;
                        showProgressbar();
                        // The oldest loaded comment's date, converted to an ISO string, is passed
                        // as the before-bound of the request.
                        SessionOperations.getCommentsAsync(sessionId, Utitlity.Date2ISOStirng(comments.get(0).getCommentDate()), new AsyncResponse()
                        {
                            @Override
                            public void processFinish(Object output)
                            {
                                Pair<String,ArrayList<CommentModel>> res = (Pair<String,ArrayList<CommentModel>>)output;
                                if(res.first.equals(sessionId))
                                {
                                    ArrayList<CommentModel> comments_ = res.second;
                                    Log.i("NewComments", String.valueOf(comments_.size()));
                                    // An empty page leaves the list untouched; the spinner is
                                    // hidden and the flag cleared either way.
                                    if (comments_.size() != 0) {
                                        // Prepended at index 0 so the list stays oldest first.
                                        // Every position shifts, hence the full
                                        // notifyDataSetChanged; for example, 20 loaded plus 10
                                        // older gives 30, and the old first comment moves to index
                                        // 10.
                                        comments.addAll(0,comments_);
                                        commentAdapter.notifyDataSetChanged();
                                    }
                                    hideProgressbar();
                                    isFetchingData = false;
                                }
                            }
                        });
                    }
                }
            }
        });

        //region - socket management
        //configure the application to be notified when user returns or leave the application
        Foreground.init(getApplication());

        // Closes the shared socket when the app goes to the background and reconnects it on
        // return; both paths check for a null socket first.
        myListener = new Foreground.Listener()
        {
            public void onBecameForeground()
            {
                // code to execute when
                // the application becomes visible
                Log.e("APP_STATUS", "onBecameForeground");
                if (app.getSocket() != null && !app.getSocket().connected())
                {
                    app.getSocket().connect();
                }
            }

            public void onBecameBackground()
            {
                // code to execute when
                // the application is not visible anymore
                Log.e("APP_STATUS", "onBecameBackground");
                if (app.getSocket() != null && app.getSocket().connected())
                {
                    app.getSocket().disconnect();
                    app.getSocket().close();
                }
            }
        };

        // Removed again in onDestroy, so a finished screen stops reacting.
        Foreground.get(this).addListener(myListener);
    }

    /**
     * Set RecyclerView's LayoutManager
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType)
    {
        // Stays 0 on the first call, when no manager is set yet.
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (mRecyclerView.getLayoutManager() != null)
        {
            // GridLayoutManager extends LinearLayoutManager, so this cast holds for both types
            // this method sets.
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        switch (layoutManagerType)
        {

            case GRID_LAYOUT_MANAGER:
                // Two columns.
                mLayoutManager = new GridLayoutManager(this, 2);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(this);
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            // Any other type falls back to a linear list.
            default:
                mLayoutManager = new LinearLayoutManager(this);
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        mRecyclerView.setLayoutManager(mLayoutManager);
        // Restores the remembered position on the new manager.
        mRecyclerView.scrollToPosition(scrollPosition);
    }

    /**
     * Save currently selected layout manager.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Read back in onCreate, so a recreated screen keeps the same layout type.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void showProgressbar()
    {
        try
        {
            // The first call builds the overlay once: a large indeterminate spinner centred in a
            // full-size RelativeLayout added to the window's root view. Later calls only make the
            // spinner visible again.
            if (layout == null)
            {
                // The root of your document containing the progress bar
                layout = (ViewGroup) mRecyclerView.getRootView().findViewById(android.R.id.content).getRootView();

                // Progress Bar
                progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);

                // Set layout params to the root
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                // Relative layout to display progress bar in the center
                rl = new RelativeLayout(this);
                rl.setGravity(Gravity.CENTER);
                rl.addView(progressBar);

                // Add the relative layout in the root layout
                layout.addView(rl, params);
            }

            progressBar.setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void hideProgressbar()
    {
        try
        {
            // Only hides the spinner; the overlay stays attached for showProgressbar to reuse.
            if (progressBar != null)
            {
                progressBar.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public void onSendClicked()
    {
        // Empty text sends nothing.
        if(mBottomPanel.getText().isEmpty())
            return;
        CommentModel newComment = new CommentModel(ApplicationGlobals.getMe(),new Date(),mBottomPanel.getText());

        // The current time is formatted as a UTC ISO string with milliseconds and parsed back with
        // the same utility used elsewhere for dates. Both dates of the comment are set from that
        // one value.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); // Quoted "Z" to indicate UTC, no timezone offset
        df.setTimeZone(tz);
        String nowAsISO = df.format(new Date());
        newComment.setCommentFetchDate(Utitlity.DateFromISOString(nowAsISO));
        newComment.setCommentDate(Utitlity.DateFromISOString(nowAsISO));
        // Sent in the background, and a false result shows an error dialog. By then the comment
        // has already been added to the local list below.
        SessionOperations.postCommentAsync(newComment, sessionId, new AsyncResponse()
        {
            @Override
            public void processFinish(Object output)
            {
                if(!(boolean)output)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CommentActivity.this);
                    builder.setTitle("Error");
                    builder.setMessage("There was an error in saving your comment");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });
        // The panel is cleared and the comment appended right away, without waiting for the
        // server's answer.
        mBottomPanel.setText("");
        comments.add(newComment);
        mRecyclerView.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Before the first page arrives there is no adapter, so the refresh and scroll are
                // skipped.
                if(commentAdapter != null && commentAdapter.getItemCount() > 0) {
                    commentAdapter.notifyDataSetChanged();
                    mRecyclerView.scrollToPosition(commentAdapter
                            .getItemCount() - 1);
                }
            }
        });
    }

    @Override
    public void onCommentTextboxFocus()
    {
        // Keeps the newest comment in view when the text box gains focus.
        if(mRecyclerView!= null && commentAdapter != null && commentAdapter.getItemCount() > 0) {
            mRecyclerView.scrollToPosition(commentAdapter
                    .getItemCount() - 1);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Removes the socket handler as the screen is left; onDestroy removes it again.
        SessionSocketComm.unregister(socketCommHandler);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // However the screen ends (back, a rotation, a finish), its socket handler and foreground
        // listener go with it.
        SessionSocketComm.unregister(socketCommHandler);
        Foreground.get(this).removeListener(myListener);
    }

    /**
     * The panel's voice-recording callbacks do nothing on this screen.
     */
    @Override
    public void onStartRecording() {

    }

    @Override
    public void onCancelRecording() {

    }

    @Override
    public void onStopRecording() {

    }
}
