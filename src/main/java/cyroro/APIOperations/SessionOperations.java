/*
 * Wraps the game server's session endpoints: cheering players, reading and posting comments,
 * listing and fetching game sessions, and opening and closing an interaction session. Most calls
 * build a URL from ApplicationGlobals.ServerRoot, send form parameters through ServerRequest, and
 * parse the JSON body inside an AsyncResponse callback. The parsed result goes to the caller's
 * delegate as a model, list, Pair or Boolean. postCheer, getComments and getCommentByCommentId
 * instead return their result directly. startInteractionSessionOperation stores the server's
 * interaction session id in ApplicationGlobals, and the cheer and comment-posting calls send that
 * stored id, so it is expected to run before them; session JSON from both session fetches is
 * turned into models by getSessionModel.
 */
package cyroro.APIOperations;

import android.util.Log;
import android.util.Pair;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyroro.Model.CheerModel;
import cyroro.Model.CommentModel;
import cyroro.Model.GameStatusModel;
import cyroro.Model.PlayerModel;
import cyroro.Model.SessionModel;
import cyroro.Model.UserModel;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.ServerRequest;
import cyroro.cyroro.ServerResponse;
import cyroro.cyroro.Utitlity;

public class SessionOperations {

    private static final String TAG = "SessionOperations";

    /**
     * Posts a cheer for one player in one session and returns the server's "ok" flag. The response
     * is read from the value getJSON returns, so the result is known when this method returns. It
     * returns false when the body is null, the status is not 200, or either field is missing.
     */
    public static boolean postCheer(String playerId,CheerModel model,String sessionId)
    {

        ArrayList<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("interactionSessionId", ApplicationGlobals.getInteractionSessionId()));
        ServerRequest sh = new ServerRequest();

        ServerResponse response = sh.getJSON(ApplicationGlobals.ServerRoot +"sessions/" + sessionId+ "/"+playerId +"/cheers", params,"POST");

        boolean result = false;
        if (response.getJsonResponse() != null) {
            try {
                if( response.getStatusCode() == 200 ){

                    // The cheer id is stored on the caller's model before "ok" is read, so a 200
                    // reply with a cheerId but "ok": false still updates the model. If "cheerId"
                    // is absent, the JSONException skips both assignments and false is returned.
                    model.setCheerId(response.getJsonResponse().getString("cheerId"));
                    result = response.getJsonResponse().getBoolean("ok");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Asynchronous form of postCheer. The delegate receives a Pair of the "ok" flag and the new
     * cheer id, or (false, "") when the body is null or a field is missing. No status code is
     * checked here, so any parseable body with both fields counts as a reply.
     */
    public static void postCheerAsync(String playerId , CheerModel model , String sessionId , final AsyncResponse delegate)
    {

        ArrayList<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("interactionSessionId", ApplicationGlobals.getInteractionSessionId()));
        ServerRequest sh = new ServerRequest();

        // Debug dump of the identifiers that make up the request, logged at verbose level.
        String extractedData = "sessionid: " + sessionId + "\n" +
                "playerid: " + playerId + "\n" +
                "interactionsession: " + ApplicationGlobals.getInteractionSessionId()
                ;
        Log.v("hello", extractedData);

        sh.getAsyncJSON(ApplicationGlobals.ServerRoot +"sessions/" + sessionId+ "/"+playerId +"/cheers", params, "POST", new AsyncResponse() {
            @Override
            public void processFinish(Object output) {

                ServerResponse response = (ServerResponse) output;


                if (response.getJsonResponse() != null) {
                    try {


                        String cheerId = response.getJsonResponse().getString("cheerId");

                        boolean ok = response.getJsonResponse().getBoolean("ok");

                        delegate.processFinish(new Pair<>(ok , cheerId));
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        delegate.processFinish(new Pair<>(false , ""));
                    }
                }
                else
                {
                    // The exception is thrown and caught at once only to print a stack trace; the
                    // caller learns of the failure through the (false, "") pair below.
                    try{
                        throw new Exception("Internal Server Error");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    delegate.processFinish(new Pair<>(false , ""));
                }

            }
        });



    }


    /**
     * Removes a cheer for a player through AndroidNetworking rather than ServerRequest, so the
     * auth cookie and form content type are set by hand. The player id travels as a body
     * parameter, not in the path. The delegate always receives a Boolean: the reply's "ok" value,
     * or false on a network error or a missing "ok".
     */
    public static void deleteCheerAsync(String playerId , String sessionId , final AsyncResponse delegate)
    {
        Log.d(TAG, "deleteCheerAsync: " + playerId);
        AndroidNetworking.delete(ApplicationGlobals.ServerRoot +"sessions/" + sessionId+ "/cheers")
                .addHeaders("Cookie", "user_auth=" + ApplicationGlobals.getMe().getId())
                .addHeaders("Content-Type", "application/x-www-form-urlencoded")
                .addBodyParameter("interactionSessionId",  ApplicationGlobals.getInteractionSessionId())
                .addBodyParameter("playerId",  playerId)

                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            delegate.processFinish(response.getBoolean("ok"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            delegate.processFinish(false);
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        Log.d(TAG, "onError: " + anError.getErrorBody());
                        Log.d(TAG, "onError: " + anError.getErrorCode());
                        delegate.processFinish(false);
                    }
                });



    }

    /**
     * Fetches one page of a session's comments and returns them in reverse of the server's order;
     * for a reply of [c1, c2, c3] the list returned is [c3, c2, c1]. The list is empty on a null
     * body. If an entry fails to parse, the comments parsed before it are still returned.
     */
    public static ArrayList<CommentModel> getComments(String sessionID , Integer page ) {
        ArrayList<CommentModel> comments = new ArrayList<>();
        ArrayList<NameValuePair> params = new ArrayList<>();


        Log.d(TAG, "getComments: " + page);
        params.add(new BasicNameValuePair("pageNo", Integer.toString(page)));
        ServerRequest sh = new ServerRequest();
        ServerResponse response = sh.getJSON(ApplicationGlobals.ServerRoot + "sessions/" + sessionID + "/comments", params, "GET");

        if (response.getJsonResponse() != null) {
            try {

                JSONArray commentsJson = response.getJsonResponse().getJSONArray("Array");

                for (int i = 0; i < commentsJson.length(); i++) {

                    JSONObject commentInfo = commentsJson.getJSONObject(i);

                    JSONObject owner = commentInfo.getJSONObject("userInfo");

                    UserModel commentOwner = new UserModel(owner.getString("userId"),
                            owner.getString("userName"), owner.getString("imageUrl"));

                    // Each comment carries its own date, parsed from the ISO "date" field, plus
                    // the response date, which records when this copy was fetched.
                    CommentModel commentModel = new CommentModel(commentInfo.getString("commentsId"),
                            commentOwner, Utitlity.DateFromISOString( commentInfo.getString("date")),
                            commentInfo.getString("commentBody"), response.getDate());

                    comments.add(commentModel);


                }

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        else
        {
            try{
                throw new Exception("Internal Server Error");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Reversal runs on every path, including the empty and partially parsed lists.
        Collections.reverse(comments);
        return comments;

    }

    /**
     * Fetches a single comment and returns it, or null when the body is null or a required field
     * is missing.
     */
    public static CommentModel getCommentByCommentId(String sessionID , String commentID)
    {
        ArrayList<NameValuePair> params = new ArrayList<>();


        ServerRequest sh = new ServerRequest();
        ServerResponse response = sh.getJSON(ApplicationGlobals.ServerRoot + "sessions/" + sessionID+"/comments/"+ commentID, params, "GET");


        if (response.getJsonResponse() != null) {
            try {

                JSONObject commentInfo = response.getJsonResponse();

                JSONObject owner = commentInfo.getJSONObject("userInfo");

                UserModel commentOwner = new UserModel(owner.getString("userId"),
                        owner.getString("userName"), owner.getString("imageUrl"));

                // The comment date is set to the local current time rather than read from the
                // body; only the fetch date comes from the response.
                CommentModel commentModel = new CommentModel(commentInfo.getString("commentsId"),
                        commentOwner, new Date(), commentInfo.getString("commentBody"), response.getDate());


                return commentModel;

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        else
        {
            try{
                throw new Exception("Internal Server Error");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return null ;


    }

    /**
     * Posts the comment's text under the current interaction session and reports a Boolean to the
     * delegate. On a parseable reply the passed comment is changed in place: it gets the server's
     * commentId and the signed-in user as owner, even when "ok" is then false.
     */
    public static void postCommentAsync(final CommentModel comment, String sessionId, final AsyncResponse delgate)
    {
        ArrayList<NameValuePair> params = new ArrayList<>();


        params.add(new BasicNameValuePair("commentBody", comment.getCommentText() ));
        params.add(new BasicNameValuePair("interactionSessionId", ApplicationGlobals.getInteractionSessionId() ));


        ServerRequest sh = new ServerRequest();
        sh.getAsyncJSON(ApplicationGlobals.ServerRoot + "sessions/" + sessionId+"/comments", params, "POST", new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                ServerResponse response = (ServerResponse) output;

                if( response.getJsonResponse() != null)
                {
                    try{



                        // If "commentId" is missing, the exception is raised here, before the
                        // owner is set, and the delegate gets false.
                        comment.setCommentId(response.getJsonResponse().getString("commentId"));
                        comment.setCommentOwnerInfo(ApplicationGlobals.getMe());

                        if(response.getJsonResponse().getBoolean("ok")){
                            delgate.processFinish(true);
                        }
                        else{
                            delgate.processFinish(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        delgate.processFinish(false);

                    }

                }
                else
                    delgate.processFinish(false);
            }
        });



    }


    /**
     * Fetches a session's comments, optionally only those newer than maxRecievedCommentDate. The
     * delegate is always called with a Pair of the session id and the reversed list. Pairing the
     * id with the list lets a caller that requests several sessions tell which one a result
     * belongs to.
     */
    public static void getCommentsAsync(final String sessionID, String maxRecievedCommentDate, final AsyncResponse delegate ) {
        final ArrayList<CommentModel> comments = new ArrayList<>();
        ArrayList<NameValuePair> params = new ArrayList<>();



        // A null date sends no filter parameter at all.
        if(maxRecievedCommentDate != null)
            params.add(new BasicNameValuePair("maxRecievedCommentDate", maxRecievedCommentDate));


        ServerRequest sh = new ServerRequest();
        sh.getAsyncJSON(ApplicationGlobals.ServerRoot + "sessions/" + sessionID+"/comments", params, "GET", new AsyncResponse() {
            @Override
            public void processFinish(Object output) {

                ServerResponse response = (ServerResponse) output;


                if (response.getJsonResponse() != null) {
                    try {

                        JSONArray commentsJson = response.getJsonResponse().getJSONArray("Array");

                        for (int i = 0; i < commentsJson.length(); i++) {

                            JSONObject commentInfo = commentsJson.getJSONObject(i);

                            JSONObject owner = commentInfo.getJSONObject("userInfo");

                            UserModel commentOwner = new UserModel(owner.getString("userId"),
                                    owner.getString("userName"), owner.getString("imageUrl"));

                            CommentModel commentModel = new CommentModel(commentInfo.getString("commentsId"),
                                    commentOwner, Utitlity.DateFromISOString( commentInfo.getString("date")),
                                    commentInfo.getString("commentBody"), response.getDate());

                            comments.add(commentModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    try{
                        throw new Exception("Internal Server Error");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Same reversal as getComments; an empty or partial list is still delivered.
                Collections.reverse(comments);

                delegate.processFinish(new Pair<>(sessionID , comments));
            }
        });


    }

    /**
     * Loads game sessions between minDate and maxDate, from "sessions/my" when allSessions is
     * false and from "sessions" otherwise. The delegate is always called with the resulting list,
     * which is empty on a null body.
     */
    public static void getSessions(Date minDate, Date maxDate , boolean allSessions, final AsyncResponse delegate){
        ArrayList<SessionModel> sessions = new ArrayList<>();
        ArrayList<NameValuePair> params = new ArrayList<>();
        // Read from the list just created, so it is 0 and the loop below starts at the first
        // element.
        final int allServerSessionsSize = sessions.size();

        Log.d(TAG, "minDate " + Utitlity.Date2ISOStirng(minDate));
        Log.d(TAG, "maxDate " + Utitlity.Date2ISOStirng(maxDate));
        // Both bounds are sent as ISO strings built by Utitlity.Date2ISOStirng.
        params.add(new BasicNameValuePair("minDate", Utitlity.Date2ISOStirng(minDate)));
        params.add(new BasicNameValuePair("maxDate", Utitlity.Date2ISOStirng(maxDate)));

        Log.d(TAG, "getSessions: allSessions " + allSessions);
        ServerRequest sr = new ServerRequest();
        String url = !allSessions ? ApplicationGlobals.ServerRoot + "sessions/my" : ApplicationGlobals.ServerRoot + "sessions";
        sr.getAsyncJSON(url,params, "GET", new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                ServerResponse response = (ServerResponse) output;

                if( response.getJsonResponse() != null) {
                    try {
                        JSONArray sessionsJson = response.getJsonResponse().getJSONArray("Array");
                        // A session whose JSON lacks a required field makes getSessionModel throw,
                        // which ends the loop; sessions already added are still delivered.
                        for (int i = Math.max(allServerSessionsSize, 0); i < sessionsJson.length(); i++) {
                            SessionModel session = SessionOperations.getSessionModel(sessionsJson.getJSONObject(i), response.getDate());
                            sessions.add(session);
                            Log.d(TAG, "processFinish: getDate " + response.getDate());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    try {
                        Log.d(TAG, "processFinish: ERROR ");
                        throw new Exception("Internal Server Error");
                    } catch (Exception e) {
                        Log.d(TAG, "processFinish: some error " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                delegate.processFinish(sessions);
            }

        });
    }


    /**
     * Fetches one session and hands its SessionModel to the delegate. The delegate is called only
     * on success: with a null body or a session that fails to parse, it is not called at all.
     */
    public static void getSessionBySessionID(String sessionID, final AsyncResponse delegate ){

        ArrayList<NameValuePair> params = new ArrayList<>();

        ServerRequest sh = new ServerRequest();
        sh.getAsyncJSON(ApplicationGlobals.ServerRoot + "sessions/" + sessionID, params, "GET", new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                ServerResponse  response = (ServerResponse)output;

                Log.e("ServerResponse", response.toString());
                if( response.getJsonResponse() != null)
                {

                    try {


                        SessionModel session = getSessionModel(response.getJsonResponse(), response.getDate());
                        delegate.processFinish(session);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                else
                {
                    try{

                        throw new Exception("Internal Server Error");


                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * Opens an interaction session for this device by posting its hardware id, with the name and
     * operating system fields sent as empty strings. On success the returned id is saved in
     * ApplicationGlobals, where the cheer, delete-cheer and comment-posting calls and
     * endInteractionSessionOperation read it, and the delegate gets true.
     */
    public static void startInteractionSessionOperation( final AsyncResponse delegate){


        ArrayList<NameValuePair> params = new ArrayList<>();
        ServerRequest sh = new ServerRequest();

        Log.d(TAG, "startInteractionSessionOperation: " + ApplicationGlobals.getHardwareID() );

        params.add(new BasicNameValuePair("hardwareId", ApplicationGlobals.getHardwareID()));
        params.add(new BasicNameValuePair("hardwareName", ""));
        params.add(new BasicNameValuePair("operatingSystemName", ""));
        params.add(new BasicNameValuePair("operatingSystemVersion", ""));


        sh.getAsyncJSON(ApplicationGlobals.ServerRoot + "interactionSessions/" , params, "POST", new AsyncResponse() {
            @Override
            public void processFinish(Object output) {

                ServerResponse response = (ServerResponse) output;

                if( response.getJsonResponse() != null)
                {

                    try {

                        JSONObject intractionObject = response.getJsonResponse();
                        Log.d(TAG, "processFinish: " + intractionObject.getString("interactionSessionId"));
                        // The id is stored before the delegate runs, so code reacting to true
                        // already sees it. If "interactionSessionId" is missing, the delegate is
                        // not called.
                        ApplicationGlobals.setInteractionSessionId(intractionObject.getString("interactionSessionId"));
                        delegate.processFinish(true);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                else
                    delegate.processFinish(false);
            }
        });



    }

    /**
     * Builds a SessionModel from one session JSON object; both getSessions and
     * getSessionBySessionID use it. The players array and the fields sessionId, gameId, gameName,
     * gameIconUrl, startDate, lastMoveDate, commentCount, nextPlayer and movementCount are
     * required, and a missing one throws. The exception is logged and rethrown so each caller
     * decides how to handle a bad session.
     */
    static SessionModel getSessionModel(JSONObject obj, Date date) throws JSONException {

        try {
            SessionModel session;
            JSONArray players = obj.getJSONArray("players");
            ArrayList<PlayerModel> playerList = new ArrayList<>();

            for (int p = 0; p < players.length(); p++) {


                // Reading "currentUserCheerStatus" here also fails fast when a player lacks it,
                // before the player model is built.
                Log.d(TAG, "getSessionModel: " + "currentUserCheerStatus" + players.getJSONObject(p).getBoolean("currentUserCheerStatus"));

                PlayerModel player = new PlayerModel(
                        players.getJSONObject(p).getString("id"),
                        players.getJSONObject(p).getString("name"),
                        players.getJSONObject(p).getString("imageUrl"),
                        players.getJSONObject(p).getString("role"),
                        players.getJSONObject(p).getInt("cheersCount"),
                        players.getJSONObject(p).getBoolean("currentUserCheerStatus")
                );
                playerList.add(player);
            }
            session = new SessionModel(obj.getString("sessionId"),
                    obj.getString("gameId"),obj.getString("gameName"),obj.getString("gameIconUrl"),
                    playerList,
                    obj.getString("startDate"),obj.getString("lastMoveDate"),  obj.getInt("commentCount"), obj.getInt("nextPlayer"));

            // The remaining fields are optional. description sets a game status only when present,
            // and viewer and audience counts are stored as strings, defaulting to "0" when absent.
            if(obj.has("description"))
                session.setGameStatus(new GameStatusModel(obj.getString("description")));

            if(obj.has("viewerCount"))
                session.setViewerCount(Integer.toString(obj.getInt("viewerCount")));
            else
                session.setViewerCount("0");

            if(obj.has("audienceCount"))
                session.setAudienceCount(Integer.toString(obj.getInt("audienceCount")));
            else
                session.setAudienceCount("0");

            // Both the total and the current movement count start from the same server value.
            session.setMovementCount(obj.getInt("movementCount"));
            session.setCurrentMovementCount(obj.getInt("movementCount"));
            // The response date is kept as the fetch time of this session.
            session.setSessionFetchDate(date);

            return session;
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
    }



    /**
     * Closes the interaction session stored in ApplicationGlobals. With no stored id it reports
     * true immediately, without a request. Otherwise any non-null body counts as success, and a
     * null body reports false.
     */
    public static void endInteractionSessionOperation( final AsyncResponse delegate){

        if( ApplicationGlobals.getInteractionSessionId() == null)
        {
            delegate.processFinish(true);
            return ;
        }
        ArrayList<NameValuePair> params = new ArrayList<>();
        ServerRequest sh = new ServerRequest();


        sh.getAsyncJSON(ApplicationGlobals.ServerRoot + "interactionSessions/"
                + ApplicationGlobals.getInteractionSessionId(), params, "POST", new AsyncResponse() {
            @Override
            public void processFinish(Object output) {

                ServerResponse response = (ServerResponse) output;

                if( response.getJsonResponse() != null)
                {
                    delegate.processFinish(true);

                }
                else
                    delegate.processFinish(false);
            }
        });


    }

}
