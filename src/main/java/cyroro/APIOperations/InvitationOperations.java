/*
 * Talks to the invitations endpoints and turns their JSON into InvitationModel objects.
 * getInvitations GETs a filtered list and hands the delegate a Pair of the invitations and the
 * server's outstanding count. getOutstandingInvitationCount fetches just that count.
 * getInvitationModel parses the same item records from a JSON object supplied by the caller, whose
 * outer keys are named differently, and returns its Pair directly instead of through a delegate.
 * inviteFriend POSTs a game invitation and reports an InvitationResult holding the ok flag and any
 * session id.
 */
package cyroro.APIOperations;

import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyroro.Model.GameModel;
import cyroro.Model.InvitationModel;
import cyroro.Model.UserModel;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.InvitationResult;
import cyroro.cyroro.ServerRequest;
import cyroro.cyroro.ServerResponse;
import cyroro.cyroro.Utitlity;

public class InvitationOperations {
    private static final String TAG = "InvitationOperations";

    public static void getInvitations(String minReceivedInvitationDate,String maxReceivedInvitationDate, final AsyncResponse delegate) {

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Each date bound is sent only when it is non-null and non-empty, so null or "" for both
        // sends no parameters at all.
        if (maxReceivedInvitationDate != null && !maxReceivedInvitationDate.isEmpty()) {
            nameValuePairs.add(new BasicNameValuePair("maxReceivedInvitationDate", maxReceivedInvitationDate));

        }
        if (minReceivedInvitationDate != null && !minReceivedInvitationDate.isEmpty()) {
            nameValuePairs.add(new BasicNameValuePair("minReceivedInvitationDate", minReceivedInvitationDate));

        }
        ServerRequest serverRequest = new ServerRequest();
        serverRequest.getAsyncJSON(ApplicationGlobals.ServerRoot + "invitations", nameValuePairs, "GET", new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                ArrayList<InvitationModel> invitations = new ArrayList<>();
                ServerResponse response = (ServerResponse) output;
                // result stays null unless every invitation parses. On a non-JSON reply or any
                // missing field, the delegate receives null, not an empty Pair.
                Pair<ArrayList<InvitationModel>,Integer> result=null;
                if (response.getJsonResponse() != null) {
                    try {
                        JSONArray invitationsJson = response.getJsonResponse().getJSONArray("invitations");
                        // The count is read before the loop. It comes from the reply as sent and
                        // is not derived from the length of the array.
                        int outstandingInvitationCount = response.getJsonResponse().getInt("totalOutstandingInvitationsCount");
                        for (int i = 0; i < invitationsJson.length(); i++) {
                            JSONObject item=invitationsJson.getJSONObject(i);
                            // All eight item keys are required, and inviteDate is converted by
                            // Utitlity.DateFromISOString.
                            InvitationModel invitation = new InvitationModel(item.getString("invitationId"), item.getString("senderId"), item.getString("senderName"), item.getString("gameId"), item.getString("gameName"), item.getString("gameImageUrl"), item.getString("senderImageUrl"), Utitlity.DateFromISOString(item.getString("inviteDate")));
                            // Every invitation from one reply gets the same fetch date, taken from
                            // response.getDate().
                            invitation.setInviteFetchDate(response.getDate());
                            invitations.add(invitation);
                        }
                        result = new Pair<ArrayList<InvitationModel>,Integer>(invitations,outstandingInvitationCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        throw new Exception("Internal Server Error");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                delegate.processFinish(result);
            }
        });
    }
    public static void getOutstandingInvitationCount(final AsyncResponse delegate) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        ServerRequest serverRequest = new ServerRequest();
        Log.d(TAG, "getOutstandingInvitationCount: ");

        serverRequest.getAsyncJSON(ApplicationGlobals.ServerRoot + "invitations/outstandingInvitationCount", nameValuePairs, "GET", new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                ServerResponse response = (ServerResponse) output;
                // Starts at 0, so the delegate gets 0, not null, when the reply is not JSON or
                // lacks the count.
                Integer outstandingInvitationCount = 0;
                if (response.getJsonResponse() != null) {
                    try {
                        outstandingInvitationCount = response.getJsonResponse().getInt("totalOutstandingInvitationsCount");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        throw new Exception("Internal Server Error");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                delegate.processFinish(outstandingInvitationCount);
            }
        });

    }

    /**
     * Unlike getInvitations, a failure does not produce null: the Pair holds whatever was parsed
     * before it. If the second of three items lacks "senderName", the Pair holds the first
     * invitation and the count already read. If "Invitations" itself is missing, both stay at
     * their defaults, an empty list and 0.
     */
    public static Pair<ArrayList<InvitationModel>, Integer> getInvitationModel(JSONObject jObject) {
        ArrayList<InvitationModel> invitationModels=new ArrayList<InvitationModel>();
        Integer newInvitationCount=0;

        try {
            // The "Invitations" value is read as text and then parsed again as an array.
            JSONArray jsonArray=new JSONArray(jObject.getString("Invitations"));
            newInvitationCount=jObject.getInt("newInvitationCount");
            // A missing "ServerDateTime" throws here, before the loop, so the list stays empty
            // while the count is already set.
            Date serverDateTime=Utitlity.DateFromISOString(jObject.getString("ServerDateTime"));
            for(int i=0;i<jsonArray.length();i++){
                    Date date=Utitlity.DateFromISOString(jsonArray.getJSONObject(i).getString("inviteDate"));
                    InvitationModel invitationModel=new InvitationModel(
                            jsonArray.getJSONObject(i).getString("invitationId"),
                            jsonArray.getJSONObject(i).getString("senderId"),
                            jsonArray.getJSONObject(i).getString("senderName"),
                            jsonArray.getJSONObject(i).getString("gameId"),
                            jsonArray.getJSONObject(i).getString("gameName"),
                            jsonArray.getJSONObject(i).getString("gameImageUrl"),
                            jsonArray.getJSONObject(i).getString("senderImageUrl"),date
                            );
                    invitationModels.add(invitationModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new Pair<>(invitationModels, newInvitationCount);
    }
    /**
     * The loop below adds one "receiverList[]" pair per id in recieverIds, which here holds only
     * the friend's id.
     */
    public static void inviteFriend(final UserModel friend, GameModel gameModel, final AsyncResponse delgate){

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        ArrayList<String> recieverIds=new ArrayList<>();
        recieverIds.add(friend.getId());

        nameValuePairs.add(new BasicNameValuePair("gameId",gameModel.getGameId()));
        ServerRequest serverRequest = new ServerRequest();
        for(int i=0;i<recieverIds.size();i++) {
            nameValuePairs.add(new BasicNameValuePair("receiverList[]", recieverIds.get(i)));
        }
        serverRequest.getAsyncJSON(ApplicationGlobals.ServerRoot+"invitations", nameValuePairs, "POST",new AsyncResponse(){
            @Override
            public void processFinish(Object output) {
                ServerResponse response= (ServerResponse) output;
                if (response.getJsonResponse() != null)
                {
                    try {
                        // A missing "ok" throws before sessionId is read and yields
                        // InvitationResult("", false).
                        boolean ok=response.getJsonResponse().getBoolean("ok");
                        // sessionId defaults to "" when the reply has no such key, so
                        // InvitationResult is always built with a non-null string.
                        String sessionId="";
                        if(response.getJsonResponse().has("sessionId")) {
                            sessionId = response.getJsonResponse().getString("sessionId");

                        }
                        InvitationResult result=new InvitationResult(sessionId,ok);
                        delgate.processFinish(result);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        delgate.processFinish(new InvitationResult("",false));

                    }
                }
                else {
                    try {
                        throw new Exception("Internal Server Error");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This call sits inside the catch, which always runs because the exception
                        // is thrown just above, so a non-JSON reply still reaches the delegate.
                        delgate.processFinish(new InvitationResult("",false));
                    }

                }
            }
        });

    }
}
