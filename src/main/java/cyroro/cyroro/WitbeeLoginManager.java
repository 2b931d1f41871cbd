/*
 * Keeps the signed-in user's session in the private "USER_INFO" preferences and runs three server
 * login flows: Facebook login, guest signup and guest login. Each flow POSTs form pairs to
 * ApplicationGlobals.ServerRoot plus an endpoint name through ServerRequest.getAsyncJSON and
 * handles the reply in an AsyncResponse. On success a flow sets the global current user, starts
 * the app socket with that user's id, records the device ANDROID_ID as the hardware id, and then
 * calls OnSuccess. GuestLogin sends the user id and token that GuestSignup stored through
 * persistLogin, so a signup must have happened first. A null JSON reply is reported as
 * INVALID_SERVER_RESPONSE, and a JSON parse failure as UNEXPECTED_SERVER_RESPONSE.
 */
package cyroro.cyroro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

import cyroro.Model.UserModel;

public class WitbeeLoginManager {

    /**
     * Used both for the preferences file and for the content resolver that supplies ANDROID_ID.
     */
    private Context mContext;

    public WitbeeLoginManager(Context context) {
        this.mContext = context;
    }

    /**
     * In each flow's reply handler, every branch calls exactly one of these two methods.
     */
    public interface LoginCallback {
        void OnSuccess();
        void OnError(String errCode, String message);
    }

    /**
     * LoginType is set only when IsLoggedIn is true; otherwise it stays null.
     */
    public class LoginState {
        public boolean IsLoggedIn;
        public String LoginType;
    }

    /**
     * Reads only the two flags. On a fresh install IsLoggedIn is false and LoginType is null; a
     * logged-in Facebook user gets true and "FACEBOOK".
     */
    public LoginState GetLoginState() {

        LoginState loginState = new LoginState();

        SharedPreferences userInfo = mContext.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        loginState.IsLoggedIn = userInfo.getBoolean("IS_LOGGED_IN", false);

        if(loginState.IsLoggedIn)
            loginState.LoginType = userInfo.getString("LOGIN_TYPE", "");

        return loginState;
    }

    /**
     * Writes every session field in one editor, so the flag, type and identity always change
     * together; Facebook logins pass an empty guestToken, and guest signups pass a friendCount of
     * 0.
     */
    private void persistLogin(String loginType, String userId, String userName, String userImg, int friendCount, String guestToken) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit();
        editor.putString("LOGIN_TYPE", loginType);
        editor.putBoolean("IS_LOGGED_IN", true);
        editor.putString("USER_NAME", userName);
        editor.putString("USER_ID", userId);
        editor.putString("USER_IMG", userImg);
        editor.putString("GUEST_TOKEN", guestToken);
        editor.putInt("FRIEND_COUNT", friendCount);
        // commit writes synchronously, so a GetLoginState call right after this returns the new
        // values.
        editor.commit();
    }

    /**
     * Sends the access token as "AccessToken"; the "login" boolean in the reply decides between
     * success and error.
     */
    public void FacebookLogin(String accessToken, final Activity activity, final LoginCallback callback) {
        List<NameValuePair> getValuePairs = new ArrayList<NameValuePair>();

        getValuePairs.add(new BasicNameValuePair("AccessToken", accessToken));

        ServerRequest sr = new ServerRequest();
        sr.getAsyncJSON(ApplicationGlobals.ServerRoot + "facebookLogin", getValuePairs, "POST", new AsyncResponse() {
            @Override
            public void processFinish(Object output) {

                String userId, userName, userImg;
                int friendCount;

                ServerResponse r = (ServerResponse) output;

                if (r.getJsonResponse() != null) {
                    try {
                        // A reply without a "login" key makes getBoolean throw, which lands in the
                        // JSONException branch.
                        if(r.getJsonResponse().getBoolean("login")) {

                            userId = r.getJsonResponse().getString("userId");
                            userName = r.getJsonResponse().getString("userName");
                            userImg = r.getJsonResponse().getString("imageIconUrl");
                            friendCount = r.getJsonResponse().getInt("friendCount");

                            // Must run before initiateAppSocket, because that call reads the id
                            // back through getMe.
                            ApplicationGlobals.setMe(new UserModel(userId, userName, userImg));

                            ((WitbeeApplication) activity.getApplication())
                                    .initiateAppSocket(ApplicationGlobals.getMe().getId());

                            // ANDROID_ID is read on each successful login rather than stored in
                            // USER_INFO.
                            ApplicationGlobals.setHardwareID(
                                    Settings.Secure.getString(
                                            mContext.getContentResolver(),
                                            Settings.Secure.ANDROID_ID) );

                            // Persisting before OnSuccess means the callback already sees
                            // IsLoggedIn true with type "FACEBOOK".
                            persistLogin("FACEBOOK", userId, userName, userImg, friendCount, "");

                            callback.OnSuccess();
                        }
                        else{
                            // The server's reason is not read here; both arguments are fixed
                            // strings.
                            callback.OnError("Login error", "Login Error");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.OnError("UNEXPECTED_SERVER_RESPONSE", "UNEXPECTED_SERVER_RESPONSE");
                    }

                } else {
                    callback.OnError("INVALID_SERVER_RESPONSE", "INVALID_SERVER_RESPONSE");
                }

            }
        });

    }

    /**
     * avatarUri must be non-null, since its string form is built before any request is sent.
     */
    public void GuestSignup(String userName, Uri avatarUri,
                            final WitbeeApplication witbeeApplication,
                            final LoginCallback callBack) {

        List<NameValuePair> postData = new ArrayList<NameValuePair>();
        postData.add(new BasicNameValuePair("UserName", userName));
        postData.add(new BasicNameValuePair("Avatar", avatarUri.toString()));

        ServerRequest sr = new ServerRequest();

        sr.getAsyncJSON(ApplicationGlobals.ServerRoot + "guestSignup", postData, "POST", new AsyncResponse() {
            @Override
            public void processFinish(Object output) {

                ServerResponse r = (ServerResponse) output;

                String userId, name, imageUrl, accountToken;

                if(r.getJsonResponse() != null){

                    try{
                        // Guest endpoints signal the outcome with "success", not the "login" key
                        // used by FacebookLogin.
                        if(r.getJsonResponse().getBoolean("success")){

                            userId = r.getJsonResponse().getString("userId");
                            name = r.getJsonResponse().getString("name");
                            imageUrl = r.getJsonResponse().getString("imageUrl");
                            accountToken = r.getJsonResponse().getString("accountToken");

                            ApplicationGlobals.setMe(new UserModel(userId, name, imageUrl));
                            witbeeApplication.initiateAppSocket(ApplicationGlobals.getMe().getId());

                            ApplicationGlobals.setHardwareID(
                                    Settings.Secure.getString(
                                            mContext.getContentResolver(),
                                            Settings.Secure.ANDROID_ID) );

                            // The accountToken is saved as GUEST_TOKEN so that GuestLogin can send
                            // it later.
                            persistLogin("GUEST", userId, name, imageUrl, 0, accountToken);

                            callBack.OnSuccess();

                        } else{

                            // The error code and message come from the reply; if either key is
                            // missing, the JSONException branch reports UNEXPECTED_SERVER_RESPONSE
                            // instead.
                            Log.e("Signup", r.getJsonResponse().getString("message"));

                            callBack.OnError(r.getJsonResponse().getString("errCode"),
                                    r.getJsonResponse().getString("message"));
                        }

                    }catch(JSONException ex){
                        ex.printStackTrace();
                        callBack.OnError("UNEXPECTED_SERVER_RESPONSE", "UNEXPECTED_SERVER_RESPONSE");
                    }

                }
                else{
                    callBack.OnError("INVALID_SERVER_RESPONSE", "INVALID_SERVER_RESPONSE");
                }

            }

        });

    }

    /**
     * Updates the global user and the socket only; the USER_INFO values are left as GuestSignup
     * stored them.
     */
    public void GuestLogin(final Activity activity, final LoginCallback callBack){
        SharedPreferences userInfo = mContext.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        // If no signup was stored, both UserId and AccountToken are sent as empty strings.
        String userId = userInfo.getString("USER_ID", "");
        userInfo.getString("USER_NAME", "");
        userInfo.getString("USER_IMG", "");
        String accountToken = userInfo.getString("GUEST_TOKEN", "");

        List<NameValuePair> getValuePairs = new ArrayList<NameValuePair>();

        getValuePairs.add(new BasicNameValuePair("UserId", userId));
        getValuePairs.add(new BasicNameValuePair("AccountToken", accountToken));

        ServerRequest sr = new ServerRequest();
        sr.getAsyncJSON(ApplicationGlobals.ServerRoot + "guestLogin", getValuePairs, "POST", new AsyncResponse() {
            @Override
            public void processFinish(Object output) {

                String userId, userName, userImg;

                ServerResponse r = (ServerResponse) output;

                if (r.getJsonResponse() != null) {
                    try {
                        if(r.getJsonResponse().getBoolean("success")) {

                            userId = r.getJsonResponse().getString("userId");
                            userName = r.getJsonResponse().getString("userName");
                            userImg = r.getJsonResponse().getString("imageUrl");
                            r.getJsonResponse().getInt("friendCount");

                            ApplicationGlobals.setMe(new UserModel(userId, userName, userImg));

                            ((WitbeeApplication) activity.getApplication())
                                    .initiateAppSocket(ApplicationGlobals.getMe().getId());

                            ApplicationGlobals.setHardwareID(
                                    Settings.Secure.getString(
                                            mContext.getContentResolver(),
                                            Settings.Secure.ANDROID_ID) );

                            callBack.OnSuccess();
                        }
                        else{
                            callBack.OnError(
                                    r.getJsonResponse().getString("errCode"),
                                    r.getJsonResponse().getString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.OnError("UNEXPECTED_SERVER_RESPONSE", "UNEXPECTED_SERVER_RESPONSE");
                    }

                } else {
                    callBack.OnError("INVALID_SERVER_RESPONSE", "INVALID_SERVER_RESPONSE");
                }

            }
        });
    }

}
