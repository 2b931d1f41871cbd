/*
 * A UserModel subtype that adds no fields or behaviour.
 */
package cyroro.Model;

public class RandomOpponenetModel extends UserModel {
    public RandomOpponenetModel(String userId, String userFullName, String userImageUrl) {
        super(userId, userFullName, userImageUrl);
    }
}
