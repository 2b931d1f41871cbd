/*
 * Receives Firebase Cloud Messaging messages, logs the sender and the payload, and turns the data
 * payload into system notifications. Each message first gets a new SystemNotificationManager, and
 * then sendNotification uses it. sendNotification wraps the data map in a JSONObject and picks one
 * branch by key. A "newNotificationCount" key sends the payload through NotificationOperations.
 * Otherwise an "Invitations" key sends it through InvitationOperations. Each resulting model is
 * then shown through the manager. sendNotification_test builds one fixed notification that opens
 * HomeActivity.
 */
package cyroro.FCM;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import cyroro.APIOperations.InvitationOperations;
import cyroro.APIOperations.NotificationOperations;
import cyroro.Activity.HomeActivity;
import cyroro.Model.InvitationModel;
import cyroro.Model.NotificationModel;
import cyroro.cyroro.R;
import cyroro.cyroro.SystemNotificationManager;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Assigned in onMessageReceived just before sendNotification runs. sendNotification
     * dereferences it, so that order must be kept.
     */
    private SystemNotificationManager systemNotificationManager;
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        Log.e(TAG, "From: " + remoteMessage.getData());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        systemNotificationManager = new SystemNotificationManager(this);
        sendNotification(remoteMessage.getData());
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification_test(String messageBody) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once. FLAG_ACTIVITY_CLEAR_TOP reuses an
        // existing HomeActivity by clearing the activities above it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0                                                                                                         /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.accepted_icon)
                .setContentTitle("FCM Message")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // With the fixed id 0, each call replaces the notification from the call before instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void sendNotification(Map<String, String> messageData) {
        // The "newNotificationCount" check runs first. A payload with both keys therefore shows
        // only notifications, and a payload with neither key shows nothing.
        JSONObject notificaiton = new JSONObject(messageData);
        if (notificaiton.has("newNotificationCount")) {
            // Only the list half of the returned pair is used here, and the Integer is ignored.
            // Items are shown in list order.
            Pair<ArrayList<NotificationModel>, Integer> responseModel = NotificationOperations.getNotificationModel(notificaiton);
            int i = 0;
            while (i < responseModel.first.size()) {
                systemNotificationManager.showNotification(responseModel.first.get(i), true);
                i++;
            }
        } else if (notificaiton.has("Invitations")) {
            Pair<ArrayList<InvitationModel>, Integer> responseModel = InvitationOperations.getInvitationModel(notificaiton);
            int j = 0;
            while (j < responseModel.first.size()) {
                systemNotificationManager.showInvitation(responseModel.first.get(j), true);
                j++;
            }
        }
    }
}
