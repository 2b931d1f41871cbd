/*
 * Wraps the server endpoints for random-opponent matchmaking: subscribing to and cancelling open
 * requests, listing them, marking one as matched, checking the current subscription, and listing
 * recent opponents for a game. Each method sends its parameters through ServerRequest.getAsyncJSON
 * and maps the ServerResponse in a callback to a plain value for the caller's AsyncResponse. Every
 * callback counts a reply as successful only when it has a JSON body and status 200. Otherwise it
 * passes a fallback value (false, an empty list, Pair(false, ""), or ""), so the delegate is
 * called once per response either way.
 */
package cyroro.APIOperations;

import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyroro.Model.GameModel;
import cyroro.Model.UserModel;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.ServerRequest;
import cyroro.cyroro.ServerResponse;
import cyroro.cyroro.UserModelOpponentRequestId;

public class RandomOpponentOperations {

    /**
     * @param user
     * Subscribes user, with the info in UserModel, to the list of random opponents open requests.
     */
    public static void subscribeUser(UserModel user, GameModel game, final AsyncResponse delegate) {

        // The user and game ids are sent as POST form parameters; delegate receives Boolean true
        // on success.
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", user.getId()));
        params.add(new BasicNameValuePair("gameId", game.getGameId()));

        new ServerRequest().getAsyncJSON(ApplicationGlobals.ServerRoot + "randomOpponentRequests/",
                params, "POST", new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {
                        ServerResponse response = (ServerResponse) output;
                        // Only the status and the presence of a body are checked; the body's
                        // contents are not inspected.
                        if (response.getJsonResponse() != null && response.getStatusCode() == 200) {
                            delegate.processFinish(true);
                        } else {
                            delegate.processFinish(false);
                        }
                    }
                });

    }


    /**
     * @param userId
     * @param gameId
     * Removes userId, and its current info, from the list of random opponents open requests.
     */
    public static void cancelRequest(String userId, String gameId, final AsyncResponse delegate) {

        // Same parameters and success rule as subscribeUser, sent to the cancel endpoint.
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("gameId", gameId));

        new ServerRequest().getAsyncJSON(ApplicationGlobals.ServerRoot + "randomOpponentRequests/cancel",
                params, "POST", new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {
                        ServerResponse response = (ServerResponse) output;
                        if (response.getJsonResponse() != null && response.getStatusCode() == 200) {
                            delegate.processFinish(true);
                        } else {
                            delegate.processFinish(false);
                        }
                    }
                });

    }


    /**
     * @param userId
     * Fetches the list of open random opponent requests.
     */
    public static void getOpenRandomOpponentRequests(String userId, final AsyncResponse delegate) {

        // The user id goes in the URL path, so no parameters are sent.
        ArrayList<NameValuePair> params = new ArrayList<>();
        new ServerRequest().getAsyncJSON(ApplicationGlobals.ServerRoot + "randomOpponentRequests/" + userId,
                params, "GET", new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {
                        ArrayList<UserModelOpponentRequestId> openRequests = new ArrayList<UserModelOpponentRequestId>();
                        ServerResponse response = (ServerResponse) output;
                        if (response.getJsonResponse() != null && response.getStatusCode() == 200) {

                            try {
                                // Each entry must contain an "OpponentInfo" object and a
                                // "requestId" string. If either is missing, the list built so far
                                // is dropped and the delegate gets an empty list. Fields inside
                                // OpponentInfo are optional and default to "".
                                JSONArray openRequestsArr = response.getJsonResponse().getJSONArray("openRequests");
                                for (int i = 0; i < openRequestsArr.length(); i++) {
                                    JSONObject opponentInfo = openRequestsArr.getJSONObject(i).getJSONObject("OpponentInfo");
                                    UserModel user = new UserModel(opponentInfo.optString("userId"), opponentInfo.optString("name"),
                                                                    opponentInfo.optString("imageUrl"));
                                    String requestId = openRequestsArr.getJSONObject(i).getString("requestId");

                                    openRequests.add(new UserModelOpponentRequestId(user, requestId));
                                }

                                // Called inside the try after the loop, so the delegate gets
                                // exactly one call: either the full list or the empty list from
                                // the catch.
                                delegate.processFinish(openRequests);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                delegate.processFinish(new ArrayList<UserModelOpponentRequestId>());
                            }

                        } else {
                            delegate.processFinish(openRequests);
                        }
                    }
                });
    }


    /**
     * @param userId
     * @param requestId
     * Marks the corresponding open random opponent request as matched.
     */
    public static void markRandomOppenentAsMatchedRequest(String userId, String requestId,
                                                          final AsyncResponse delegate) {

        // Both ids go in the URL path; delegate receives a Pair<Boolean, String> of success flag
        // and session id.
        ArrayList<NameValuePair> params = new ArrayList<>();
        new ServerRequest().getAsyncJSON(ApplicationGlobals.ServerRoot +
                        "randomOpponentRequests/" + userId + "/" + requestId,
                params, "POST", new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {
                        ServerResponse response = (ServerResponse) output;
                        if (response.getJsonResponse() != null && response.getStatusCode() == 200) {
                            // A 200 reply missing "succeeded" yields false, and a missing
                            // "sessionId" yields "". Such a reply reaches the caller as
                            // Pair(false, ""), the same value as a failed request, differing only
                            // in the error log.
                            boolean isSuccess = response.getJsonResponse().optBoolean("succeeded");
                            String sessionId = response.getJsonResponse().optString("sessionId");
                            delegate.processFinish(new Pair<>(isSuccess, sessionId));
                        } else {
                            Log.e("MarkOpponentRequest", "Problem in markRandomOppenentAsMatchedRequest");
                            delegate.processFinish(new Pair<>(false, ""));
                        }
                    }
                });

    }


    /**
     * @param userId
     * Checks for whether the user is currently subscribed to the random opponent requests list.
     * If the user is subscribed, it returns the requestId of the subscription.
     * Otherwise it returns an empty string.
     */
    public static void isSubscribed(String userId, final AsyncResponse delegate) {

        // A result of "" means either not subscribed or a failed request; the caller cannot tell
        // these apart.
        ArrayList<NameValuePair> params = new ArrayList<>();
        new ServerRequest().getAsyncJSON(ApplicationGlobals.ServerRoot +
                        "randomOpponentRequests/subscribed/" + userId,
                params, "GET", new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {
                        ServerResponse response = (ServerResponse) output;
                        if (response.getJsonResponse() != null && response.getStatusCode() == 200) {
                            // optString gives "" when "requestId" is absent, which the caller
                            // reads as not subscribed.
                            String requestId = response.getJsonResponse().optString("requestId");
                            delegate.processFinish(requestId);
                        } else {
                            delegate.processFinish("");
                        }
                    }
                });

    }


    public static void getRecentActiveRandomOpponent(String gameId, final AsyncResponse delegate){

        ArrayList<NameValuePair> params = new ArrayList<>();
        ServerRequest sr = new ServerRequest();

        params.add(new BasicNameValuePair("gameId", gameId));

        // The gameId is sent as a query parameter; delegate receives an ArrayList<UserModel>.
        sr.getAsyncJSON(ApplicationGlobals.ServerRoot + "randomOpponents", params, "GET", new AsyncResponse() {
            @Override
            public void processFinish(Object responseObject) {
                ArrayList<UserModel> users = new ArrayList<>();
                ServerResponse output = (ServerResponse) responseObject;
                if (output.getJsonResponse() != null && output.getStatusCode() == 200) {
                    try {
                        // The users are read from a top-level array under the key "Array".
                        // "userId", "name" and "imageUrl" are all required, so one incomplete
                        // entry discards the whole list and the delegate gets an empty one.
                        JSONArray jsonArr = output.getJsonResponse().getJSONArray("Array");
                        for(int i=0; i<jsonArr.length(); i++) {
                            JSONObject user = jsonArr.getJSONObject(i);
                            UserModel opponentUser = new UserModel(user.getString("userId"), user.getString("name"), user.getString("imageUrl"));
                            // Each returned opponent has its status set to "" before being added.
                            opponentUser.setStatus("");
                            users.add(opponentUser);
                        }
                        delegate.processFinish(users);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        delegate.processFinish(new ArrayList<UserModel>());
                    }
                } else {
                    delegate.processFinish(users);
                }
            }
        });
    }

}
