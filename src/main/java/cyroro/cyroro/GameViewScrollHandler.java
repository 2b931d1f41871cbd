/*
 * Callback that is told the id of the session that became active.
 */
package cyroro.cyroro;

public interface GameViewScrollHandler {
    void OnActiveSessionChanged(String sessionId);
}
