/*
 * Robolectric tests of the friends screens reached from the home profile tab, and of the
 * suggested-friends activity. The friends pager holds the friend list, suggestions and incoming
 * requests at pages 0, 1 and 2. Each test seeds users and friendships through Host.as, launches as
 * u1, clicks row buttons, and checks both the rows shown and the server's lists. Several tests
 * cover paging in steps of ten, and replies that arrive after a row's holder has been bound to
 * another user by scrolling.
 */
package cyroro.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubs.launcher.Host.as;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cyroro.Activity.HomeActivity;
import cyroro.Activity.SuggestedFriendActivity;
import cyroro.JobRun;
import cyroro.cyroro.R;
import stubs.launcher.Host;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends JobRun {

    /** Home tab 4: the friends pager's page at this index. */
    static <T> T page(Host host, int index) {
        // The profile tab is selected and settled first so that the FriendsFragment exists before
        // the lookup; get() fails the test if none is attached.
        HomeActivity.tabLayout.getTabAt(HomeActivity.PROFILE_TAB_NUMBER).select();
        host.settle(300);
        FriendsFragment friends = (FriendsFragment) ((HomeActivity) host.current()).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof FriendsFragment).findFirst().get();
        friends.viewPager.setCurrentItem(index);
        host.settle(300);
        // instantiateItem returns the page's fragment, cast unchecked to the type the caller
        // assigns, so a wrong index fails with ClassCastException at the call site.
        return (T) friends.viewPager.getAdapter().instantiateItem(friends.viewPager, index);
    }

    static View row(RecyclerView list, int position, int id) {
        // The position must be bound; for an unbound one findViewHolderForAdapterPosition returns
        // null and this call throws.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position, R.id.user_name)).getText().toString();
    }

    @Test
    public void myFriendsAndUnfriend() throws Exception {
        Host host = launchAs("u1");
        WitbeeFriendFragment mine = page(host, 0);
        // u1 starts with two friends, in the order asserted.
        assertTrue(host.waitFor(15000, () -> mine.mRecyclerView.getChildCount() == 2));
        assertEquals("Bilal", name(mine.mRecyclerView, 0));
        row(mine.mRecyclerView, 0, R.id.unfriend_textview).performClick();
        assertTrue(host.waitFor(15000, () -> mine.mRecyclerView.getChildCount() == 1));
        assertEquals("Dana", name(mine.mRecyclerView, 0));
        // Unfriending is also checked from the other side: the list read as u2 no longer contains
        // that name.
        assertFalse(as("u2", "GET", "friends/witbeeFriends?pageNo=1", null).contains("Amira"));
    }

    @Test
    public void suggestedAddCancelThenContinueHome() throws Exception {
        Host host = launchAs("u1");
        host.start(new Intent(RuntimeEnvironment.getApplication(), SuggestedFriendActivity.class));
        SuggestedFriendActivity activity = (SuggestedFriendActivity) host.current();
        RecyclerView list = (RecyclerView) host.view("recyclerView");
        assertTrue(host.waitFor(15000, () -> list.getChildCount() == 2)); // Emre and the bot
        assertEquals("Emre", name(list, 0));
        row(list, 0, R.id.add_friend_textview).performClick();
        // Adding swaps the row's add button for its cancel button, and the request shows up in
        // u5's pending list on the server.
        assertTrue(host.waitFor(15000, () -> row(list, 0, R.id.cancel_friend_request_textview).isShown()));
        assertTrue(as("u5", "GET", "friends/pendingFriends?pageNo=1", null).contains("Amira"));
        // After a request is sent, the skip button reads Continue.
        assertEquals("Continue", ((TextView) host.view("skipTextview")).getText().toString());
        row(list, 0, R.id.cancel_friend_request_textview).performClick();
        assertTrue(host.waitFor(15000, () -> row(list, 0, R.id.add_friend_textview).isShown()));
        assertFalse(as("u5", "GET", "friends/pendingFriends?pageNo=1", null).contains("Amira"));
        host.click("skipTextview");
        // Skipping must open home and finish the suggestions activity.
        assertTrue(host.current() instanceof HomeActivity && activity.isFinishing());
    }

    @Test
    public void requestsAcceptOrReject() throws Exception {
        // A request from u5 joins the seeded one, so two rows are listed.
        as("u5", "POST", "friend/u1/add", "");
        Host host = launchAs("u1");
        RequestFriendsFragment requests = page(host, 2);
        assertTrue(host.waitFor(15000, () -> requests.mRecyclerView.getChildCount() == 2));
        assertEquals("Chen", name(requests.mRecyclerView, 0));
        row(requests.mRecyclerView, 0, R.id.accept_friend_textview).performClick();
        assertTrue(host.waitFor(15000, () -> requests.mRecyclerView.getChildCount() == 1));
        assertEquals("Emre", name(requests.mRecyclerView, 0));
        row(requests.mRecyclerView, 0, R.id.reject_friend_textview).performClick();
        assertTrue(host.waitFor(15000, () -> requests.mRecyclerView.getChildCount() == 0));
        // Accepting makes u1 a friend of u3 and notifies u3; the rejected sender ends up neither
        // pending nor a friend.
        assertTrue(as("u3", "GET", "friends/witbeeFriends?pageNo=1", null).contains("Amira"));
        assertTrue(as("u3", "GET", "notifications", null).contains("FriendRequestAccepted"));
        assertFalse(as("u1", "GET", "friends/pendingFriends?pageNo=1", null).contains("Emre"));
        assertFalse(as("u1", "GET", "friends/witbeeFriends?pageNo=1", null).contains("Emre"));
    }

    /** Rows scrolled into view, and the rows of the next page, show the button of their own user. */
    @Test
    public void suggestionsShowEachUsersOwnButtonAfterScrolling() throws Exception {
        // Twelve guests are added, and u1 sends requests to the first three; with the two seeded
        // suggestions the list reaches 14, a page of 10 and then 4.
        for (int i = 1; i <= 12; i++) {
            String id = as("u1", "POST", "guestSignup", "UserName=S" + i).replaceAll(".*\"userId\":\"([^\"]+)\".*", "$1");
            if (i <= 3) as("u1", "POST", "friend/" + id + "/add", "");
        }
        Host host = launchAs("u1");
        SuggestedFriendsFragment suggested = page(host, 1);
        RecyclerView list = suggested.mRecyclerView;
        assertTrue(host.waitFor(15000, () -> suggested.users != null && suggested.users.size() == 10));
        assertTrue(host.waitFor(15000, () -> {
            list.scrollBy(0, 5000);
            // Scrolls further on every poll until the second page has arrived and no fetch is
            // running.
            return suggested.users.size() == 14 && !suggested.isFetchingData;
        }));
        // Walks from the bottom up, scrolling each position into view so it is bound before its
        // buttons are read; S1 to S3 must show cancel and every other user add, with the name as
        // the failure message.
        for (int i = 13; i >= 0; i--) {
            list.scrollToPosition(i);
            host.settle(100);
            boolean requested = name(list, i).matches("S[123]");
            assertEquals(name(list, i), requested ? View.GONE : View.VISIBLE, row(list, i, R.id.add_friend_textview).getVisibility());
            assertEquals(name(list, i), requested ? View.VISIBLE : View.GONE, row(list, i, R.id.cancel_friend_request_textview).getVisibility());
        }
    }

    /** The reply comes after the row's holder has scrolled on to another user: that user stays. */
    @Test
    public void unfriendOrRejectThenScrollRemovesThatUser() throws Exception {
        // Eight guests become friends of u1 and eight others send u1 requests; with the seeded
        // data that gives 10 friends and 9 requests.
        for (int i = 1; i <= 8; i++) {
            String id = as("u1", "POST", "guestSignup", "UserName=F" + i).replaceAll(".*\"userId\":\"([^\"]+)\".*", "$1");
            as(id, "POST", "friend/u1/add", "");
            as("u1", "POST", "friend/" + id + "/accept", "");
            String asking = as("u1", "POST", "guestSignup", "UserName=R" + i).replaceAll(".*\"userId\":\"([^\"]+)\".*", "$1");
            as(asking, "POST", "friend/u1/add", "");
        }
        Host host = launchAs("u1");
        WitbeeFriendFragment mine = page(host, 0);
        assertTrue(host.waitFor(15000, () -> mine.users != null && mine.users.size() == 10));
        // The user at position 1 is remembered because it must move up to position 0, proving the
        // unfriended user was removed and not the one the rebound holder shows.
        String second = name(mine.mRecyclerView, 1);
        row(mine.mRecyclerView, 0, R.id.unfriend_textview).performClick();
        // Scrolling far down rebinds the clicked holder to another user while the unfriend reply
        // is pending.
        mine.mRecyclerView.scrollBy(0, 100000);
        assertTrue(host.waitFor(15000, () -> mine.users.size() == 9));
        mine.mRecyclerView.scrollToPosition(0);
        host.settle(300);
        assertEquals(second, name(mine.mRecyclerView, 0));

        // The same check on the requests page, using reject.
        RequestFriendsFragment requests = page(host, 2);
        assertTrue(host.waitFor(15000, () -> requests.users != null && requests.users.size() == 9));
        String secondAsking = name(requests.mRecyclerView, 1);
        row(requests.mRecyclerView, 0, R.id.reject_friend_textview).performClick();
        requests.mRecyclerView.scrollBy(0, 100000);
        assertTrue(host.waitFor(15000, () -> requests.users.size() == 8));
        requests.mRecyclerView.scrollToPosition(0);
        host.settle(300);
        assertEquals(secondAsking, name(requests.mRecyclerView, 0));
    }

    @Test
    public void requestsShownAgainAfterAllWereWithdrawnListNone() throws Exception {
        as("u5", "POST", "friend/u1/add", "");
        Host host = launchAs("u1");
        RequestFriendsFragment requests = page(host, 2);
        assertTrue(host.waitFor(15000, () -> requests.mRecyclerView.getChildCount() == 2));
        // Both senders withdraw on the server while the page is shown; switching to page 1 and
        // back must then end with no rows and the empty-list text visible.
        as("u3", "POST", "friend/u1/cancel", "");
        as("u5", "POST", "friend/u1/cancel", "");
        page(host, 1);
        page(host, 2);
        assertTrue(host.waitFor(15000, () -> requests.users.isEmpty()));
        host.settle(300);
        assertEquals(0, requests.mRecyclerView.getChildCount());
        assertEquals(View.VISIBLE, requests.emptyListTV.getVisibility());
    }

    /** 27 friends come in pages of 10: scrolling loads them all, and again after the page is shown anew. */
    @Test
    public void pagingLoadsEveryPageEachTimeTheListIsShown() throws Exception {
        // 25 guests become friends, giving 27 with the two seeded friends: pages of 10, 10 and 7.
        for (int i = 0; i < 25; i++) {
            String id = as("u1", "POST", "guestSignup", "UserName=F" + i).replaceAll(".*\"userId\":\"([^\"]+)\".*", "$1");
            as(id, "POST", "friend/u1/add", "");
            as("u1", "POST", "friend/" + id + "/accept", "");
        }
        Host host = launchAs("u1");
        WitbeeFriendFragment mine = page(host, 0);
        // Runs twice; the second pass, after leaving and returning to the page, must again start
        // from the first 10 and page all the way to 27.
        for (int shown = 0; shown < 2; shown++) {
            assertTrue(host.waitFor(15000, () -> mine.users != null && mine.users.size() == 10));
            assertTrue(host.waitFor(15000, () -> {
                mine.mRecyclerView.scrollBy(0, 5000);
                return mine.users.size() == 27 && !mine.isFetchingData;
            }));
            // One more scroll once all 27 are in, settled before the page is left.
            mine.mRecyclerView.scrollBy(0, 5000);
            host.settle(500);
            page(host, 1);
            page(host, 0);
        }
    }
}
