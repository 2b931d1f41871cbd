/*
 * Callbacks for requesting a friend and for cancelling that request; neither takes arguments.
 */
package cyroro.cyroro;

public interface FriendRequestHandler {
    void onAddFriendRequest();
    void onCancelFriendRequest();
}
