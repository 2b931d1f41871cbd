/*
 * Fetches user-related data from the game server: a profile, a user's top opponents, whether a
 * user is a friend, and whether a user is online. Each public method builds a path under
 * ApplicationGlobals.ServerRoot and sends an empty GET through ServerRequest.getAsyncJSON. The
 * callback parses the JSON body and passes a model, list or Boolean to the delegate. Most fields
 * are read with optString, optInt and optBoolean, so absent values become "", 0 or false instead
 * of failing. getGameStats turns the profile's stats array into GameStat objects.
 */
package cyroro.APIOperations;

import android.util.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyroro.Model.GameModel;
import cyroro.Model.GameStat;
import cyroro.Model.ProfileOpponentModel;
import cyroro.Model.UserProfile;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.ServerRequest;
import cyroro.cyroro.ServerResponse;

public class UserOperations {

    private static final String TAG = "UserOperations";

    /**
     * Loads a user's profile and delivers a UserProfile to the delegate. "gameStats" is the one
     * required field: if it is missing, or the body is null, the delegate is never called.
     */
    public static void getUserProfileInfo(String userId, final AsyncResponse delegate) {

        ArrayList<NameValuePair> params = new ArrayList<>();
        ServerRequest serverRequest = new ServerRequest();
        String API = "profiles/" + userId;
        serverRequest.getAsyncJSON(ApplicationGlobals.ServerRoot + API, params, "GET", new AsyncResponse() {
            @Override
            public void processFinish(Object output) {

                ServerResponse response = (ServerResponse) output;

                if (response.getJsonResponse() != null) {
                    try {

                        JSONObject userProfileObject = response.getJsonResponse();

                        ArrayList<GameStat> gameStats = getGameStats(userProfileObject.getJSONArray("gameStats"));
                        GameModel recentlyPlayedGameInfo = null;
                        // The recently played game is optional and stays null when the key is
                        // absent.
                        if (userProfileObject.has("recentlyPlayedGameInfo")) {
                            JSONObject jsonRecentlyPlayedGameInfo = userProfileObject.getJSONObject("recentlyPlayedGameInfo");
                            String gameName = jsonRecentlyPlayedGameInfo.optString("name");
                            String gameDescription = jsonRecentlyPlayedGameInfo.optString("description");
                            String gameThumbUrl = jsonRecentlyPlayedGameInfo.optString("icon");
                            String gameId = jsonRecentlyPlayedGameInfo.optString("gameId");
                            int numOfPlayers = jsonRecentlyPlayedGameInfo.optInt("playerCount");

                            recentlyPlayedGameInfo = new GameModel(gameName, gameDescription, gameThumbUrl, gameId, numOfPlayers);
                        }

                        // Defaults to 0 when the server omits the count.
                        int outStandingFriendRequestsCount = userProfileObject.optInt("outstandingFriendRequestCount", 0);

                        UserProfile profileInfoModel = new UserProfile(userProfileObject.optString("userId")
                                , userProfileObject.optString("name"),
                                userProfileObject.optString("imageUrl"), userProfileObject.optString("status"),
                                userProfileObject.optInt("friendCount"),
                                outStandingFriendRequestsCount,
                                userProfileObject.optBoolean("isOnline"),
                                gameStats,
                                recentlyPlayedGameInfo,
                                userProfileObject.optString("friendShipeStatus")
                        );

                        delegate.processFinish(profileInfoModel);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Thrown and caught only to print a stack trace; the delegate is not called on
                    // this path.
                    try {
                        throw new Exception("Internal Server Error");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * Loads the user's top opponents and always calls the delegate with a list of
     * ProfileOpponentModel. The list is empty unless the body is non-null and the status is 200.
     */
    public static void getTopOpponents(String userId, final AsyncResponse delegate) {

        ArrayList<NameValuePair> params = new ArrayList<>();
        ServerRequest serverRequest = new ServerRequest();
        String API = "profiles/opponents/" + userId;
        serverRequest.getAsyncJSON(ApplicationGlobals.ServerRoot + API, params, "GET", new AsyncResponse() {

            @Override
            public void processFinish(Object output) {

                // The empty list handed back on failure; a successful parse delivers a separately
                // built list instead.
                ArrayList<ProfileOpponentModel> opponentList = new ArrayList<>();
                ServerResponse response = (ServerResponse) output;
                if (response.getJsonResponse() != null && response.getStatusCode() == 200) {
                    try {

                        JSONArray opponents = response.getJsonResponse().getJSONArray("Array");

                        ArrayList<ProfileOpponentModel> profileOpponentModels = new ArrayList<>();

                        for (int i = 0; i < opponents.length(); i++) {
                            JSONObject opponent = opponents.getJSONObject(i);

                            // Missing names or ids become "" and missing counts become 0, so one
                            // sparse entry does not drop the others.
                            ProfileOpponentModel opponentModel = new ProfileOpponentModel(
                                    opponent.optString("name"),
                                    opponent.optString("imageUrl"),
                                    opponent.optString("userId"),
                                    opponent.optInt("totalPlayed"),
                                    opponent.optInt("wins"),
                                    opponent.optInt("views")
                            );
                            profileOpponentModels.add(opponentModel);
                        }

                        delegate.processFinish(profileOpponentModels);


                    } catch (JSONException e) {
                        e.printStackTrace();
                        delegate.processFinish(opponentList);
                    }
                } else {
                    try {
                        throw new Exception("Internal Server Error");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    delegate.processFinish(opponentList);
                }
            }

        });
    }

    /**
     * Reports true to the delegate only when the friendship status equals "accepted" ignoring
     * case, so "Accepted" gives true and "pending" gives false. A missing status or a null body
     * gives false.
     */
    public static void checkIfUserIsFriend(String userId, final AsyncResponse delegate) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        ServerRequest serverRequest = new ServerRequest();
        Log.d(TAG, "checkIfUserIsFriend: " + userId);
        String API = "friends/exists/" + userId;
        serverRequest.getAsyncJSON(ApplicationGlobals.ServerRoot + API, params, "GET", new AsyncResponse() {
            @Override
            public void processFinish(Object output) {

                ServerResponse response = (ServerResponse) output;

                JSONObject json = response.getJsonResponse();


                if (json != null) {
                    try {

                        String statusStr = json.getString("status");
                        delegate.processFinish(statusStr.equalsIgnoreCase("accepted"));
                    } catch (JSONException e) {
                        Log.d(TAG, "processFinish: " + e.getMessage());
                        delegate.processFinish(false);
                    }
                } else {
                    try {
                        throw new Exception("Internal Server Error");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    delegate.processFinish(false);
                }
            }

        });

    }

    /**
     * Passes the server's "isOnline" flag to the delegate, or false when the body is null or the
     * flag is missing.
     */
    public static void userOnline(String userId, final AsyncResponse delegate) {

        ArrayList<NameValuePair> params = new ArrayList<>();
        ServerRequest serverRequest = new ServerRequest();
        String API = "users/online/" + userId;
        serverRequest.getAsyncJSON(ApplicationGlobals.ServerRoot + API, params, "GET", new AsyncResponse() {
            @Override
            public void processFinish(Object output) {

                ServerResponse response = (ServerResponse) output;

                JSONObject json = response.getJsonResponse();


                if (json != null) {
                    try {

                        Boolean isOnline = json.getBoolean("isOnline");
                        delegate.processFinish(isOnline);
                    } catch (JSONException e) {
                        Log.d(TAG, "processFinish: " + e.getMessage());
                        delegate.processFinish(false);
                    }
                } else {
                    try {
                        throw new Exception("Internal Server Error");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    delegate.processFinish(false);
                }
            }

        });

    }


    /**
     * Converts the profile's stats array into GameStat objects, one per entry that is a JSON
     * object. Each GameModel gets an empty description and a fixed player count of 2, and the
     * session count defaults to 0. An entry that is not an object is logged and skipped, so an
     * array of three with one bad element yields two stats.
     */
    private static ArrayList<GameStat> getGameStats(JSONArray gameStatsJson) {
        ArrayList<GameStat> gameStats = new ArrayList<>();
        for (int i = 0; i < gameStatsJson.length(); i++) {
            try {
                JSONObject gameJSON = gameStatsJson.getJSONObject(i);
                GameModel gameModel = new GameModel(gameJSON.optString("gameName", ""), "",
                        gameJSON.optString("gameIcon", ""), gameJSON.optString("gameId", ""), 2);
                int numberOfSessions = gameJSON.optInt("count", 0);
                GameStat gameStat = new GameStat(gameModel, numberOfSessions);
                gameStats.add(gameStat);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return gameStats;
    }

}
