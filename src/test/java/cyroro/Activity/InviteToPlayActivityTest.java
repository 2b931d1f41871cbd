/*
 * Exercises the invite screen reached from Home's third tab. Tapping a game row opens an
 * expandable list whose group 0 holds u1's friends and group 1 random opponents. openInviteScreen
 * sets the shared host and groups fields that names() and invite() read, so it must run first.
 * assertSessionOpensWith follows a new session to full screen, then back to My games. Tests cover
 * friend paging, reloading opponents, and failures once the server stops.
 */
package cyroro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubs.launcher.Host.as;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import cyroro.JobRun;
import cyroro.Model.UserModel;
import cyroro.cyroro.R;
import stubs.launcher.Host;

@RunWith(RobolectricTestRunner.class)
public class InviteToPlayActivityTest extends JobRun {

    private Host host;
    private ExpandableListView groups;

    /** Home tab 2 and a tap on a game row: the invite screen. */
    private void openInviteScreen(int gameRow) {
        host = launchAs("u1");
        ((ViewPager) host.view("viewpager")).setCurrentItem(2);
        RecyclerView games = (RecyclerView) host.view("cat_games_rv");
        // Game rows load asynchronously; the count must exceed gameRow because rows are
        // zero-based.
        assertTrue(host.waitFor(15000, () -> games.getChildCount() > gameRow));
        games.getChildAt(gameRow).findViewById(R.id.view).performClick();
        host.settle(500);
        // groups belongs to the newly opened invite screen, and it is only valid after the settle
        // above.
        groups = (ExpandableListView) host.view("explv");
    }

    /** The invite screen once random opponents have come. */
    private void openInvite(int gameRow) {
        openInviteScreen(gameRow);
        // Waits for at least one child in group 1, so tests that name opponents can find them.
        assertTrue(host.waitFor(15000, () -> groups.getExpandableListAdapter().getChildrenCount(1) > 0));
    }

    /** Re-expands the friends, the group expanded last then pages, and scrolls to the end. */
    private void scrollFriends() {
        host.pick("explv", 0);
        host.pick("explv", 0);
        // getCount counts every visible group and child row, so count − 1 is the last row.
        groups.setSelection(groups.getCount() - 1);
    }

    private String names(int group) {
        StringBuilder names = new StringBuilder();
        // Reads the adapter, so rows scrolled out of view still count. Each name ends with ';', so
        // two friends give "A;B;".
        for (int i = 0; i < groups.getExpandableListAdapter().getChildrenCount(group); i++) {
            names.append(((UserModel) groups.getExpandableListAdapter().getChild(group, i)).getName()).append(';');
        }
        return names.toString();
    }

    private void invite(String name) {
        // Only rows currently laid out are searched, so a name off screen or in a collapsed group
        // ends in the AssertionError.
        for (int i = 0; i < groups.getChildCount(); i++) {
            // Group header rows have no user_name view, hence the null check.
            TextView user = groups.getChildAt(i).findViewById(R.id.user_name);
            if (user != null && user.getText().toString().equals(name)) {
                groups.getChildAt(i).findViewById(R.id.invite_btn).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The new session opened full screen; back on Home, My games lists it. */
    private void assertSessionOpensWith(String opponent) throws Exception {
        assertTrue(host.waitFor(15000, () -> host.current() instanceof GameViewActivity));
        // The regex keeps the sessionId of the first element of the JSON array. If the reply does
        // not start that way, the whole string is left unchanged and the next request fails the
        // check.
        String sessionId = as("u1", "GET", "sessions/my", null).replaceAll("^\\[\\{\"sessionId\":\"([^\"]+)\".*", "$1");
        assertTrue(as("u1", "GET", "sessions/" + sessionId, null).contains(opponent));
        assertEquals(sessionId, host.current().getIntent().getStringExtra("SessionId"));
        host.back();
        ViewPager pager = (ViewPager) host.view("viewpager");
        // Back lands on pager tab 1, My games.
        assertEquals(1, pager.getCurrentItem());
        // findViewsWithText appends to found, so the list carries over between polls and only has
        // to become non-empty once.
        View myGames = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        ArrayList<View> found = new ArrayList<>();
        assertTrue(host.waitFor(15000, () -> {
            myGames.findViewsWithText(found, opponent, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }));
    }

    @Test
    public void invitingAFriendOpensTheNewSession() throws Exception {
        openInvite(0);
        assertEquals("Bilal;Dana;Chen;Emre;Witbee Bot;", names(0));
        invite("Dana");
        assertSessionOpensWith("Dana");
    }

    @Test
    public void invitingARandomOpponentOpensTheNewSession() throws Exception {
        openInvite(2);
        // Group 1 lists the three users who are not u1's friends.
        assertEquals("Chen;Emre;Witbee Bot;", names(1));
        host.pick("explv", 0); // collapses the friends
        invite("Emre");
        assertSessionOpensWith("Emre");
    }

    @Test
    public void friendsPageTwoFollowsPageOne() throws Exception {
        // Nine new guests each become u1's friends by add and then accept. The first load stops at
        // F8, so F9 can only arrive through the scroll.
        for (int i = 1; i <= 9; i++) {
            // Pulls the userId out of the sign-up JSON reply.
            String id = as("u1", "POST", "guestSignup", "UserName=F" + i + "&Avatar=").replaceAll(".*\"userId\":\"([^\"]+)\".*", "$1");
            as(id, "POST", "friend/u1/add", null);
            as("u1", "POST", "friend/" + id + "/accept", null);
        }
        openInvite(0);
        assertEquals("Bilal;Dana;F1;F2;F3;F4;F5;F6;F7;F8;", names(0));
        host.pick("explv", 0);
        host.pick("explv", 0);
        groups.setSelection(groups.getCount() - 1);
        // The list must end with F8 followed by F9, so page two was appended after page one.
        assertTrue(host.waitFor(15000, () -> names(0).endsWith("F8;F9;")));
    }

    @Test
    public void reexpandedOpponentsComeAgainOnceAfterTheLastFriendsPage() throws Exception {
        openInvite(0);
        scrollFriends(); // page 2 of the friends is empty
        host.settle(1000);
        // This user is added after the first opponents load, so seeing it in group 1 proves the
        // list was fetched again.
        as("u1", "POST", "guestSignup", "UserName=Zed&Avatar="); // a new random opponent
        host.pick("explv", 0); // collapses the friends
        host.pick("explv", 1); // collapses the opponents
        host.pick("explv", 1); // and expands them again
        assertTrue(host.waitFor(15000, () -> names(1).equals("Chen;Emre;Witbee Bot;Zed;")));
    }

    @Test
    public void friendsPageTwoFollowsWhenNoRandomOpponentIsLeft() throws Exception {
        // The fixed 24-character id is a fixture user. With the two ids before it and six new
        // guests all made friends, nobody is left to be a random opponent.
        ArrayList<String> others = new ArrayList<>(Arrays.asList("u3", "u5", "111111111111111111111111"));
        for (int i = 1; i <= 6; i++) {
            others.add(as("u1", "POST", "guestSignup", "UserName=G" + i + "&Avatar=").replaceAll(".*\"userId\":\"([^\"]+)\".*", "$1"));
        }
        for (String id : others) { // everybody is u1's friend: no random opponent
            as(id, "POST", "friend/u1/add", null);
            as("u1", "POST", "friend/" + id + "/accept", null);
        }
        openInviteScreen(0);
        assertTrue(host.waitFor(15000, () -> names(0).endsWith("G5;")));
        scrollFriends();
        assertTrue(host.waitFor(15000, () -> names(0).endsWith("G5;G6;")));
        // With no one left, group 1 stays empty even after the friends' second page.
        assertEquals(0, groups.getExpandableListAdapter().getChildrenCount(1));
    }

    @Test
    public void failedFriendsRequestStopsTheLoader() {
        host = launchAs("u1");
        ((ViewPager) host.view("viewpager")).setCurrentItem(2);
        RecyclerView games = (RecyclerView) host.view("cat_games_rv");
        assertTrue(host.waitFor(15000, () -> games.getChildCount() > 0));
        // Stopping the server before the tap makes the friends request fail; the loader must still
        // hide.
        server.stop();
        games.getChildAt(0).findViewById(R.id.view).performClick();
        host.settle(500);
        assertTrue(host.current() instanceof InviteToPlayActivity);
        assertTrue(host.waitFor(15000, () -> !host.view("mkLoader").isShown()));
    }

    @Test
    public void failedInviteStaysOnTheInviteScreen() {
        openInvite(0);
        server.stop();
        invite("Dana");
        // Three seconds give the failed invite time to finish; the screen must not move on.
        host.settle(3000);
        assertTrue(host.current() instanceof InviteToPlayActivity);
    }
}
