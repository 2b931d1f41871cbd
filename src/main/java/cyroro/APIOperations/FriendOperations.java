/*
 * Wraps the server's friend endpoints. Four action methods POST an empty body to a URL built from
 * the user's id and report the server's "ok" flag to the delegate. They report false on a non-JSON
 * reply or an unreadable flag. Four list methods share getFriendList, which GETs one page and
 * hands the delegate a list of users, choosing the model class from a friendType code. Results
 * reach the caller through the delegate that was passed in.
 */
package cyroro.APIOperations;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyroro.Model.SuggestedFriendModel;
import cyroro.Model.UserModel;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.ServerRequest;
import cyroro.cyroro.ServerResponse;

public class FriendOperations {

    /**
     * The user id is the only input. For id 42 the URL is ServerRoot + "friend/42/add", and no
     * parameters are sent.
     */
    public static void AddFriend(final UserModel user, final AsyncResponse delegate){

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        ServerRequest serverRequest = new ServerRequest();
        serverRequest.getAsyncJSON(ApplicationGlobals.ServerRoot+"friend/"+user.getId()+"/add", nameValuePairs, "POST",new AsyncResponse(){
            @Override
            public void processFinish(Object output) {
                ServerResponse response= (ServerResponse) output;
                // The status code is not checked here, unlike AnalyticsOperation. Any reply whose
                // JSON has ok true counts as success, and a null JSON response gives false.
                if (response.getJsonResponse() != null)
                {
                    try {
                        // getBoolean throws JSONException when "ok" is missing or is neither a
                        // boolean nor the text true/false. The catch below turns that into false.
                        delegate.processFinish(response.getJsonResponse().getBoolean("ok"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        delegate.processFinish(false);
                    }
                }
                else {
                    delegate.processFinish(false);
                }
            }
        });

    }
    public static boolean CancelFriendRequest(final UserModel user, final AsyncResponse delegate){

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        ServerRequest serverRequest = new ServerRequest();
        serverRequest.getAsyncJSON(ApplicationGlobals.ServerRoot+"friend/"+user.getId()+"/cancel", nameValuePairs, "POST",new AsyncResponse(){
            @Override
            public void processFinish(Object output) {
                ServerResponse response= (ServerResponse) output;
                if (response.getJsonResponse() != null)
                {
                    try {
                        delegate.processFinish(response.getJsonResponse().getBoolean("ok"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        delegate.processFinish(false);
                    }
                }
                else {
                    delegate.processFinish(false);
                }
            }
        });
        return false;
    }
    /**
     * Posts to friend/{id}/unfriend and handles the result the same way as AddFriend.
     */
    public static void UnFriend(final UserModel user, final AsyncResponse delegate){

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        ServerRequest serverRequest = new ServerRequest();
        serverRequest.getAsyncJSON(ApplicationGlobals.ServerRoot+"friend/"+user.getId()+"/unfriend", nameValuePairs, "POST",new AsyncResponse(){
            @Override
            public void processFinish(Object output) {
                ServerResponse response= (ServerResponse) output;
                if (response.getJsonResponse() != null)
                {
                    try {
                        delegate.processFinish(response.getJsonResponse().getBoolean("ok"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        delegate.processFinish(false);
                    }
                }
                else {
                    delegate.processFinish(false);
                }
            }
        });

    }
    /**
     * action is placed as-is after the id as the last path segment, so id 42 and action "reject"
     * give friend/42/reject. It is not URL-encoded here.
     */
    public static boolean AcceptOrRejectFriend(final UserModel user,String action, final AsyncResponse delegate){

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        ServerRequest serverRequest = new ServerRequest();
        serverRequest.getAsyncJSON(ApplicationGlobals.ServerRoot+"friend/"+user.getId()+"/"+action, nameValuePairs, "POST",new AsyncResponse(){
            @Override
            public void processFinish(Object output) {
                ServerResponse response= (ServerResponse) output;
                if (response.getJsonResponse() != null)
                {
                    try {
                        delegate.processFinish(response.getJsonResponse().getBoolean("ok"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        delegate.processFinish(false);
                    }
                }
                else {
                    delegate.processFinish(false);
                }
            }
        });
        return false;
    }

    /**
     * friendType 0 here and 2 below both build plain UserModel objects. Only 1 selects
     * SuggestedFriendModel in getFriendList.
     */
    public static void getPendingFriend(int pageNo,AsyncResponse delegate){
        getFriendList(ApplicationGlobals.ServerRoot+"friends/pendingFriends",pageNo,0,delegate);

    }
    public static void getSuggestedFriend(int pageNo,AsyncResponse delegate){
        getFriendList(ApplicationGlobals.ServerRoot+"friends/suggestedFriends",pageNo,1,delegate);
    }
    public static void getWitbeeFriend(int pageNo,AsyncResponse delegate){
        getFriendList(ApplicationGlobals.ServerRoot+"friends/witbeeFriends",pageNo,2,delegate);

    }
    /**
     * gameId becomes a path segment, so gameId "g1" gives Games/g1/playableUsers. Code 2 makes the
     * entries plain UserModel objects.
     */
    public static void getGamePlayableUsers(String gameId,int pageNo,AsyncResponse delegate){
        getFriendList(ApplicationGlobals.ServerRoot+"Games/"+gameId+"/playableUsers",pageNo,2,delegate);

    }
    /**
     * Fetches one page and hands the delegate a list of users. On a non-JSON body or any
     * JSONException, the delegate gets an empty list.
     */
    private static void getFriendList(String url,int pageNo,final int friendType, final AsyncResponse delegate){
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The page number is the only parameter and is sent as text, so page 3 becomes "3".
        nameValuePairs.add(new BasicNameValuePair("pageNo",Integer.toString(pageNo)));
        ServerRequest serverRequest = new ServerRequest();
        serverRequest.getAsyncJSON(url, nameValuePairs, "GET",new AsyncResponse(){
            @Override
            public void processFinish(Object output) {
                ArrayList<UserModel> friends=new ArrayList<>();
                ServerResponse response= (ServerResponse) output;
                if (response.getJsonResponse() != null)
                {
                    try {
                        // A failure at any item discards the items already read. With five entries
                        // and a bad third one, the delegate gets an empty list, not two users.
                        JSONArray friendsJson = response.getJsonResponse().getJSONArray("Array");
                        for (int i=0;i<friendsJson.length();i++){
                            JSONObject item=friendsJson.getJSONObject(i);
                            UserModel user;
                            // SuggestedFriendModel is assignable to UserModel, so the list has the
                            // same element type for every caller whatever the code.
                            if(friendType == 1){
                                user = new SuggestedFriendModel(item.getString("userId"), item.getString("name"), item.getString("imageUrl") );

                            }else{
                                user = new UserModel(item.getString("userId"), item.getString("name"), item.getString("imageUrl") );
                            }
                            // status is read for every entry as well, so one entry without it
                            // fails the whole page.
                            user.setStatus(item.getString("status"));

                            friends.add(user);
                        }

                        // The list is handed over even when empty, so an empty page and a failed
                        // page look the same to the delegate.
                        delegate.processFinish(friends);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        delegate.processFinish(new ArrayList<UserModel>());
                    }
                }
                else {
                    // The exception is caught immediately, only to log a stack trace. Nothing
                    // propagates, and the delegate gets the empty list.
                    try {
                        throw new Exception("Internal Server Error");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    delegate.processFinish(friends);
                }
            }
        });



    }

}
