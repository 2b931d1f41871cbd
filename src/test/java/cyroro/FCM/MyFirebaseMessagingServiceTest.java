/*
 * Robolectric tests of push handling. push() delivers items built by item(), whose first argument
 * is the message type; tray() returns the posted notifications; tap() gives the intent a
 * notification fires. The tests check titles and texts, the merging of repeated comments or friend
 * requests into one entry with a count, and the text shown below API 23. They also check the
 * screen and extras each type opens, logout after a game was opened from the tray, and that a tap
 * while logged out leads to login.
 */
package cyroro.FCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubs.launcher.Host.item;
import static stubs.launcher.Host.push;
import static stubs.launcher.Host.tap;
import static stubs.launcher.Host.tray;

import android.app.Notification;
import android.content.Intent;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import cyroro.Activity.GameViewActivity;
import cyroro.Activity.HomeActivity;
import cyroro.Activity.LoginActivity;
import cyroro.JobRun;
import stubs.launcher.Host;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest extends JobRun {

    @Test
    public void twoPushesMakeTwoTrayNotificationsEachOpeningItsGame() throws Exception {
        Host host = launchAs("u1");
        push(item("YourTurn", "s1", "n1", "u2"));
        push(item("YourTurn", "s4", "n2", "u3"));
        // Pushes for two different sessions make two separate tray entries, listed in push order.
        assertTrue(host.waitFor(15000, () -> tray().size() == 2));
        assertEquals("Game with Bilal", tray().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Game with Chen", tray().get(1).extras.getString(Notification.EXTRA_TITLE));
        // host.start runs the tapped intent; the game that opens must carry the second session's
        // id in its SessionId extra.
        host.start(tap(tray().get(1)));
        assertTrue(host.current() instanceof GameViewActivity);
        assertEquals("s4", host.current().getIntent().getStringExtra("SessionId"));
    }

    @Test
    public void commentsOnOneSessionMergeWithARunningCount() throws Exception {
        Host host = launchAs("u1");
        for (int i = 1; i <= 3; i++) {
            push(item("Comment", "s1", "c" + i, "u2"));
            // The loop index is copied into a final local so the lambda can read it; after the
            // second push, for example, the text must start with "2 ".
            final int shown = i;
            host.waitFor(15000, () -> tray().size() == 1 && (shown == 1 || tray().get(0).extras
                    .getCharSequence(Notification.EXTRA_TEXT).toString().startsWith(shown + " ")));
        }
        assertEquals(1, tray().size());
        // Three comments on s1 end as a single entry reading 3 New Comments.
        assertEquals("3 New Comments", tray().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void friendRequestsMergeWithARunningCount() throws Exception {
        Host host = launchAs("u1");
        push(item("FriendRequest", "", "n1", "u5"));
        push(item("FriendRequest", "", "n2", "u4"));
        assertTrue(host.waitFor(15000, () -> tray().size() == 1));
        // Requests from two different senders merge into one entry with a count of 2.
        assertEquals("2 friend request", tray().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void belowApi23ANotificationShowsItsText() throws Exception {
        Host host = launchAs("u1");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is lowered to 22 only around the push, so the notification is built as on older
        // devices; the finally block restores the real level for the code and tests that follow.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            push(item("FriendRequest", "", "n1", "u5"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertTrue(host.waitFor(15000, () -> tray().size() == 1));
        // At that level the text names the sender instead of giving a count.
        assertEquals("Emre sent you a friend request", tray().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void pushTappedWhileTheAppRunsLeavesTheUserOfflineAfterLogout() throws Exception {
        Host host = launchAs("u1");
        push(item("YourTurn", "s1", "n1", "u2"));
        assertTrue(host.waitFor(15000, () -> tray().size() == 1));
        host.start(tap(tray().get(0)));
        assertTrue(host.current() instanceof GameViewActivity);
        host.back();
        assertTrue(host.current() instanceof HomeActivity);
        host.click("accountSettingsButton");
        host.click("logoutTV");
        // Polls u1's online status as seen by u2; a request that throws counts as not yet, so
        // polling continues.
        assertTrue(host.waitFor(15000, () -> {
            try {
                return Host.as("u2", "GET", "users/online/u1", null).contains("\"isOnline\":false");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void eachTypeOpensItsTarget() throws Exception {
        Host host = launchAs("u1");
        // One push carries five types, each expected to open a different target.
        push(item("GameInvitation", "s6", "n1", "u2"), item("NewFriend", "", "n2", "u4"),
                item("FriendRequest", "", "n3", "u5"), item("FriendRequestAccepted", "", "n4", "u3"),
                item("GameInvitationAccepted", "s6", "n5", "u2"));
        assertTrue(host.waitFor(15000, () -> tray().size() == 5));
        Set<String> targets = new HashSet<>();
        for (Notification n : tray()) {
            Intent intent = tap(n);
            // Builds a key from the target class name and three extras; a missing extra is
            // concatenated as the word null, so each expected key shows which extra that type
            // sets.
            targets.add(intent.getComponent().getShortClassName() + " " + intent.getStringExtra("HOME_SELECTED_FRAGMENT")
                    + intent.getStringExtra("FRIENDS_SELECTED_FRAGMENT") + intent.getStringExtra("SessionId"));
        }
        // Comparing sets ignores tray order but still requires all five distinct targets.
        assertEquals(new HashSet<>(Arrays.asList("cyroro.Activity.HomeActivity FRAGMENT_INVITATIONnullnull",
                "cyroro.Activity.SuggestedFriendActivity nullnullnull", "cyroro.Activity.FriendsActivity nullFRAGMENT_FRIENDS_REQUESTnull",
                "cyroro.Activity.FriendsActivity nullFRAGMENT_FRIENDSnull", "cyroro.Activity.GameViewActivity nullnulls6")), targets);
    }

    @Test
    public void loggedOutTapOpensLogin() throws Exception {
        // Launches with a null user, unlike launchAs.
        Host host = Host.launch(null);
        push(item("FriendRequest", "", "n1", "u5"));
        assertTrue(host.waitFor(15000, () -> tray().size() == 1));
        // The tap intent's component must resolve to LoginActivity.
        assertEquals(LoginActivity.class.getName(), tap(tray().get(0)).getComponent().getClassName());
    }
}
