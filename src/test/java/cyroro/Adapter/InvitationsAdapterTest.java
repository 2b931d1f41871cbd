/*
 * Robolectric tests of the invitations page on home tab 3 and the notification badge beside it.
 * Each test launches as u1, opens the page, finds a row by sender name and clicks accept or
 * reject. It then checks the list size, the badge text, the pager tab and the server state read
 * back with Host.as. The fields host and rows are set by each test before helpers such as badge,
 * row and sender use them.
 */
package cyroro.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubs.launcher.Host.as;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cyroro.JobRun;
import cyroro.cyroro.R;
import stubs.launcher.Host;

@RunWith(RobolectricTestRunner.class)
public class InvitationsAdapterTest extends JobRun {

    private Host host;
    private RecyclerView rows;

    /**
     * Returns the badge text when the counter is visible and the empty string otherwise, so a
     * hidden badge compares equal to "".
     */
    private String badge() {
        TextView counter = (TextView) host.view("notificationCounter");
        return counter.getVisibility() == View.VISIBLE ? counter.getText().toString() : "";
    }

    /** Home tab 3, its invitations page, once the given number of rows is listed. */
    private void openInvitations(int count) {
        ((ViewPager) host.view("viewpager")).setCurrentItem(3);
        rows = (RecyclerView) host.view("invitationsRecyclerView");
        // Waits on attached row views rather than the adapter count, because row() searches only
        // the attached children.
        assertTrue(host.waitFor(15000, () -> rows.getChildCount() == count));
    }

    private View row(String sender) {
        // Linear search of the attached rows by their sender_name text; the test fails with an
        // AssertionError if no row matches.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.sender_name)).getText().toString().equals(sender)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no invitation from " + sender);
    }

    @Test
    public void liveInvitationAcceptedShowsMyGamesWithTheSession() throws Exception {
        host = launchAs("u1");
        // The seeded data gives u1 one pending invitation; a second one sent live by u4 must raise
        // the badge to 2 without a reload.
        assertTrue(host.waitFor(15000, () -> badge().equals("1")));
        as("u4", "POST", "invitations", "gameId=chess&receiverList[]=u1");
        assertTrue(host.waitFor(15000, () -> badge().equals("2")));
        openInvitations(2);
        row("Dana").findViewById(R.id.acceptInvitationTextView).performClick();

        ViewPager pager = (ViewPager) host.view("viewpager");
        // Accepting must switch the pager to tab 1 and leave one invitation in the list, with the
        // badge back at 1.
        assertTrue(host.waitFor(15000, () -> pager.getCurrentItem() == 1 && rows.getAdapter().getItemCount() == 1));
        assertEquals("1", badge());
        // The my-games page is fetched from the pager adapter, and findViewsWithText is rerun on
        // every poll until the accepted session's sender name appears.
        View myGames = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        ArrayList<View> found = new ArrayList<>();
        assertTrue(host.waitFor(15000, () -> {
            myGames.findViewsWithText(found, "Dana", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }));
    }

    @Test
    public void rejectRemovesTheRowAndLowersTheBadge() throws Exception {
        host = launchAs("u1");
        openInvitations(1);
        assertEquals("1", badge());
        row("Bilal").findViewById(R.id.rejectInvitationTextView).performClick();
        assertTrue(host.waitFor(15000, () -> rows.getAdapter().getItemCount() == 0 && badge().isEmpty()));
        // The server is checked as well: u1's invitation list comes back empty.
        assertTrue(as("u1", "GET", "invitations", null).contains("\"invitations\":[]"));
        // Rejecting keeps the pager on tab 3.
        assertEquals(3, ((ViewPager) host.view("viewpager")).getCurrentItem());
    }

    /** The reply comes after the rejected row's holder has scrolled on to another invitation. */
    @Test
    public void rejectThenScrollRemovesTheRejectedRowAndLeavesTheOthersAnswerable() throws Exception {
        for (int i = 1; i <= 9; i++) {
            // A regex takes the userId out of the signup reply; nine guests each invite u1, which
            // makes ten with the seeded invitation.
            String id = as("u1", "POST", "guestSignup", "UserName=G" + i).replaceAll(".*\"userId\":\"([^\"]+)\".*", "$1");
            as(id, "POST", "invitations", "gameId=chess&receiverList[]=u1");
        }
        host = launchAs("u1");
        ((ViewPager) host.view("viewpager")).setCurrentItem(3);
        rows = (RecyclerView) host.view("invitationsRecyclerView");
        // Waits for all ten in the adapter and for more than one attached row, so that positions 0
        // and 1 are both bound.
        assertTrue(host.waitFor(15000, () -> rows.getAdapter().getItemCount() == 10 && rows.getChildCount() > 1));
        String second = sender(1);
        View holderRow = rows.findViewHolderForAdapterPosition(0).itemView;
        holderRow.findViewById(R.id.rejectInvitationTextView).performClick();
        // Scrolling far past the end binds the clicked row's holder to another invitation while
        // the reject is still pending.
        rows.scrollBy(0, 100000);
        assertTrue(host.waitFor(15000, () -> rows.getAdapter().getItemCount() == 9));
        // The holder shows other invitations from now on: its buttons answer again.
        assertTrue(holderRow.findViewById(R.id.acceptInvitationTextView).isEnabled());
        rows.scrollToPosition(0);
        host.settle(300);
        // Once the rejected invitation is removed, the one that was second must now sit at
        // position 0.
        assertEquals(second, sender(0));
    }

    private String sender(int position) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.sender_name)).getText().toString();
    }

    @Test
    public void answerRefusedByTheServerKeepsTheRow() throws Exception {
        host = launchAs("u1");
        openInvitations(1);
        // Pulls the invitationId out of the GET reply and rejects it directly on the server, so
        // the app's later accept is refused.
        String id = as("u1", "GET", "invitations", null).replaceAll(".*\"invitationId\":\"([^\"]+)\".*", "$1");
        as("u1", "POST", "invitations/" + id, "action=reject"); // answered on another device
        View accept = row("Bilal").findViewById(R.id.acceptInvitationTextView);
        accept.performClick();
        // The refused accept must raise a toast starting with that text, keep the row, re-enable
        // the button and leave the badge at 1; the null check covers the time before any toast is
        // shown.
        assertTrue(host.waitFor(15000, () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Invitation is not accepted")));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(accept.isEnabled());
        assertEquals("1", badge());
    }
}
