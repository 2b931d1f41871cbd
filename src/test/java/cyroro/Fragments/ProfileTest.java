/*
 * Opens user profiles either from the avatar of a friends page row or from the account settings
 * menu. It checks the shown texts, the pie chart, whether the settings entry is visible and the
 * friend button's label. Friend button clicks are confirmed by reading GET profiles/u1 as the
 * other user. The recreation test checks that a rotated profile or friends screen holds one
 * fragment in its container, not two.
 */
package cyroro.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubs.launcher.Host.as;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import cyroro.Activity.FriendsActivity;
import cyroro.Activity.SettingsActivity;
import cyroro.Activity.UserProfileActivity;
import cyroro.JobRun;
import cyroro.cyroro.R;
import lecho.lib.hellocharts.view.PieChartView;
import stubs.launcher.Host;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends JobRun {

    /** Opens the profile behind the avatar of the first row of a friends page. */
    static Host openFromFriendsPage(Host host, int page) {
        // The page and row helpers come from FriendsTest; the list must have rows before row 0's
        // avatar can be clicked.
        RecyclerView list = ((Fragment) FriendsTest.page(host, page)).getView().findViewById(R.id.recycler_view);
        assertTrue(host.waitFor(15000, () -> list.getChildCount() > 0));
        FriendsTest.row(list, 0, R.id.user_image).performClick();
        host.settle(500);
        assertTrue(host.current() instanceof UserProfileActivity);
        // The result of this wait is not asserted; each caller's own waits check the profile's
        // content.
        host.waitFor(15000, () -> host.texts().contains("Top opponents"));
        return host;
    }

    static String button(Host host) {
        TextView button = (TextView) host.view("addasFriendTextView");
        // A hidden button gives "", so one comparison covers both its visibility and its label;
        // isShown also needs every parent to be visible.
        return button.isShown() ? button.getText().toString() : "";
    }

    @Test
    public void anotherUsersProfile() {
        Host host = openFromFriendsPage(launchAs("u1"), 0);
        assertTrue(host.waitFor(15000, () -> host.texts().containsAll(Arrays.asList("Bilal", "2 friends (1 new request)",
                "Recently played:", "Chess", "Connect Four", "2", "Amira", "played", "Chen"))));
        // The pie chart of the profile has two slices.
        assertEquals(2, ((PieChartView) host.view("pie_chart")).getPieChartData().getValues().size());
        // Someone else's profile shows no account settings entry and, for this row, no friend
        // button.
        assertFalse(host.view("accountSettingsTextView").isShown());
        assertEquals("", button(host));
    }

    @Test
    public void ownProfileSettingsAndFriendCount() {
        Host host = launchAs("u1");
        // Own profile is reached through the account settings menu.
        host.click("accountSettingsButton");
        host.click("myprofilebutton");
        assertTrue(host.waitFor(15000, () -> host.texts().containsAll(Arrays.asList("Amira", "2 friends (1 new request)", "Account settings"))));
        assertEquals("", button(host));
        // The friend count opens the friends list; back returns to the profile.
        host.click("friendCountLayout");
        assertTrue(host.current() instanceof FriendsActivity);
        host.back();
        host.click("accountSettingsTextView");
        assertTrue(host.current() instanceof SettingsActivity);
    }

    @Test
    public void recreatedProfileAndFriendsScreensKeepOneFragment() {
        Host host = launchAs("u1");
        host.click("accountSettingsButton");
        host.click("myprofilebutton");
        host.current().recreate(); // a rotation
        host.settle(500);
        // After the rotation the container must hold one fragment view, not a restored one plus a
        // newly added one.
        assertEquals(1, ((ViewGroup) host.view("user_profile_fragment_container")).getChildCount());
        assertTrue(host.waitFor(15000, () -> host.texts().contains("2 friends (1 new request)")));
        host.click("friendCountLayout");
        assertTrue(host.current() instanceof FriendsActivity);
        host.current().recreate();
        host.settle(500);
        assertEquals(1, ((ViewGroup) host.view("user_profile_fragment_container")).getChildCount());
    }

    @Test
    public void friendButtonFollowsFriendshipStatus() throws Exception {
        // Page 1's first row is a user with no friendship with u1 (u5, as the checks below show).
        Host host = openFromFriendsPage(launchAs("u1"), 1);
        assertTrue(host.waitFor(15000, () -> button(host).equals("Add as friend")));
        host.click("addasFriendTextView");
        assertTrue(host.waitFor(15000, () -> button(host).equals("Cancel friend request")));
        // "friendShipeStatus" is spelled as the server sends it; after the request u5 sees u1's
        // status as pending.
        assertTrue(as("u5", "GET", "profiles/u1", null).contains("\"friendShipeStatus\":\"pending\""));
        host.click("addasFriendTextView");
        assertTrue(host.waitFor(15000, () -> button(host).equals("Add as friend")));
        assertTrue(as("u5", "GET", "profiles/u1", null).contains("\"friendShipeStatus\":\"suggested\""));
        host.back();
        // Page 2's first row, u3, has sent u1 a request to accept.
        openFromFriendsPage(host, 2);
        assertTrue(host.waitFor(15000, () -> button(host).equals("Accept friend request")));
        host.click("addasFriendTextView");
        assertTrue(host.waitFor(15000, () -> button(host).equals("Unfriend")));
        assertTrue(as("u3", "GET", "profiles/u1", null).contains("\"friendShipeStatus\":\"accepted\""));
        // Unfriending returns u3's view of u1 to suggested, and the button reads "Add as friend"
        // again.
        host.click("addasFriendTextView");
        assertTrue(host.waitFor(15000, () -> button(host).equals("Add as friend")));
        assertTrue(as("u3", "GET", "profiles/u1", null).contains("\"friendShipeStatus\":\"suggested\""));
    }
}
