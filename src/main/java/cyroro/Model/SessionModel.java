/*
 * Holds the client-side state of one game session: game details, players, start and last-move
 * dates, comments, viewer and audience counts, game status, a turn index, move counters and a
 * SessionModelCommHandler delegate. The constructor fixes the identity fields through private
 * setters, so they can't change afterwards, while the rest have public setters for later updates.
 * The two dates arrive as ISO-format strings and are stored as parsed Date values.
 */
package cyroro.Model;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

import cyroro.cyroro.Utitlity;

public class SessionModel {
    private static final String TAG = "SessionModel";
    /**
     * Not set by the constructor; stays null until setSessionFetchDate.
     */
    private Date sessionFetchDate;
    private String sessionId;
    private String gameId;
    private String gameName;
    private String gameIconUrl;
    private ArrayList<PlayerModel> players;
    /**
     * The constructor starts sessionLoaded false and commentPageActivated true.
     */
    private boolean sessionLoaded, commentPageActivated;
    private Date startDate;
    /**
     * Both counts are kept as strings and stay null until their setters run.
     */
    private String viewerCount;
    private String audienceCount;
    private ArrayList<CommentModel> comments;
    private Integer commentCount;
    private Bitmap sessionGameBitmap;
    private GameStatusModel gameStatus;
    /**
     * Position within movementCount moves; increment and decrement keep it between 0 and
     * movementCount.
     */
    private int currentMovementCount;
    private int movementCount;
    private int currentPlayerIndex;
    private Date lastMoveDate;
    private boolean joinedSession;
    /**
     * Receiver for session updates such as cheers, comments, online status changes, moves and game
     * end, set from outside through its setter.
     */
    private SessionModelCommHandler sessionModelCommHandlerDelegate;

    public void setAudienceCount(String audienceCount) {
        this.audienceCount = audienceCount;
    }

    public String getAudienceCount() {
        return audienceCount;
    }


    public void setViewerCount(String viewerCount) {
        this.viewerCount = viewerCount;
    }

    public String getViewerCount() {
        return viewerCount;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Private, like the setters for game id, name, icon, players and both dates, so those values
     * come only from the constructor.
     */
    private void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getGameId() {
        return gameId;
    }

    private void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    private void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public Date getLastMoveDate() {
        return lastMoveDate;
    }

    /**
     * Stores the Date that Utitlity.DateFromISOString returns for the given text, so callers of
     * getLastMoveDate get a Date, not the string.
     */
    private void setLastMoveDate(String lastMoveDateIso) {
        this.lastMoveDate =  Utitlity.DateFromISOString(lastMoveDateIso);
    }


    public String getGameIconUrl() {
        return gameIconUrl;
    }

    private void setGameIconUrl(String gameIconUrl) {
        this.gameIconUrl = gameIconUrl;
    }

    public Date getStartDate() {
        return startDate;
    }

    private void setStartDate(String startDate) {
        this.startDate =  Utitlity.DateFromISOString(startDate);
    }

    public ArrayList<PlayerModel> getPlayers() {
        return players;
    }

    /**
     * Keeps the caller's list itself, so changes the caller makes to it show up in getPlayers.
     */
    private void setPlayers(ArrayList<PlayerModel> players) {
        this.players = players;
    }

    public boolean isSessionLoaded() {
        return sessionLoaded;
    }

    public void setSessionLoaded(boolean sessionLoaded) {
        this.sessionLoaded = sessionLoaded;
    }

    public ArrayList<CommentModel> getComments() {
        return comments;
    }

    public void setComments(ArrayList<CommentModel> comments) {
        this.comments = comments;
    }

    /**
     * Boxed, so it holds null if the constructor was given null, and it is set from the caller,
     * not from the size of the comments list.
     */
    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Bitmap getSessionGameBitmap() {
        return  sessionGameBitmap;
    }

    public void setSessionGameBitmap(Bitmap sessionGameBitmap) {
        this.sessionGameBitmap = sessionGameBitmap;
    }

    public boolean isCommentPageActivated() {
        return commentPageActivated;
    }

    public void setCommentPageActivated(boolean commentPageActivated) {
        this.commentPageActivated = commentPageActivated;
    }

    public int getCurrentPlayerIndex() {
        return currentPlayerIndex;
    }

    public void setCurrentPlayerIndex(int currentPlayerIndex) {
        this.currentPlayerIndex = currentPlayerIndex;
    }

    public GameStatusModel getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(GameStatusModel gameStatus) {
        this.gameStatus = gameStatus;
    }

    public Date getSessionFetchDate() {
        return sessionFetchDate;
    }

    public void setSessionFetchDate(Date sessionFetchDate) {
        this.sessionFetchDate = sessionFetchDate;
    }

    public int getMovementCount() {
        return movementCount;
    }

    public void setMovementCount(int movementCount) {
        this.movementCount = movementCount;
    }

    public int getCurrentMovementCount() {
        return currentMovementCount;
    }

    /**
     * Capped at movementCount: with movementCount 3 and the current value 3, a call changes
     * nothing. Both start at 0, so this does nothing until setMovementCount raises the limit.
     */
    public void incrementCurrentMovementCount() {
        if(this.currentMovementCount < this.movementCount)
            this.currentMovementCount++;
    }

    /**
     * Floored at 0, so it never goes negative.
     */
    public void decrementCurrentMovementCount() {
        if(this.currentMovementCount > 0)
            this.currentMovementCount--;
    }

    /**
     * Applies neither bound, unlike increment and decrement.
     */
    public void setCurrentMovementCount(int currentMovementCount) {
        this.currentMovementCount = currentMovementCount;
    }

    public boolean isJoinedSession() {
        return joinedSession;
    }

    public void setJoinedSession(boolean joinedSession) {
        this.joinedSession = joinedSession;
    }

    public SessionModelCommHandler getSessionModelCommHandlerDelegate() {
        return sessionModelCommHandlerDelegate;
    }

    public void setSessionModelCommHandlerDelegate(SessionModelCommHandler sessionModelCommHandlerDelegate) {
        this.sessionModelCommHandlerDelegate = sessionModelCommHandlerDelegate;
    }

    /**
     * currentPlayerIndex must not be null, since it is unboxed into the int setter parameter,
     * which would throw a NullPointerException.
     */
    public SessionModel(String sessionId, String gameId, String gameName, String gameIconUrl, ArrayList<PlayerModel> player, String startDate, String lastMoveDate, Integer commentCount, Integer currentPlayerIndex) {
        setSessionId(sessionId);
        setGameId(gameId);
        setGameName(gameName);
        setGameIconUrl(gameIconUrl);
        setPlayers(player);
        setLastMoveDate(lastMoveDate);
        setStartDate(startDate);
        sessionLoaded = false;
        // Starts empty regardless of commentCount, so the list size and the count can differ until
        // comments are loaded.
        comments = new ArrayList<CommentModel>();
        setCommentCount(commentCount);
        commentPageActivated = true;
        setCurrentPlayerIndex(currentPlayerIndex);
        // Both move counters begin at 0, so no stepping is possible until a movement count is set.
        currentMovementCount = 0;
        movementCount = 0;
        Log.d(TAG, "SessionModel: " + sessionId);
    }
}
