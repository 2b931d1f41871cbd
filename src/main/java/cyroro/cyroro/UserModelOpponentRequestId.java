/*
 * Pairs a user model with a request id string; the constructor sets both public fields.
 */
package cyroro.cyroro;

import cyroro.Model.UserModel;

public class UserModelOpponentRequestId {
    public UserModelOpponentRequestId(UserModel userModel, String requestId){
        this.userModel = userModel;
        this.requestId = requestId;
    }
    public UserModel userModel;
    public String requestId;
}
