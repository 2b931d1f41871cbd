/*
 * Tests the recent notifications page, home tab 3 and inner tab 1, against the backend.
 * Notifications are created by other users' comments on a session u1 plays in. The tests check
 * paging, that a tap opens the game and marks the item read, how the empty text and a recreation
 * behave, and that a pull during a fetch ends the spinner. mRecivedNotifications is static, so
 * each test clears it before launching.
 */
package cyroro.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubs.launcher.Host.as;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cyroro.Activity.GameViewActivity;
import cyroro.JobRun;
import stubs.launcher.Host;

@RunWith(RobolectricTestRunner.class)
public class RecentFragmentTest extends JobRun {

    @Test
    public void recentListLoadsPagesAndATapMarksReadAndOpensTheGame() throws Exception {
        // 22 comments by u2 on s1 give u1 22 notifications: a first page of 20 and a second of 2.
        for (int i = 1; i <= 22; i++) {
            as("u2", "POST", "sessions/s1/comments", "commentBody=comment " + i);
        }
        RecentFragment.mRecivedNotifications.clear(); // a new process starts with an empty list
        Host host = launchAs("u1");
        RecentFragment recent = recent(host);
        RecyclerView list = recent.mRecyclerView;
        // The first page, and no fetch still running (showing the page asks for newer items) that would drop the scroll's.
        assertTrue(host.waitFor(15000, () -> list.getAdapter().getItemCount() == 20 && !recent.isFetchingData));
        // Scrolling far past the end reaches the last item and asks for the second page.
        list.scrollBy(0, 100000);
        assertTrue(host.waitFor(15000, () -> list.getAdapter().getItemCount() == 22));
        // Position 21 holds the oldest item, the one for "comment 1".
        list.scrollToPosition(21);
        host.settle(500);
        assertTrue(host.texts().contains("comment 1"));
        list.findViewHolderForAdapterPosition(21).itemView.performClick();
        assertTrue(host.waitFor(15000, () -> host.current() instanceof GameViewActivity));
        assertEquals("s1", host.current().getIntent().getStringExtra("SessionId"));
        // Marking one item read leaves 22 - 1 = 21 outstanding on the server.
        assertTrue(host.waitFor(15000, () -> outstanding().equals("{\"totalOutstandingNotificationCount\":21}")));
    }

    /** Home tab 3, its recent notifications page. */
    private static RecentFragment recent(Host host) {
        ((TabLayout) host.view("tabs")).getTabAt(3).select();
        ((TabLayout) host.view("notificationTabs")).getTabAt(1).select();
        // Lets both tab selections take effect before the fragments are searched.
        host.settle(300);
        // The list sits in a tab fragment's child manager, so the search goes two levels deep.
        for (Fragment tab : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments())
            for (Fragment page : tab.getChildFragmentManager().getFragments())
                if (page instanceof RecentFragment) return (RecentFragment) page;
        throw new AssertionError("no recent list");
    }

    @Test
    public void liveNotificationReplacesTheEmptyTextAndARecreatedListShowsItOnce() throws Exception {
        RecentFragment.mRecivedNotifications.clear();
        Host host = launchAs("u1");
        RecentFragment recent = recent(host);
        // With no notifications the empty text is shown once the first fetch ends.
        assertTrue(host.waitFor(15000, () -> !recent.isFetchingData && recent.emptyListTV.getVisibility() == View.VISIBLE));
        as("u2", "POST", "sessions/s1/comments", "commentBody=Hi");
        // The live notification reaches the open list without a fetch.
        assertTrue(host.waitFor(15000, () -> recent.mAdapter.getItemCount() == 1));
        host.settle(300);
        assertEquals(View.GONE, recent.emptyListTV.getVisibility());

        host.current().recreate(); // the device turns: a new list view over the kept notifications
        RecentFragment again = recent(host);
        assertTrue(host.waitFor(15000, () -> !again.isFetchingData));
        // One item, not two: the reload after recreation does not add the kept notification again.
        assertEquals(1, again.mAdapter.getItemCount());
    }

    @Test
    public void pullWhileTheListLoadsStopsTheSpinner() throws Exception {
        // One notification exists before launch, so the first fetch has an item to show.
        as("u2", "POST", "sessions/s1/comments", "commentBody=Hi");
        RecentFragment.mRecivedNotifications.clear();
        Host host = launchAs("u1");
        RecentFragment recent = recent(host);
        assertTrue(host.waitFor(15000, () -> !recent.isFetchingData && recent.mAdapter.getItemCount() == 1));
        ((TabLayout) host.view("notificationTabs")).getTabAt(0).select();
        ((TabLayout) host.view("notificationTabs")).getTabAt(1).select(); // shown again: newer items are asked for
        // Showing the page again has started a fetch, which is still running when the pull comes.
        assertTrue(recent.isFetchingData);
        // The spinner is switched on by hand and the listener called directly, as a pull gesture
        // would do.
        recent.mPullToReferesh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(recent.mPullToReferesh, "mListener")).onRefresh();
        // The spinner must stop even though the pull came while another fetch was running.
        assertTrue(host.waitFor(15000, () -> !recent.mPullToReferesh.isRefreshing()));
    }

    /**
     * The request's checked exception is rethrown unchecked, so the helper can be called inside a
     * waitFor lambda.
     */
    private String outstanding() {
        try {
            return as("u1", "GET", "notifications/outstandingNotificationCount", null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
