/*
 * A UserModel subtype that adds no fields or behaviour.
 */
package cyroro.Model;

public class SuggestedFriendModel extends UserModel{
    public SuggestedFriendModel(String userId, String userFullName, String userImageUrl) {
        super(userId, userFullName, userImageUrl);
    }
}
