/*
 * Covers system notifications posted while Home runs, and launches that start from a notification.
 * storeLogin writes a guest login into USER_INFO so a launch skips the login screen. tray() lists
 * posted notifications and badge() reads Home's counter. The tests check that comments on the
 * session currently open are neither posted nor counted, and that each invitation's tap intent
 * survives another being tapped. They also check that cold starts from notification intents or
 * launcher extras land on the invitations tab or the game.
 */
package cyroro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.launcher.Host.as;
import static stubs.launcher.Host.item;
import static stubs.launcher.Host.tap;
import static stubs.launcher.Host.tray;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cyroro.JobRun;
import cyroro.cyroro.SystemNotificationManager;
import stubs.launcher.Host;

@RunWith(RobolectricTestRunner.class)
public class HomeNotificationTest extends JobRun {

    /**
     * The token follows the id, "guest-token-u1" for u1. commit writes synchronously, so the
     * values are in place before the launch reads them.
     */
    private static void storeLogin(String userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", 0).edit()
                .putString("LOGIN_TYPE", "GUEST").putBoolean("IS_LOGGED_IN", true)
                .putString("USER_ID", userId).putString("GUEST_TOKEN", "guest-token-" + userId).commit();
    }

    private static String badge(Host host) {
        return ((TextView) host.view("notificationCounter")).getText().toString();
    }

    /**
     * Wraps the checked exception so the call fits inside a waitFor lambda.
     */
    private String outstanding(String userId) {
        try {
            return as(userId, "GET", "notifications/outstandingNotificationCount", null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void liveNotificationsAreShownExceptForTheOpenSession() throws Exception {
        Host host = launchAs("u1");
        as("u2", "POST", "sessions/s1/comments", "commentBody=Hi");
        // One comment raises the tray to one notification and the badge to 2, counting the
        // invitation u1 already has.
        assertTrue(host.waitFor(15000, () -> tray().size() == 1 && badge(host).equals("2")));
        assertEquals("Chess with Bilal", tray().get(0).extras.getString(android.app.Notification.EXTRA_TITLE));
        // Host.tap turns the notification into the intent its tap would start.
        host.start(tap(tray().get(0)));
        assertTrue(host.current() instanceof GameViewActivity);
        as("u3", "POST", "sessions/s1/comments", "commentBody=Go");
        // Reaching a count of 0 shows the second comment was handled, and the tray staying at 1
        // shows nothing was posted for the open session.
        assertTrue(host.waitFor(15000, () -> outstanding("u1").equals("{\"totalOutstandingNotificationCount\":0}")));
        assertEquals(1, tray().size());
        host.back();
        as("u5", "POST", "friend/u1/add", "");
        assertTrue(host.waitFor(15000, () -> tray().size() == 2));
        assertTrue(host.texts().contains("Emre sent you a friend request"));
        assertEquals("2", badge(host));
    }

    @Test
    public void eachLiveInvitationKeepsItsTapAfterAnotherIsTapped() throws Exception {
        Host host = launchAs("u1");
        as("u2", "POST", "invitations", "gameId=dots&receiverList[]=u1");
        as("u3", "POST", "invitations", "gameId=chess&receiverList[]=u1");
        assertTrue(host.waitFor(15000, () -> tray().size() == 2));
        // The second notification's PendingIntent must still be usable after the first one is
        // sent.
        tray().get(0).contentIntent.send();
        assertFalse(shadowOf(tray().get(1).contentIntent).isCanceled());
    }

    @Test
    public void coldStartFromAnInvitationNotificationOpensTheInvitations() {
        storeLogin("u1");
        // Empty session and notification ids fit an invitation, which targets no session.
        Intent tapped = new SystemNotificationManager(RuntimeEnvironment.getApplication()).createIntent("GameInvitation", "", "", true);
        Host host = Host.launch(tapped);
        assertTrue(host.current() instanceof HomeActivity);
        assertTrue(host.waitFor(15000, () -> badge(host).equals("1")));
        // Page 3 of Home's pager holds the invitations, where an Accept button shows.
        assertEquals(3, ((ViewPager) host.view("viewpager")).getCurrentItem());
        assertTrue(host.texts().contains("Accept"));
    }

    @Test
    public void coldStartFromATurnNotificationOpensTheGame() {
        storeLogin("u1");
        Host host = Host.launch(new SystemNotificationManager(RuntimeEnvironment.getApplication()).createIntent("YourTurn", "s4", "n1", true));
        assertTrue(host.current() instanceof GameViewActivity);
        assertTrue(host.waitFor(15000, () -> host.texts().contains("Checkers")));
    }

    @Test
    public void launcherWithNotificationExtrasOpensTheFirstTarget() throws Exception {
        storeLogin("u1");
        // newNotifications is a JSON array holding one item built by Host.item; that item's
        // session s4 decides the screen that opens.
        Host host = Host.launch(Host.launcherIntent().putExtra("newNotifications", "[" + item("YourTurn", "s4", "n1", "u3") + "]")
                .putExtra("newNotificationCount", "1").putExtra("ServerDateTime", "2026-12-17T08:00:00.000Z"));
        assertTrue(host.waitFor(15000, () -> host.current() instanceof GameViewActivity));
        assertEquals("s4", host.current().getIntent().getStringExtra("SessionId"));
        assertTrue(host.texts().contains("Checkers"));
    }
}
