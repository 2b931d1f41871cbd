/*
 * Checks Home's notification badge against the server. The badge sums outstanding notifications
 * and invitations, updates while Home is open, shows "9+" once the sum passes nine, and stays live
 * after the activity is recreated. Requests are sent as other users with Host.as, and waitFor
 * polls until the badge text matches.
 */
package cyroro.Activity;

import static org.junit.Assert.assertTrue;
import static stubs.launcher.Host.as;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cyroro.JobRun;
import stubs.launcher.Host;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityBadgeTest extends JobRun {

    @Test
    public void badgeSumsNotificationsAndInvitationsRaisedLiveCappedAboveNine() throws Exception {
        as("u5", "POST", "friend/u1/add", null); // one outstanding notification; u1 also has one invitation
        Host host = launchAs("u1");
        TextView counter = (TextView) host.view("notificationCounter");
        assertTrue(host.waitFor(15000, () -> counter.getVisibility() == View.VISIBLE && counter.getText().toString().equals("2")));
        // The 2 already counted plus 7 invitations gives exactly 9, the largest value shown in
        // digits. The next invitation makes 10, which is shown as "9+".
        for (int i = 0; i < 7; i++) {
            as("u2", "POST", "invitations", "gameId=dots&receiverList[]=u1");
        }
        assertTrue(host.waitFor(15000, () -> counter.getText().toString().equals("9")));
        as("u3", "POST", "invitations", "gameId=chess&receiverList[]=u1");
        assertTrue(host.waitFor(15000, () -> counter.getText().toString().equals("9+")));
    }

    @Test
    public void aRecreatedHomeKeepsItsBadgeLive() throws Exception {
        Host host = launchAs("u1"); // one invitation outstanding
        host.current().recreate(); // a rotation
        host.settle(1000);
        TextView counter = (TextView) host.view("notificationCounter");
        // The recreated activity must still get updates, so the badge first reaches 1 and then 2
        // after a new invitation.
        assertTrue(host.waitFor(15000, () -> counter.getText().toString().equals("1")));
        as("u2", "POST", "invitations", "gameId=dots&receiverList[]=u1");
        assertTrue(host.waitFor(15000, () -> counter.getText().toString().equals("2")));
    }
}
