/*
 * Callbacks a session's owner implements to hear about cheers, comments, online status, turns,
 * viewer and audience counts, moves as JSON and game end.
 */
package cyroro.Model;

import org.json.JSONObject;

public interface SessionModelCommHandler {
 void onCheerReceived();
 void onCheerDeleted();
 void onCommentReceived();
 void onUserOnlineStatusChanged(String userId, boolean isOnline);
 void onCurrentPlayerChanged();
 void onUpdateViewerCount();
 void onUpdateAudienceCount();
 void onApplyMove(JSONObject moveData);
 void onGameOver();
}
