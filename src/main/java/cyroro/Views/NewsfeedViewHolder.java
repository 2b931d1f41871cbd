/*
 * Holds the views of one newsfeed row that shows a two-player game. Initalize looks each view up
 * once by layout id and stores it in a field, and getters and setters hand the views to code
 * outside the holder. Clicks on the comments text and the viewer-count text open the comment
 * screen or the viewer screen, using a session id stored as a tag on the clicked view. A
 * java.util.Timer hides the movement-history panel two seconds after the last call to
 * resetGameHistoryHidTimer, and View.post moves that change back to the UI thread. The two render
 * methods ask UserOperations whether each player is online and swap that player's status image
 * when the answer arrives.
 */
package cyroro.Views;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sackcentury.shinebuttonlib.ShineButton;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.Timer;
import java.util.TimerTask;

import cyroro.APIOperations.UserOperations;
import cyroro.Activity.CommentActivity;
import cyroro.Activity.ViewerActivity;
import cyroro.CustomView.ArrowHeadView;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.R;
import cyroro.cyroro.WitbeeAvatarImageView;
import cyroro.cyroro.WitbeeUserNameTextView;

/**
 * Initalize must run before any getter, click or timer method is used, because those methods
 * dereference fields that only Initalize fills; the constructor makes that call.
 */
public class NewsfeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private WitbeeAvatarImageView player2ImageView, player1ImageView;
    /**
     * The two glow images come from the cheer-up glow ids in Initalize, and the overlay game icon
     * comes from the game_img id.
     */
    private ImageView overlayGameIconImageView,player2IconImageView,player1IconImageView,player1CheersGlow, player2CheersGlow;
    private ShineButton player1CheersButton, player2CheersButton;
    /**
     * Initalize does not assign this field, so it stays null until setCommentCountTextView is
     * called.
     */
    private TextView commentCountTextView;
    private TextView lastMove;
    private TextView viewerCountTextView;
    private TextView audienceCountTextView;
    private RelativeLayout movementHistoryView;
    private WebView newsfeedWebView;
    private TextView viewAllCommentsTextView;
    private ListView commentsListView;
    private ImageView previousGameMovmentImageView ,nextGameMovmentImageView;
    /**
     * Initalize does not assign this field either; getGameHistoryImageView returns null until its
     * setter runs.
     */
    private ImageView gameHistoryImageView;
    private TextView player2NameTextView , player1NameTextView;
    private TextView player1cheersCountTextView , player2CheersCountTextView;
    private TextView shareTextview;
    /**
     * These two cover views are public fields that Initalize assigns directly, so they have no
     * getter or setter.
     */
    public View leftCoverView , rightCoverView;
    private ArrowHeadView player1ArrowHead , player2ArrowHead;
    private View player1CheerGauge , player2CheerGauge;

    /**
     * The constructor sets this to the empty string through Initalize. onClick never reads this
     * field and takes the session id from the clicked view's tag instead.
     */
    private String sessionID;
    private View webViewCover;
    private View hiddenview;
    private View player1TurnView ,player1TurnViewTop;
    private View player2TurnViewTop;
    private View player2TurnView;
    /**
     * Initalize does not look this view up, so it stays null until setWebViewProgressImageView is
     * called.
     */
    private ImageView webViewProgressImageView;
    /**
     * This stays null unless setWebViewCoverGesture supplies a detector; nothing in this class
     * builds one.
     */
    private GestureDetector webViewCoverGesture;
    private ImageView moveBackImageView , moveForwardImageView;
    /**
     * The Timer runs its tasks on its own background thread. The task field keeps the one pending
     * hide so that a reset can cancel it.
     */
    private Timer gameHistoryHideTimer ;
    private TimerTask gameHistoryHideTimerTask ;
    /**
     * This is the delay in milliseconds passed to Timer.schedule, so the panel hides 2000 ms after
     * the most recent reset.
     */
    public static final int GameHistoryHideTimeOut = 2000;
    private View moveForwardLayout, moveBackLayout;
    private TextView doubleClickToPlayTextView;
    private TextView overlayGameNameTextView;
    private MKLoader webviewLoader;
    private Button retryBotton;
    private LinearLayout noInternetLV;
    private WitbeeAvatarImageView player1OnlineStatus , player2OnlineStatus;

    /**
     * These fields refer to the same ShineButton objects as player1CheersButton and
     * player2CheersButton, because Initalize looks up both pairs from the same two ids.
     */
    public ShineButton player1CheerUpButton , player2CheerUpButton;
    /**
     * Both flags are public and have no accessor. This class leaves them at false and the counts
     * at zero and never reads them.
     */
    public boolean player1HasCheered , player2HasCheered;
    public int player1CheerCount , player2CheerCount;
    public ImageView player1CheerUpImage , player2CheerUpImage;

    /**
     * Starts true; nothing in this class reads or clears it.
     */
    public boolean firstTimeRendering = true;

    /**
     * The holder starts with an empty session id; a later call to Initalize with a real id rebinds
     * every field.
     */
    public NewsfeedViewHolder(View view) {
        super(view);
        Initalize(view , "");
    }

    /**
     * Each step maps one layout id to one field, and the steps do not depend on each other's
     * order. The exceptions are the click listeners and the Timer, which need their views and run
     * after them. Calling this again replaces every reference and creates a new Timer.
     */
    public void Initalize(View view , String sID){
        this.setPlayer1ImageView(view.findViewById(R.id.player1ImageView));
        this.setPlayer2ImageView(view.findViewById(R.id.player2ImageView));
        // These two ids are looked up again below for player1CheerUpButton and
        // player2CheerUpButton, so both fields end up holding the same view.
        this.setPlayer1CheersButton(view.findViewById(R.id.player1CheerUpButton));
        this.setPlayer2CheersButton(view.findViewById(R.id.player2CheerUpButton));
        this.setPlayer1CheersGlow(view.findViewById(R.id.player1CheerUpGlow));
        this.setPlayer2CheersGlow(view.findViewById(R.id.player2CheerUpGlow));
        this.setPlayer1NameTextView(view.findViewById(R.id.player1NameTextView));
        this.setPlayer2NameTextView(view.findViewById(R.id.player2NameTextView));
        this.setPlayer1cheersCountTextView(view.findViewById(R.id.player1cheersCountTextView));
        this.setPlayer2CheersCountTextView(view.findViewById(R.id.player2cheersCountTextView));
        this.setPlayer1ArrowHead(view.findViewById(R.id.player1Arrow));
        this.setPlayer2ArrowHead(view.findViewById(R.id.player2Arrow));
        this.setPlayer1CheerGauge(view.findViewById(R.id.player1CheerGauge));
        this.setPlayer2CheerGauge(view.findViewById(R.id.player2CheerGauge));
        this.setViewerCountTextView(view.findViewById(R.id.viewers_count));
        this.setAudienceCountTextView(view.findViewById(R.id.audiancImageView));
        this.setShareTextview(view.findViewById(R.id.share));
        this.setHiddenView(view.findViewById(R.id.hidden_view));
        this.setWebViewCover(view.findViewById(R.id.webview_cover_view));
        this.setLastMove(view.findViewById(R.id.last_move_text));
        this.setMovementHistoryView(view.findViewById(R.id.movement_history_view));
        this.setNewsfeedWebView(view.findViewById(R.id.newsfeedWebView));
        this.setViewAllCommentsTextView(view.findViewById(R.id.viewAllCommentsTextView));
        this.setCommentsListView(view.findViewById(R.id.commentsListView));
        this.setPreviousGameMovmentImageView(view.findViewById(R.id.previousGameMovmentImageView));
        this.setNextGameMovmentImageView(view.findViewById(R.id.nextGameMovmentImageView));
        // The session id is stored here only. The click handlers read a separate tag on the view,
        // so setting this field does not change what they send.
        this.setSessionID(sID);
        this.setPlayer1TurnView(view.findViewById(R.id.Player1TurnView));
        this.setPlayer2TurnView(view.findViewById(R.id.Player2TurnView));
        this.setPlayer1TurnViewTop(view.findViewById(R.id.Player1TurnViewTop));
        this.setPlayer2TurnViewTop(view.findViewById(R.id.Player2TurnViewTop));
        // A null result from findViewById is stored as is, so a layout without these ids leaves
        // the fields null.
        this.rightCoverView = view.findViewById(R.id.rightCoverView);
        this.leftCoverView = view.findViewById(R.id.leftCoverView);
        this.setMoveBackImageView(view.findViewById(R.id.move_back_imageview));
        this.setMoveForwardImageView(view.findViewById(R.id.move_fowrard_imageview));
        this.setMoveForwardLayout(view.findViewById(R.id.move_forward_layout));
        this.setMoveBackLayout(view.findViewById(R.id.move_back_layout));
        this.setDoubleClickToPlayTextView(view.findViewById(R.id.doubleClicktoPlayTextView));
        this.setPlayer1IconImageView(view.findViewById(R.id.player1BasicIconImageview));
        this.setPlayer2IconImageView(view.findViewById(R.id.player2BasicIconImageview));
        this.setOverlayGameNameTextView(view.findViewById(R.id.game_name));
        this.setOverlayGameIconImageView(view.findViewById(R.id.game_img));

        // The cheer-up images and buttons are public and have no setters, so they are assigned
        // directly.
        this.player1CheerUpImage = view.findViewById(R.id.player1CheerUpImage);
        this.player2CheerUpImage = view.findViewById(R.id.player2CheerUpImage);
        this.player1CheerUpButton = view.findViewById(R.id.player1CheerUpButton);
        this.player2CheerUpButton = view.findViewById(R.id.player2CheerUpButton);

        // These views get the holder as their click listener. onClick still checks the clicked
        // view before acting.
        this.getViewAllCommentsTextView().setOnClickListener(this);
        this.getViewerCountTextView().setOnClickListener(this);

        // resetGameHistoryHidTimer schedules on this Timer, so this line must run before that
        // method is first called.
        gameHistoryHideTimer = new Timer();

        this.setWebviewLoader(view.findViewById(R.id.webview_loader));

        this.setRetryBotton(view.findViewById(R.id.retryBotton));
        this.setNoInternetLV(view.findViewById(R.id.no_internet_lv));

        // The render methods read the user id from these two views, so they must be set before
        // either render method runs.
        this.setPlayer1OnlineStatus(view.findViewById(R.id.player1OnlineStatusImageView));
        this.setPlayer2OnlineStatus(view.findViewById(R.id.player2OnlineStatusImageView));
    }


    public TextView getLastMove(){ return  this.lastMove;}
    public void setLastMove(TextView moveText){this.lastMove = moveText;}

    public WitbeeAvatarImageView getPlayer1ImageView() {
        return player1ImageView;
    }
    public void setPlayer1ImageView(WitbeeAvatarImageView player1ImageView) {
        this.player1ImageView = player1ImageView;
    }
    public void setHiddenView(View view){
        this.hiddenview = view;
    }
    public View getHiddenView(){return this.hiddenview;}
    public void setWebViewCover(View view){this.webViewCover = view;}
    public void setMovementHistoryView(RelativeLayout view){this.movementHistoryView = view;}
    public RelativeLayout getMovementHistoryView(){ return this.movementHistoryView;}
    public View getWebViewCover(){return this.webViewCover;}
    public WitbeeAvatarImageView getPlayer2ImageView() {
        return player2ImageView;
    }
    public void setPlayer2ImageView(WitbeeAvatarImageView player2ImageView) {
        this.player2ImageView = player2ImageView;
    }

    public ShineButton getPlayer1CheersButton() {
        return player1CheersButton;
    }

    public void setPlayer1CheersButton(ShineButton player1CheersButton) {
        this.player1CheersButton = player1CheersButton;
    }

    public ShineButton getPlayer2CheersButton() {
        return player2CheersButton;
    }

    public void setPlayer2CheersButton(ShineButton player2CheersButton) {
        this.player2CheersButton = player2CheersButton;
    }

    public TextView getCommentCountTextView() {
        return commentCountTextView;
    }

    public void setCommentCountTextView(TextView commentCountTextView) {
        this.commentCountTextView = commentCountTextView;
    }

    public ImageView getGameHistoryImageView() {
        return gameHistoryImageView;
    }

    public void setGameHistoryImageView(ImageView gameHistoryImageView) {
        this.gameHistoryImageView = gameHistoryImageView;
    }

    /**
     * The cast throws ClassCastException if the layout's view is a plain TextView; a null field
     * passes through the cast as null.
     */
    public WitbeeUserNameTextView getPlayer1NameTextView() {
        return (WitbeeUserNameTextView)player1NameTextView;
    }

    public void setPlayer1NameTextView(TextView player1NameTextView) {
        this.player1NameTextView = player1NameTextView;
    }

    /**
     * The same cast as for player 1 applies to the player 2 name view.
     */
    public WitbeeUserNameTextView getPlayer2NameTextView() {
        return (WitbeeUserNameTextView)player2NameTextView;
    }

    public void setPlayer2NameTextView(TextView player2NameTextView) {
        this.player2NameTextView = player2NameTextView;
    }

    public TextView getPlayer1cheersCountTextView() {
        return player1cheersCountTextView;
    }

    public void setPlayer1cheersCountTextView(TextView player1cheersCountTextView) {
        this.player1cheersCountTextView = player1cheersCountTextView;
    }

    public TextView getPlayer2CheersCountTextView() {
        return player2CheersCountTextView;
    }

    public void setPlayer2CheersCountTextView(TextView player2CheersCountTextView) {
        this.player2CheersCountTextView = player2CheersCountTextView;
    }

    public WebView getNewsfeedWebView() {
        return newsfeedWebView;
    }

    public void setNewsfeedWebView(WebView newsfeedWebView) {
        this.newsfeedWebView = newsfeedWebView;
    }

    public TextView getViewAllCommentsTextView() {
        return viewAllCommentsTextView;
    }

    public void setViewAllCommentsTextView(TextView viewAllCommentsTextView) {
        this.viewAllCommentsTextView = viewAllCommentsTextView;
    }

    public ListView getCommentsListView() {
        return commentsListView;
    }

    public void setCommentsListView(ListView commentsListView) {
        this.commentsListView = commentsListView;
    }

    public ImageView getPreviousGameMovmentImageView() {
        return previousGameMovmentImageView;
    }

    public void setPreviousGameMovmentImageView(ImageView previousGameMovmentImageView) {
        this.previousGameMovmentImageView = previousGameMovmentImageView;
    }

    public ImageView getNextGameMovmentImageView() {
        return nextGameMovmentImageView;
    }

    public void setNextGameMovmentImageView(ImageView nextGameMovmentImageView) {
        this.nextGameMovmentImageView = nextGameMovmentImageView;
    }

    /**
     * This returns the id given to Initalize, which is the empty string for a holder built only by
     * the constructor.
     */
    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }


    /**
     * This returns null unless setWebViewProgressImageView was called, since Initalize never sets
     * it.
     */
    public ImageView getWebViewProgressImageView() {
        return webViewProgressImageView;
    }

    public void setWebViewProgressImageView(ImageView webViewProgressImageView) {
        this.webViewProgressImageView = webViewProgressImageView;
    }

    public View getPlayer1TurnView() {
        return player1TurnView;
    }

    public void setPlayer1TurnView(View player1TurnView) {
        this.player1TurnView = player1TurnView;
    }

    public View getPlayer2TurnView() {
        return player2TurnView;
    }

    public void setPlayer2TurnView(View player2TurnView) {
        this.player2TurnView = player2TurnView;
    }

    public void setAudienceCountTextView(TextView audienceCountTextView) {
        this.audienceCountTextView = audienceCountTextView;
    }

    public TextView getAudienceCountTextView() {
        return audienceCountTextView;
    }

    public void setViewerCountTextView(TextView viewerCountTextView) {
        this.viewerCountTextView = viewerCountTextView;
    }

    public TextView getViewerCountTextView() {
        return viewerCountTextView;
    }

    /**
     * This returns null until a detector is supplied through the setter.
     */
    public GestureDetector getWebViewCoverGesture() {
        return webViewCoverGesture;
    }

    public void setWebViewCoverGesture(GestureDetector webViewCoverGesture) {
        this.webViewCoverGesture = webViewCoverGesture;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's context is used to start the next screen, so the screen opens from
        // whatever activity hosts the row.
        Context fragmentContext = v.getContext();
        // The comments branch matches when the clicked view's default tag is the same object as
        // the comments text view, so the binder must set that tag. It also must store the session
        // id and total comment count under the keyed tags, or toString throws
        // NullPointerException.
        if(v.getTag() == this.getViewAllCommentsTextView()){
            // This logs the session id at error level before the comment screen opens.
            Log.e("SESSION ID", v.getTag(R.string.session_id).toString());
            Intent commentPage = new Intent(fragmentContext, CommentActivity.class);
            // Both extras are sent as strings, so the comment count arrives at CommentActivity as
            // text and not as a number.
            commentPage.putExtra("sessionId", v.getTag(R.string.session_id).toString());
            commentPage.putExtra("commentCount", v.getTag(R.string.total_comment_counts).toString());
            fragmentContext.startActivity(commentPage);
        } else if (v == this.getViewerCountTextView()) {
            Intent viewerPage = new Intent(fragmentContext, ViewerActivity.class);
            viewerPage.putExtra("sessionId", v.getTag(R.string.session_id).toString());
            fragmentContext.startActivity(viewerPage);
        }

    }

    public TextView getShareTextview() {
        return shareTextview;
    }

    public void setShareTextview(TextView shareTextview) {
        this.shareTextview = shareTextview;
    }

    public ImageView getMoveBackImageView() {
        return moveBackImageView;
    }

    public void setMoveBackImageView(ImageView moveBackImageView) {
        this.moveBackImageView = moveBackImageView;
    }

    public ImageView getMoveForwardImageView() {
        return moveForwardImageView;
    }

    public void setMoveForwardImageView(ImageView moveForwardImageView) {
        this.moveForwardImageView = moveForwardImageView;
    }

    /**
     * Each call pushes the hide back. For example, calls at 0 ms and 1500 ms cancel the first
     * task, and the panel hides at 3500 ms instead of 2000 ms.
     */
    public void resetGameHistoryHidTimer(){
        // Cancelling stops the earlier task from hiding the panel while the user is still moving
        // through the history.
        if(gameHistoryHideTimerTask != null)
            gameHistoryHideTimerTask.cancel();
        // A fresh task is built every time because a TimerTask that was scheduled or cancelled
        // cannot be scheduled again; Timer.schedule would throw IllegalStateException.
        gameHistoryHideTimerTask = createGameHistoryHideTask();
        gameHistoryHideTimer.schedule(gameHistoryHideTimerTask , GameHistoryHideTimeOut);
    }

    /**
     * Builds a one-shot task that the Timer thread runs once its delay has passed.
     */
    private TimerTask createGameHistoryHideTask(){
        return (new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's background thread, and views may only be changed on
                // the UI thread, so the change is posted to movementHistoryView's thread.
                movementHistoryView.post(new Runnable() {
                    @Override
                    public void run() {
                        // INVISIBLE hides the panel but keeps its space in the layout, so the row
                        // does not shift when the panel disappears.
                        movementHistoryView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    public View getMoveForwardLayout() {
        return moveForwardLayout;
    }

    public void setMoveForwardLayout(View moveForwardLayout) {
        this.moveForwardLayout = moveForwardLayout;
    }

    public View getMoveBackLayout() {
        return moveBackLayout;
    }

    public void setMoveBackLayout(View moveBackLayout) {
        this.moveBackLayout = moveBackLayout;
    }

    public TextView getDoubleClickToPlayTextView() {
        return doubleClickToPlayTextView;
    }

    public void setDoubleClickToPlayTextView(TextView doubleClickToPlayTextView) {
        this.doubleClickToPlayTextView = doubleClickToPlayTextView;
    }

    public ArrowHeadView getPlayer1ArrowHead() {
        return player1ArrowHead;
    }

    public void setPlayer1ArrowHead(ArrowHeadView player1ArrowHead) {
        this.player1ArrowHead = player1ArrowHead;
    }

    public ArrowHeadView getPlayer2ArrowHead() {
        return player2ArrowHead;
    }

    public void setPlayer2ArrowHead(ArrowHeadView player2ArrowHead) {
        this.player2ArrowHead = player2ArrowHead;
    }

    public View getPlayer1CheerGauge() {
        return player1CheerGauge;
    }

    public void setPlayer1CheerGauge(View player1CheerGauge) {
        this.player1CheerGauge = player1CheerGauge;
    }

    public View getPlayer2CheerGauge() {
        return player2CheerGauge;
    }

    public void setPlayer2CheerGauge(View player2CheerGauge) {
        this.player2CheerGauge = player2CheerGauge;
    }

    public ImageView getPlayer1CheersGlow() {
        return player1CheersGlow;
    }

    public void setPlayer1CheersGlow(ImageView player1CheersGlow) {
        this.player1CheersGlow = player1CheersGlow;
    }

    public ImageView getPlayer2CheersGlow() {
        return player2CheersGlow;
    }

    public void setPlayer2CheersGlow(ImageView player2CheersGlow) {
        this.player2CheersGlow = player2CheersGlow;
    }

    public ImageView getPlayer1IconImageView() {
        return player1IconImageView;
    }

    public void setPlayer1IconImageView(ImageView player1IconImageView) { this.player1IconImageView = player1IconImageView; }

    public ImageView getPlayer2IconImageView() {
        return player2IconImageView;
    }

    public void setPlayer2IconImageView(ImageView player2IconImageView) { this.player2IconImageView = player2IconImageView; }

    public ImageView getOverlayGameIconImageView() { return overlayGameIconImageView; }

    public void setOverlayGameIconImageView(ImageView overlayGameIconImageView) { this.overlayGameIconImageView = overlayGameIconImageView; }

    public TextView getOverlayGameNameTextView() { return overlayGameNameTextView;}

    public void setOverlayGameNameTextView(TextView overlayGameNameTextView) { this.overlayGameNameTextView = overlayGameNameTextView;}

    public MKLoader getWebviewLoader() {
        return webviewLoader;
    }

    public void setWebviewLoader(MKLoader webviewLoader) {
        this.webviewLoader = webviewLoader;
    }

    public Button getRetryBotton() {
        return retryBotton;
    }

    public void setRetryBotton(Button retryBotton) {
        this.retryBotton = retryBotton;
    }

    public LinearLayout getNoInternetLV() {
        return noInternetLV;
    }

    public void setNoInternetLV(LinearLayout noInternetLV) {
        this.noInternetLV = noInternetLV;
    }

    public WitbeeAvatarImageView getPlayer1OnlineStatus() {
        return player1OnlineStatus;
    }

    /**
     * The user id is read from the status view at call time. The answer comes back through
     * AsyncResponse, and the image is set on that same view object whenever processFinish runs.
     */
    public void renderPlyer1OnlineStatus(){
        UserOperations.userOnline(this.player1OnlineStatus.getUserId(), new AsyncResponse() {
            @Override
            public void processFinish(Object resp) {
                // The response is unboxed as a Boolean. A null response throws
                // NullPointerException and any other type throws ClassCastException, so
                // UserOperations must pass a Boolean.
                if((Boolean)resp){
                    // true shows the online image and false shows the offline image; no third
                    // state is shown while the request is pending.
                    player1OnlineStatus.setImageResource(R.drawable.onlinestatus);
                }
                else{
                    player1OnlineStatus.setImageResource(R.drawable.offlinestatus);
                }
            }
        });
    }

    /**
     * This does the same as the player 1 method, using player2OnlineStatus for both the user id
     * and the image.
     */
    public void renderPlyer2OnlineStatus(){
        UserOperations.userOnline(this.player2OnlineStatus.getUserId(), new AsyncResponse() {
            @Override
            public void processFinish(Object resp) {
                // The same unboxing rule holds here: only a non-null Boolean response avoids an
                // exception.
                if((Boolean)resp){
                    player2OnlineStatus.setImageResource(R.drawable.onlinestatus);
                }
                else{
                    player2OnlineStatus.setImageResource(R.drawable.offlinestatus);
                }
            }
        });
    }


    /**
     * Setting a different view after a render call has started does not redirect that call's
     * answer. The callback refers to the field when it runs, so it writes into whatever view the
     * field holds at that moment.
     */
    public void setPlayer1OnlineStatus(WitbeeAvatarImageView player1OnlineStatus) {
        this.player1OnlineStatus = player1OnlineStatus;
    }

    public WitbeeAvatarImageView getPlayer2OnlineStatus() {
        return player2OnlineStatus;
    }

    public void setPlayer2OnlineStatus(WitbeeAvatarImageView player2OnlineStatus) {
        this.player2OnlineStatus = player2OnlineStatus;
    }

    /**
     * Initalize fills the top turn views from the Player1TurnViewTop and Player2TurnViewTop ids;
     * the other turn views use separate ids.
     */
    public View getPlayer1TurnViewTop() {
        return player1TurnViewTop;
    }

    public void setPlayer1TurnViewTop(View player1TurnViewTop) {
        this.player1TurnViewTop = player1TurnViewTop;
    }

    public View getPlayer2TurnViewTop() {
        return player2TurnViewTop;
    }

    public void setPlayer2TurnViewTop(View player2TurnViewTop) {
        this.player2TurnViewTop = player2TurnViewTop;
    }
}
