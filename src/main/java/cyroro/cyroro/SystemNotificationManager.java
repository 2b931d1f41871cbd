/*
 * Turns server events into Android status-bar notifications and merges repeat events into one
 * entry that shows a count. showNotification first gets a title and an opponent id from
 * getNotificationTitle, which may wait for a session lookup. It then takes the text and id from
 * getNotificationText, the tap target from creatPendingIntent and createIntent, and the tag from
 * getNotificationTag. The tag names the group and the id holds the count: posting cancels the
 * entry under id minus one and posts under the new id, so each tag keeps one entry. showInvitation
 * follows the same cancel-then-post path for invitation models, with getNotificationCount
 * supplying the id.
 */
package cyroro.cyroro;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.util.Pair;

import cyroro.APIOperations.SessionOperations;
import cyroro.Activity.FriendsActivity;
import cyroro.Activity.GameViewActivity;
import cyroro.Activity.HomeActivity;
import cyroro.Activity.LoginActivity;
import cyroro.Activity.SuggestedFriendActivity;
import cyroro.Model.InvitationModel;
import cyroro.Model.NotificationModel;
import cyroro.Model.SessionModel;

/**
 * Holds only the context and the channel constants. All merging state lives in the system's list
 * of active notifications, so instances can be built freely.
 */
public class SystemNotificationManager {
    /**
     * The channel is created under this id, and the builders on API 26 and later name it through
     * setChannelId, so both uses must stay equal.
     */
    String NOTIFICATION_CHANNEL_ID = "WitbeeID";
    String NOTIFICATION_CHANNEL_NAME = "Witbee";
    /**
     * Every method reads system services, shared preferences or string resources through this
     * context.
     */
    Context mContext;

    public SystemNotificationManager(Context context) {
        this.mContext = context;
    }

    /**
     * set all data for current notification icon,title,text and pending intent and type. with this information we are going to show notification to the user.
     *
     * @param model notification model.
     */
    public void showNotification(final NotificationModel model, final boolean FCM) {
        // The rest runs inside the callback because for session events the title arrives only
        // after the session lookup returns. If getNotificationTitle has no branch for the type,
        // the callback never runs and nothing is posted.
        getNotificationTitle(model, new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                // first is the title. second is the opponent id for session events and empty for
                // other types, and it feeds both the text lookup and the tag.
                Pair<String, String> titleAndOpponentId = (Pair<String, String>) output;
                final String notificationTitle = titleAndOpponentId.first;
                int notificationIcon = getNotificationIcon(model);

                // second of this pair is both the id to post under and the merge count. It is 1
                // below API 23, where active notifications are not read.
                final Pair<String, Integer> textAndNotificationId = getNotificationText(model, titleAndOpponentId.second);

                // The model's notification id keys the PendingIntent, so each event keeps its own
                // extras.
                PendingIntent pendingIntent = creatPendingIntent(model.getType(), model.getSessionId(),
                        model.getNotificationId(), FCM);
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // From API 26 a notification needs a channel. Creating a channel with an id that
                // already exists keeps any settings the user changed, which lets this run before
                // every post.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.YELLOW);
                    notificationChannel.enableVibration(true);
                    // The pattern alternates off and on times in milliseconds, starting with off:
                    // wait 100, vibrate 200, pause 300, and so on.
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    notificationManager.createNotificationChannel(notificationChannel);

                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    // On API 26 and later the channel's high importance, not setPriority, decides
                    // how strongly the notification interrupts.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                            .setSmallIcon(notificationIcon)
                            .setContentTitle(notificationTitle)
                            .setContentText(textAndNotificationId.first)
                            .setAutoCancel(true)
                            .setSound(alarmSound)
                            .setPriority(Notification.PRIORITY_DEFAULT)
                            .setContentIntent(pendingIntent)
                            .setChannelId(NOTIFICATION_CHANNEL_ID);
                    String notificationTag = getNotificationTag(model, titleAndOpponentId.second);
                    // Example: a third merged comment comes back with id 3, so the entry under id
                    // 2 with the same tag is cancelled and the new one is posted under 3. A first
                    // event has id 1 and is posted without cancelling anything.
                    if (textAndNotificationId.second > 1) {

                        notificationManager.cancel(notificationTag, textAndNotificationId.second - 1);
                    }

                    // Tag and id together identify the entry, so the next event in the same group
                    // removes it through the cancel step above.
                    notificationManager.notify(notificationTag, textAndNotificationId.second, builder.build());
                } else {
                    // Below API 26 there is no channel, so PRIORITY_HIGH on the builder sets how
                    // prominently the notification shows.
                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                            .setSmallIcon(notificationIcon)
                            .setContentTitle(notificationTitle)
                            .setContentText(textAndNotificationId.first)
                            .setAutoCancel(true)
                            .setSound(alarmSound)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setContentIntent(pendingIntent);

                    String notificationTag = getNotificationTag(model, titleAndOpponentId.second);
                    if (textAndNotificationId.second > 1) {

                        notificationManager.cancel(notificationTag, textAndNotificationId.second - 1);
                    }
                    notificationManager.notify(notificationTag, textAndNotificationId.second, builder.build());
                }
            }
        });
    }

    /**
     * These tag forms must match the ones built in getNotificationText, or merging no longer finds
     * the earlier notification. Session events give "sessionId-opponentId-type", and friend events,
     * which have neither, "--type", so they merge by type; invitations and any other type give
     * "associatedUserId-type".
     */
    private String getNotificationTag(NotificationModel model, String oppoentId) {
        String notificationTag = model.getAssociatedUserId() + "-" + model.getType();
        // The types are compared here with equals, which is case-sensitive, while the other
        // methods use equalsIgnoreCase. A type whose case differs from the enum name gets the
        // default form.
        if (model.getType().equals(NotificationType.YourTurn.name()) || model.getType().equals(NotificationType.Comment.name()) || model.getType().equals(NotificationType.Cheer.name())
                || model.getType().equals(NotificationType.NewFriend.name()) || model.getType().equals(NotificationType.FriendRequest.name()) || model.getType().equals(NotificationType.FriendRequestAccepted.name())) {
            notificationTag = model.getSessionId() + "-" + oppoentId + "-" + model.getType();
        } else if (model.getType().equals(NotificationType.GameInvitation.name()))
            notificationTag = model.getAssociatedUserId() + "-" + model.getType();

        return notificationTag;
    }

    /**
     * create intent for current notification.
     *
     * @param type           notification type
     * @param sessionId      game session id
     * @param notificationId notification id
     * @param FCM            whether the notification came through FCM
     * @return intent
     */
    public Intent createIntent(String type, String sessionId, String notificationId, boolean FCM) {
        Intent intent;
        // Login is judged only by whether the USER_INFO preferences hold a USER_ID key; the value
        // itself is not read.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        boolean isLoggedIn = sharedPreferences.contains("USER_ID");
        if (isLoggedIn) {
            if (type.equalsIgnoreCase(NotificationType.GameInvitation.name())) {
                intent = new Intent(mContext, HomeActivity.class);
                intent.putExtra("HOME_SELECTED_FRAGMENT", "FRAGMENT_INVITATION");
            } else if (type.equalsIgnoreCase(NotificationType.GameInvitationAccepted.name()) || type.equalsIgnoreCase(NotificationType.PlayWithRandomOpponent.name())) {
                intent = new Intent(mContext, GameViewActivity.class);
                intent.putExtra("SessionId", sessionId);
                intent.putExtra("notificationId", notificationId);
            } else if (type.equalsIgnoreCase(NotificationType.NewFriend.name())) {
                intent = new Intent(mContext, SuggestedFriendActivity.class);
            } else if (type.equalsIgnoreCase(NotificationType.FriendRequest.name())) {
                intent = new Intent(mContext, FriendsActivity.class);
                intent.putExtra("FRIENDS_SELECTED_FRAGMENT", "FRAGMENT_FRIENDS_REQUEST");
            } else if (type.equalsIgnoreCase(NotificationType.FriendRequestAccepted.name())) {
                intent = new Intent(mContext, FriendsActivity.class);
                intent.putExtra("FRIENDS_SELECTED_FRAGMENT", "FRAGMENT_FRIENDS");
            } else {
                // YourTurn, Comment, Cheer and any unlisted type open the game view for the
                // session.
                intent = new Intent(mContext, GameViewActivity.class);
                intent.putExtra("SessionId", sessionId);
                intent.putExtra("notificationId", notificationId);
            }

            // The FCM extra is added only when the user is logged in and the flag is true.
            // Otherwise the target activity finds it missing, not false.
            if (FCM) {
                intent.putExtra("FCM", true);
            }
        } else {
            // When logged out, every type opens the login screen with no extras, so the event's
            // session and ids are not carried over.
            intent = new Intent(mContext, LoginActivity.class);
        }


        // CLEAR_TOP finishes any activities above an existing instance of the target in the task,
        // so the stack does not grow with each tap.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    /**
     * Each notification id gets its own request code, so notifications that differ only in extras
     * keep their own PendingIntent. FLAG_ONE_SHOT lets the PendingIntent be sent only once.
     */
    PendingIntent creatPendingIntent(String type, String sessionId, String notificationId, boolean FCM) {
        Intent intent = this.createIntent(type, sessionId, notificationId, FCM);
        return PendingIntent.getActivity(mContext, notificationId.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * Passes a (title, opponent id) pair to the delegate. For invitation and friend types the
     * title comes synchronously from resources; for YourTurn, Comment and Cheer it comes after
     * SessionOperations returns the session. If no branch names the type, the delegate is never
     * called.
     */
    void getNotificationTitle(final NotificationModel notification, final AsyncResponse TitleDelegate) {
        String title;
        if (notification.getType().equalsIgnoreCase(NotificationType.YourTurn.name()) || notification.getType().equalsIgnoreCase(NotificationType.Comment.name())
                || notification.getType().equalsIgnoreCase(NotificationType.Cheer.name())) {
            //show game name against an opponent
            SessionOperations.getSessionBySessionID(notification.getSessionId(), new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    SessionModel sessionModel = (SessionModel) output;
                    // Example: a game named Quiz and one other player named B give "Quiz with B".
                    String title = notification.getNotifiedObjectName() + " with ";
                    String opponentId = "";
                    // Each player other than the current user is appended with no separator, and
                    // opponentId ends up as the last of them. With two players that is the single
                    // opponent.
                    for (int i = 0; i < sessionModel.getPlayers().size(); i++) {
                        String currentUserId = ApplicationGlobals.getMe().getId();
                        if (!sessionModel.getPlayers().get(i).getId().equals(currentUserId)) {
                            title += sessionModel.getPlayers().get(i).getName();
                            opponentId = sessionModel.getPlayers().get(i).getId();
                        }
                    }
                    TitleDelegate.processFinish(new Pair<>(title, opponentId));
                }
            });

        } else if (notification.getType().equalsIgnoreCase(NotificationType.GameInvitation.name())) {
            title = mContext.getResources().getString(R.string.game_invitation);
            TitleDelegate.processFinish(new Pair<>(title, ""));
        } else if (notification.getType().equalsIgnoreCase(NotificationType.NewFriend.name())) {
            title = mContext.getResources().getString(R.string.new_friend_join_witbee);
            TitleDelegate.processFinish(new Pair<>(title, ""));
        } else if (notification.getType().equalsIgnoreCase(NotificationType.FriendRequest.name())) {
            title = mContext.getResources().getString(R.string.friend_request);
            TitleDelegate.processFinish(new Pair<>(title, ""));
        } else if (notification.getType().equalsIgnoreCase(NotificationType.FriendRequestAccepted.name())) {
            title = mContext.getResources().getString(R.string.friend_request_accepted);
            TitleDelegate.processFinish(new Pair<>(title, ""));
        } else if (notification.getType().equalsIgnoreCase(NotificationType.GameInvitationAccepted.name())) {
            // Accepted invitations reuse the invitation title.
            title = mContext.getResources().getString(R.string.game_invitation);

            TitleDelegate.processFinish(new Pair<>(title, ""));
        } else if (notification.getType().equalsIgnoreCase(NotificationType.PlayWithRandomOpponent.name())) {
            // This title is a literal string, not a string resource.
            title = "Play with Random Opponent";
            TitleDelegate.processFinish(new Pair<>(title, ""));
        }

    }

    /**
     * create body for current notification.
     *
     * @param currentModel notification model
     * @param opponentId   id of the opponent in the session
     * @return notification text and notification id.
     */
    Pair<String, Integer> getNotificationText(NotificationModel currentModel, String opponentId) {

        // Returns the body text and the id to post under. The id comes from an active notification
        // with a matching tag, so it counts how many events have been merged. Below API 23 active
        // notifications cannot be read, so nothing is merged: each gets the text of a first one.
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        String notificationTag;
        {

            // Below API 23 the empty array means both lookups below find nothing.
            StatusBarNotification activeNotifications[] = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? notificationManager.getActiveNotifications() : new StatusBarNotification[0];
            // This is the same session-style form that getNotificationTag builds for session and
            // friend events, so the search finds the entry an earlier event of the same group
            // posted.
            notificationTag = currentModel.getSessionId() + "-" + opponentId + "-" + currentModel.getType();
            StatusBarNotification foundNotification = null;
            // The first active entry with an equal tag wins. Tags must match exactly, and an
            // untagged entry's null tag never equals this string.
            for (int i = 0; i < activeNotifications.length; i++) {
                if (notificationTag.equals(activeNotifications[i].getTag())) {
                    foundNotification = activeNotifications[i];
                    break;
                }
            }
            String text = "";
            // 1 is the id of a first event; it stays 1 unless a match below changes it.
            int notificationID = 1;
            // When a match exists, only YourTurn, Comment and Cheer set text here. Friend types
            // get their text in the branches further down, and other types keep the empty string.
            if (foundNotification != null) {
                // For YourTurn the found id is kept unchanged, so the new post replaces the entry
                // under the same tag and id with a fresh "your turn" text.
                notificationID = foundNotification.getId();
                if (currentModel.getType().equalsIgnoreCase(NotificationType.YourTurn.name())) {
                    text = mContext.getResources().getString(R.string.your_turn);

                } else if (currentModel.getType().equalsIgnoreCase(NotificationType.Comment.name())) {
                    // The shown count is one more than the existing id and becomes the returned
                    // id. Example: existing id 2 gives "3 New Comments" under id 3.
                    if (notificationID >= 1) {
                        int messageCount = ++notificationID;
                        text = messageCount + " New Comments";
                    }
                } else if (currentModel.getType().equalsIgnoreCase(NotificationType.Cheer.name())) {
                    if (notificationID >= 1) {
                        int messageCount = ++notificationID;
                        text = messageCount + " New Cheers";

                    }
                }


            } else {
                // First event of its group, so the text describes this single event.
                if (currentModel.getType().equalsIgnoreCase(NotificationType.YourTurn.name())) {
                    text = mContext.getResources().getString(R.string.your_turn);

                } else if (currentModel.getType().equalsIgnoreCase(NotificationType.Comment.name())) {
                    // There is no space after the colon: user B with text "hi" gives "B
                    // commented:hi".
                    text = currentModel.getAssociatedUserName() + " commented:" + currentModel.getText();

                } else if (currentModel.getType().equalsIgnoreCase(NotificationType.Cheer.name())) {
                    text = currentModel.getAssociatedUserName() + " " + mContext.getResources().getString(R.string.notifications_cheer_action);
                } else if (currentModel.getType().equalsIgnoreCase(NotificationType.GameInvitationAccepted.name())) {
                    text = currentModel.getText();
                } else if (currentModel.getType().equalsIgnoreCase(NotificationType.NewFriend.name())) {
                    text = mContext.getResources().getString(R.string.your_friend) + " " + currentModel.getAssociatedUserName() + " " + mContext.getResources().getString(R.string.has_just_joined_witbee);
                } else if (currentModel.getType().equalsIgnoreCase(NotificationType.FriendRequest.name())) {
                    text = currentModel.getAssociatedUserName() + " " + mContext.getResources().getString(R.string.sent_you_a_friend_request);
                } else if (currentModel.getType().equalsIgnoreCase(NotificationType.FriendRequestAccepted.name())) {
                    text = currentModel.getAssociatedUserName() + " " + mContext.getResources().getString(R.string.friend_request_accepted);
                } else if (currentModel.getType().equalsIgnoreCase(NotificationType.PlayWithRandomOpponent.name())) {
                    text = currentModel.getAssociatedUserName() + " " + mContext.getResources().getString(R.string.ready_to_play_with_you) + " " + currentModel.getNotifiedObjectName();
                }

            }

            // Friend events merge on the session-style tag above.
            boolean sessionTagFound = foundNotification != null;
            // Second lookup, using the default tag form that getNotificationTag uses for
            // GameInvitation. Only the GameInvitation branch below reads its result.
            notificationTag = currentModel.getAssociatedUserId() + "-" + currentModel.getType();
            foundNotification = null;
            for (int i = 0; i < activeNotifications.length; i++) {
                //getTag return current notification tag
                if (notificationTag.equals(activeNotifications[i].getTag())) {
                    foundNotification = activeNotifications[i];
                    break;
                }
            }

            // Example: an invitation entry under id 1 leads to id 2 and text "2 " followed by the
            // model's text. With no such entry the id is 1 and the text is plain, even if the
            // session-style search above found a match.
            if (currentModel.getType().equalsIgnoreCase(NotificationType.GameInvitation.name())) {
                if (foundNotification != null) {
                    int gameInvitationCounter = foundNotification.getId() + 1;
                    text = gameInvitationCounter + " " + currentModel.getText();
                    notificationID = gameInvitationCounter;
                } else {
                    text = currentModel.getText();
                    notificationID = 1;
                }
            } else if (currentModel.getType().equalsIgnoreCase(NotificationType.NewFriend.name())) {
                // notificationID is the id the session-style lookup above found. Id 2 then becomes
                // 3, and the text reads "3 of your friends joined Witbee".
                if (sessionTagFound) {
                    notificationID = notificationID + 1;
                    text = Integer.toString(notificationID) + " of your friends joined Witbee";
                }
            } else if (currentModel.getType().equalsIgnoreCase(NotificationType.FriendRequest.name())) {
                // Counts the same way as NewFriend: id 1 becomes 2, with text "2 friend request".
                if (sessionTagFound) {
                    notificationID = notificationID + 1;
                    text = Integer.toString(notificationID) + " friend request";
                }
            } else if (currentModel.getType().equalsIgnoreCase(NotificationType.FriendRequestAccepted.name())) {
                if (sessionTagFound) {
                    notificationID = notificationID + 1;
                    text = Integer.toString(notificationID) + " Accepted friend request";
                }
            }

            // showNotification cancels the entry one below this id and posts under it.
            return new Pair<>(text, notificationID);
        }

    }

    /**
     * Returns the id a new entry under groupTag should use. That is one more than the id of the
     * first active entry with that tag, or 1 when there is none or below API 23. Example: an entry
     * under id 2 gives 3.
     */
    int getNotificationCount(String groupTag) {
        int notificationID = 1;
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            StatusBarNotification activeNotifications[] = notificationManager.getActiveNotifications();
            StatusBarNotification foundNotification = null;
            for (int i = 0; i < activeNotifications.length; i++) {
                //getTag return current notification tag
                if (groupTag.equals(activeNotifications[i].getTag())) {
                    foundNotification = activeNotifications[i];
                    break;
                }
            }
            if (foundNotification != null)
                notificationID = foundNotification.getId() + 1;

        }
        return notificationID;
    }

    /**
     * Every notification uses the app logo; the model argument is not read.
     */
    int getNotificationIcon(NotificationModel notificationModel) {
        return R.drawable.ic_witbee_logo;
    }

    /**
     * Posts a game invitation built from an invitation model. The sender id serves as the merge
     * tag, and getNotificationCount supplies the count. The invitation id keys the PendingIntent.
     */
    public void showInvitation(InvitationModel currentModel, final boolean FCM) {
        String title = mContext.getResources().getString(R.string.game_invitation);
        String text = currentModel.getSenderName() + " " + mContext.getResources().getString(R.string.someone_invited_you_to_play) + " " + currentModel.getGameName();
        // The session id is empty because an invitation intent opens the home screen's invitation
        // tab and carries no session.
        final PendingIntent pendingIntent = creatPendingIntent(NotificationType.GameInvitation.name(), "", currentModel.getInvitationId(), FCM);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.YELLOW);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.ic_witbee_logo)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setChannelId(NOTIFICATION_CHANNEL_ID);
            // The tag here is the bare sender id, unlike the "associatedUserId-GameInvitation" tag
            // that showNotification uses. Invitations posted by the two methods are therefore
            // counted and merged separately.
            String senderId = currentModel.getSenderId();
            Integer notificationCount = getNotificationCount(senderId);

            // Example: a second invitation from the same sender gets count 2, cancels id 1 and
            // posts under 2.
            if (notificationCount > 1)
                notificationManager.cancel(senderId, notificationCount - 1);

            notificationManager.notify(senderId, notificationCount, builder.build());
        } else {
            // Below API 26 this path keeps PRIORITY_DEFAULT, unlike the high priority that
            // showNotification uses before API 26.
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.ic_witbee_logo)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent);

            String senderId = currentModel.getSenderId();
            Integer notificationCount = getNotificationCount(senderId);

            if (notificationCount > 1)
                notificationManager.cancel(senderId, notificationCount - 1);

            notificationManager.notify(senderId, notificationCount, builder.build());
        }
    }
}
