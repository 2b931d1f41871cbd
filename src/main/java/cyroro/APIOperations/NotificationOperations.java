/*
 * Fetches user notifications and the outstanding-notification count from the server
 * asynchronously, and turns the JSON replies into NotificationModel objects. Each async method
 * builds its query parameters, calls ServerRequest.getAsyncJSON, and parses the ServerResponse in
 * a callback. The callback then hands the result to the caller's AsyncResponse as a plain Object:
 * a Pair of list and count, or an Integer, which callers must cast. getNotificationModel does the
 * same parsing synchronously for a JSON object already in hand. getString and getBoolean are
 * lookup helpers that fall back to "" and false.
 */
package cyroro.APIOperations;

import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyroro.Model.NotificationModel;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.ServerRequest;
import cyroro.cyroro.ServerResponse;
import cyroro.cyroro.Utitlity;

public class NotificationOperations {

    private static final String TAG = "NotificationOperations";

    /**
     * Delegate receives a Pair<ArrayList<NotificationModel>, Integer> of parsed notifications and
     * the server's new-notification count. Either date may be null, which leaves that bound out of
     * the query; non-null dates are sent as ISO strings produced by Utitlity.Date2ISOStirng.
     */
    public static void getNotifiactions(Date minDate, Date maxDate, final AsyncResponse delegate) {

        // Created before the request and declared final so the anonymous callback can fill it;
        // this same list instance is what the delegate receives.
        final ArrayList<NotificationModel> notifications = new ArrayList<>();

        ArrayList<NameValuePair> params = new ArrayList<>();

        if (minDate != null) {
            Log.e("MinDate", Utitlity.Date2ISOStirng(minDate));
            params.add(new BasicNameValuePair("minDate", Utitlity.Date2ISOStirng(minDate)));
        }
        if (maxDate != null) {
            params.add(new BasicNameValuePair("maxDate", Utitlity.Date2ISOStirng(maxDate)));
        }

        new ServerRequest().getAsyncJSON(ApplicationGlobals.ServerRoot + "notifications", params, "GET", new AsyncResponse() {
            @Override
            public void processFinish(Object responseObject) {
                ServerResponse output = (ServerResponse) responseObject;
                // Starts at 0 so that a null body or a parse failure still yields a usable count
                // instead of null.
                Integer newNotificationCount = 0;
                if (output.getJsonResponse() != null) {
                    try {
                        // The count is read before the array, so a reply with
                        // "newNotificationCount": 3 but no "notifications" array gives Pair(empty
                        // list, 3). A failure partway through the loop leaves the items already
                        // added in the list, so the delegate can receive a partial list.
                        newNotificationCount = output.getJsonResponse().getInt("newNotificationCount");
                        JSONArray newNotifications = output.getJsonResponse().getJSONArray("notifications");

                        for (int i = 0; i < newNotifications.length(); i++) {
                            JSONObject notificationData = newNotifications.getJSONObject(i);

                            // "type" is optional and defaults to "", but "text" below is read with
                            // getString, so an entry without text throws and ends the loop at that
                            // entry.
                            String type = "";
                            if (newNotifications.getJSONObject(i).has("type")) {
                                type = newNotifications.getJSONObject(i).getString("type");
                            }

                            // The last argument, output.getDate(), comes from the response rather
                            // than the entry, so every notification in one batch gets the same
                            // value.
                            NotificationModel n = new NotificationModel(newNotifications.getJSONObject(i).getString("text"),
                                    notificationData.optString("url"),
                                    notificationData.optString("notifiedObjectImageUrl"),
                                    notificationData.optString("notifiedObjectName"),
                                    notificationData.optString("notifiedObjectId"),
                                    Utitlity.DateFromISOString(notificationData.optString("date")),
                                    notificationData.optBoolean("isRead"),
                                    notificationData.optString("groupId"),
                                    notificationData.optString("sessionId"),
                                    notificationData.optString("notificationId"),
                                    notificationData.optString("imageUrl"),
                                    notificationData.optString("associatedUserName"),
                                    notificationData.optString("associatedUserId"),
                                    type,
                                    output.getDate());

                            notifications.add(n);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null JSON body only prints a stack trace; execution continues so the
                    // delegate is still called with an empty list and 0.
                    try {
                        throw new Exception("Internal Server Error");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reached after either branch, so the caller is notified even when parsing failed.
                delegate.processFinish(new Pair<>(notifications, newNotificationCount));
            }
        });

    }


    /**
     * Delegate receives an Integer read from "totalOutstandingNotificationCount". It is 0 when the
     * body is null or the key is missing or not numeric.
     */
    public static void getOutstandingNotifiactionCount(final AsyncResponse delegate) {

        ArrayList<NameValuePair> params = new ArrayList<>();

        new ServerRequest().getAsyncJSON(ApplicationGlobals.ServerRoot + "notifications/outstandingNotificationCount", params, "GET", new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                ServerResponse response = (ServerResponse) output;

                Integer newNotificationCount = 0;
                if (response.getJsonResponse() != null) {
                    try {
                        newNotificationCount = response.getJsonResponse().getInt("totalOutstandingNotificationCount");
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

                delegate.processFinish(newNotificationCount);
            }
        });

    }

    /**
     * Synchronous counterpart of getNotifiactions for a response already parsed into JSON. Here
     * "newNotifications" must be a string holding JSON array text, which is parsed a second time.
     * The shared date comes from "ServerDateTime". Unlike getNotifiactions, any JSONException
     * discards the partial results and returns an empty list with count 0.
     */
    public static Pair<ArrayList<NotificationModel>, Integer> getNotificationModel(JSONObject responseJSON) {

        Integer newNotificationCount = 0;
        if (responseJSON != null) {
            try {
                ArrayList<NotificationModel> notificationModels = new ArrayList<>();
                Integer parsedNotificationCount = responseJSON.getInt("newNotificationCount");
                String newNotificationsStr = responseJSON.getString("newNotifications");
                JSONArray newNotifications = new JSONArray(newNotificationsStr);

                // Getting server date time
                Date startTime = Utitlity.DateFromISOString(responseJSON.getString("ServerDateTime"));

                for (int i = 0; i < newNotifications.length(); i++) {
                    JSONObject notificationData = newNotifications.getJSONObject(i);
                    String text = newNotifications.getJSONObject(i).getString("text");
                    String url = notificationData.optString("url");
                    String notifiedObjectPicture = notificationData.optString("notifiedObjectImageUrl");
                    String notifiedObjectName = notificationData.optString("notifiedObjectName");
                    String notifiedObjectId = notificationData.optString("notifiedObjectId");
                    // The date is read with getString, so an entry without "date" aborts the whole
                    // parse; getNotifiactions uses optString for the same field.
                    Date date = Utitlity.DateFromISOString(notificationData.getString("date"));
                    Boolean isRead = notificationData.optBoolean("isRead");
                    String groupId = notificationData.optString("groupId");
                    String sessionId = notificationData.optString("sessionId");
                    String notificationId = notificationData.optString("notificationId");
                    String imageUrl = notificationData.optString("imageUrl");
                    String associatedUserName = notificationData.optString("associatedUserName");
                    String associatedUserId = notificationData.optString("associatedUserId");
                    String notificationType = notificationData.optString("type");

                    NotificationModel n = new NotificationModel(text, url, notifiedObjectPicture, notifiedObjectName,
                                                                notifiedObjectId, date, isRead, groupId, sessionId, notificationId,
                                                                imageUrl, associatedUserName, associatedUserId, notificationType,
                                                                startTime);

                    notificationModels.add(n);
                }

                // Returned only when every entry parsed; the count comes from the response, not
                // from the list size.
                return new Pair<>(notificationModels, parsedNotificationCount);

            } catch (JSONException e) {
                Log.d("NotificationOperation", e.getMessage());
            }
        }

        // Reached when responseJSON is null or any required field failed to parse.
        return new Pair<>(new ArrayList<NotificationModel>(), newNotificationCount);
    }


    /**
     * Returns the value as a string when the key is present, and "" when it is absent or cannot be
     * read. The object must be non-null, because has is called on it outside any null check.
     */
    public static String getString(JSONObject object, String key) {
        try
        {
            if(object.has(key))
            {
                return object.getString(key);
            }
            else
            {
                return "";
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Returns false when the key is absent or its value cannot be read as a boolean; org.json also
     * accepts the strings "true" and "false" here.
     */
    public static boolean getBoolean(JSONObject object, String key) {
        try
        {
            if(object.has(key))
            {
                return object.getBoolean(key);
            }
            else
            {
                return false;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
