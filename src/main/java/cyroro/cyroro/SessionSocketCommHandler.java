/*
 * Callback contract for session events. SessionSocketComm calls these methods on each registered
 * handler once that event's payload has parsed, passing the session id so a handler can ignore
 * updates for sessions it is not showing.
 */
package cyroro.cyroro;

import java.util.ArrayList;

import org.json.JSONObject;

import cyroro.Model.CheerModel;
import cyroro.Model.CommentModel;
import cyroro.Model.GameStatusModel;

public interface SessionSocketCommHandler {
    void onCommentReceived(String sessionId, CommentModel newComment);
    void onCheerReceived(String sessionId, String cheeredPlayerId, CheerModel newCheer, int cheerCount);
    void onCheerDeleted(String sessionId, String cheeredPlayerId, int cheerCount);
    void onCurrentPlayerChanged(String sessionId, int newPlayerRole);
    void onUpdateAudienceCount(String sessionId, String newAudienceCount);
    void onUpdateViewerCount(String sessionId, String newViewerCount);
    void onApplyMove(String sessionId, JSONObject data);
    void onUserOnlineStatusChanged(String sessionId, String userId, boolean status);
    void onRefershCurrentSession();
    void onGameOver(String sessionId, GameStatusModel description);
    /**
     * invalidateComments arrives in reverse of the server's array order, and gameStatus is null
     * unless the snapshot has a non-null description.
     */
    void onApplySessionUpdate(String sessionId, ArrayList<Integer> playerCheers, ArrayList<CommentModel> invalidateComments,
                              Integer commentCount, Integer nextPlayer, GameStatusModel gameStatus, Integer viewersCount);
    void onYourTurn();
}
