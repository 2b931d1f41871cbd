package cyroro.FCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cyroro.Activity.GameViewActivity;
import cyroro.Activity.LoginActivity;
import cyroro.JobRun;
import stubs.launcher.Host;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest extends JobRun {

    /** Plays Firebase: hands the app's service a data message with a batch of notifications. */
    public static void push(String... items) {
        Map<String, String> data = new HashMap<>();
        data.put("newNotificationCount", String.valueOf(items.length));
        data.put("newNotifications", "[" + String.join(",", items) + "]");
        data.put("ServerDateTime", "2026-12-17T08:00:00.000Z");
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("server@fcm.example").setData(data).build());
    }

    public static String item(String type, String sessionId, String id, String userId) {
        return "{\"text\":\"text " + id + "\",\"date\":\"2026-12-17T07:59:00.000Z\",\"type\":\"" + type
                + "\",\"sessionId\":\"" + sessionId + "\",\"notificationId\":\"" + id + "\",\"associatedUserId\":\""
                + userId + "\",\"associatedUserName\":\"Bilal\",\"notifiedObjectName\":\"Game\"}";
    }

    public static List<Notification> tray() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    public static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void twoPushesMakeTwoTrayNotificationsEachOpeningItsGame() {
        Host host = launchAs("u1");
        push(item("YourTurn", "s1", "n1", "u2"));
        push(item("YourTurn", "s4", "n2", "u3"));
        assertTrue(host.waitFor(5000, () -> tray().size() == 2));
        assertEquals("Game with Bilal", tray().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Game with Chen", tray().get(1).extras.getString(Notification.EXTRA_TITLE));
        host.start(tap(tray().get(1)));
        assertTrue(host.current() instanceof GameViewActivity);
        assertEquals("s4", host.current().getIntent().getStringExtra("SessionId"));
    }

    @Test
    public void commentsOnOneSessionMergeWithARunningCount() {
        Host host = launchAs("u1");
        for (int i = 1; i <= 3; i++) {
            push(item("Comment", "s1", "c" + i, "u2"));
            final int shown = i;
            host.waitFor(3000, () -> tray().size() == 1 && (shown == 1 || tray().get(0).extras
                    .getCharSequence(Notification.EXTRA_TEXT).toString().startsWith(shown + " ")));
        }
        assertEquals(1, tray().size());
        assertEquals("3 New Comments", tray().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void eachTypeOpensItsTarget() {
        Host host = launchAs("u1");
        push(item("GameInvitation", "s6", "n1", "u2"), item("NewFriend", "", "n2", "u4"),
                item("FriendRequest", "", "n3", "u5"), item("FriendRequestAccepted", "", "n4", "u3"),
                item("GameInvitationAccepted", "s6", "n5", "u2"));
        assertTrue(host.waitFor(3000, () -> tray().size() == 5));
        Set<String> targets = new HashSet<>();
        for (Notification n : tray()) {
            Intent intent = tap(n);
            targets.add(intent.getComponent().getShortClassName() + " " + intent.getStringExtra("HOME_SELECTED_FRAGMENT")
                    + intent.getStringExtra("FRIENDS_SELECTED_FRAGMENT") + intent.getStringExtra("SessionId"));
        }
        assertEquals(new HashSet<>(Arrays.asList("cyroro.Activity.HomeActivity FRAGMENT_INVITATIONnullnull",
                "cyroro.Activity.SuggestedFriendActivity nullnullnull", "cyroro.Activity.FriendsActivity nullFRAGMENT_FRIENDS_REQUESTnull",
                "cyroro.Activity.FriendsActivity nullFRAGMENT_FRIENDSnull", "cyroro.Activity.GameViewActivity nullnulls6")), targets);
    }

    @Test
    public void loggedOutTapOpensLogin() {
        Host host = Host.launch(null);
        push(item("FriendRequest", "", "n1", "u5"));
        assertTrue(host.waitFor(3000, () -> tray().size() == 1));
        assertEquals(LoginActivity.class.getName(), tap(tray().get(0)).getComponent().getClassName());
    }
}
