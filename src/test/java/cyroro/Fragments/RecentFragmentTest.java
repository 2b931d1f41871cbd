package cyroro.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubs.launcher.Host.as;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cyroro.Activity.GameViewActivity;
import cyroro.JobRun;
import stubs.launcher.Host;

@RunWith(RobolectricTestRunner.class)
public class RecentFragmentTest extends JobRun {

    @Test
    public void recentListLoadsPagesAndATapMarksReadAndOpensTheGame() throws Exception {
        for (int i = 1; i <= 22; i++) {
            as("u2", "POST", "sessions/s1/comments", "commentBody=comment " + i);
        }
        RecentFragment.mRecivedNotifications.clear(); // a new process starts with an empty list
        Host host = launchAs("u1");
        ((TabLayout) host.view("tabs")).getTabAt(3).select();
        ((TabLayout) host.view("notificationTabs")).getTabAt(1).select();
        RecyclerView list = (RecyclerView) host.view("notificationsRecylerView");
        assertTrue(host.waitFor(5000, () -> list.getAdapter().getItemCount() == 20));
        list.scrollBy(0, 100000);
        assertTrue(host.waitFor(5000, () -> list.getAdapter().getItemCount() == 22));
        list.scrollToPosition(21);
        host.settle(500);
        assertTrue(host.texts().contains("comment 1"));
        list.findViewHolderForAdapterPosition(21).itemView.performClick();
        assertTrue(host.waitFor(3000, () -> host.current() instanceof GameViewActivity));
        assertEquals("s1", host.current().getIntent().getStringExtra("SessionId"));
        assertTrue(host.waitFor(3000, () -> outstanding().equals("{\"totalOutstandingNotificationCount\":21}")));
    }

    private String outstanding() {
        try {
            return as("u1", "GET", "notifications/outstandingNotificationCount", null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
