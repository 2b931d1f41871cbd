/*
 * Robolectric tests that post comments as other users through Host.as, launch the app as u1 and
 * check what the news-feed card, the game view and CommentActivity show. The helpers read the
 * listed texts from CommentActivity's private comments field or from the card's ListView adapter.
 * Each check goes through waitFor, which polls for up to 15 s because comments arrive
 * asynchronously. Other tests cover live arrival of new comments, and check that recreating or
 * closing the screen leaves the listener and socket-handler counts as they were.
 */
package cyroro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubs.launcher.Host.as;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cyroro.JobRun;
import cyroro.Fragments.NewsFeedFragmentTest;
import cyroro.Model.CommentModel;
import cyroro.cyroro.Foreground;
import cyroro.cyroro.R;
import cyroro.cyroro.SessionSocketComm;
import stubs.launcher.Host;

/** A session's comments: the card's preview, the full list with older pages, posting. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest extends JobRun {

    /** The comment texts CommentActivity lists, oldest first. */
    static List<String> listed(Host host) {
        // The list is read by reflection, so renaming the comments field in CommentActivity breaks
        // this helper.
        List<String> texts = new ArrayList<>();
        for (CommentModel c : (List<CommentModel>) ReflectionHelpers.getField(host.current(), "comments")) texts.add(c.getCommentText());
        return texts;
    }

    static List<String> preview(View card) {
        ListView list = card.findViewById(R.id.commentsListView);
        List<String> texts = new ArrayList<>();
        // Returns an empty list while the card has no adapter yet, so waitFor keeps polling
        // instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) texts.add(((CommentModel) list.getAdapter().getItem(i)).getCommentText());
        return texts;
    }

    static List<String> texts(int from, int to) {
        List<String> texts = new ArrayList<>();
        // Inclusive on both ends, so texts(8, 11) gives c8, c9, c10 and c11.
        for (int i = from; i <= to; i++) texts.add("c" + i);
        return texts;
    }

    @Test
    public void previewFullListOlderPagesAndLiveComments() throws Exception {
        // Twelve comments, c0 to c11, posted by u2, u3 and u4 in turn (2 + i % 3), and none by u1.
        for (int i = 0; i < 12; i++) as("u" + (2 + i % 3), "POST", "sessions/s6/comments", "commentBody=c" + i);
        Host host = launchAs("u1");
        View card = NewsFeedFragmentTest.card(host);
        assertTrue(host.waitFor(15000, () -> preview(card).equals(texts(8, 11)))); // the last four, oldest first
        assertEquals("View all 12 comments", ((TextView) card.findViewById(R.id.viewAllCommentsTextView)).getText().toString());

        card.findViewById(R.id.viewAllCommentsTextView).performClick();
        // The full screen first shows ten comments, c2 to c11, so the two oldest have to come from
        // the older page.
        assertTrue(host.waitFor(15000, () -> host.current() instanceof CommentActivity && listed(host).equals(texts(2, 11))));
        RecyclerView list = (RecyclerView) host.view("commentsRecyclerView");
        assertTrue(host.waitFor(15000, () -> {
            list.scrollBy(0, -300); // up: the older page, before the oldest listed
            return listed(host).size() == 12;
        }));
        // The older page goes in front, so the list stays oldest first.
        assertEquals(texts(0, 11), listed(host));

        as("u3", "POST", "sessions/s6/comments", "commentBody=live");
        // The live comment goes to index 12, the end of the list, after the newest one.
        assertTrue(host.waitFor(15000, () -> listed(host).size() == 13));
        assertEquals("live", listed(host).get(12));
    }

    @Test
    public void othersCommentsArriveLiveWhenOpenedFromTheGameView() throws Exception {
        as("u2", "POST", "sessions/s6/comments", "commentBody=first");
        Host host = launchAs("u1");
        // Two taps on the card's web-view cover open the game view.
        GameViewActivityTest.tap(host, NewsFeedFragmentTest.card(host).findViewById(R.id.webview_cover_view), 2);
        assertTrue(host.waitFor(15000, () -> host.current() instanceof GameViewActivity
                && ((ListView) host.view("commentsListView")).getCount() == 1));
        // Picking a row of the game view's preview opens the full comment screen.
        host.pick("commentsListView", 0); // the game view's comment preview
        assertTrue(host.waitFor(15000, () -> host.current() instanceof CommentActivity && listed(host).equals(List.of("first"))));

        as("u3", "POST", "sessions/s6/comments", "commentBody=live");
        assertTrue(host.waitFor(15000, () -> listed(host).equals(List.of("first", "live"))));
    }

    @Test
    public void aRecreatedOrClosedCommentScreenLeavesNoHandlerOrListener() {
        Host host = launchAs("u1");
        List<?> listeners = ReflectionHelpers.getField(Foreground.get(host.current()), "listeners");
        int before = listeners.size();
        NewsFeedFragmentTest.card(host).findViewById(R.id.viewAllCommentsTextView).performClick();
        assertTrue(host.waitFor(15000, () -> host.current() instanceof CommentActivity));
        // The handler count is taken while the screen is open, so recreate must leave it
        // unchanged. The listener count was taken before opening, so back must return it to that
        // value.
        List<?> handlers = ReflectionHelpers.getStaticField(SessionSocketComm.class, "subscribedMethods");
        int open = handlers.size();
        host.current().recreate(); // a rotation
        host.settle(500);
        assertEquals(open, handlers.size());
        host.back();
        assertEquals(before, listeners.size());
    }

    @Test
    public void sendPostsTheCommentAndIgnoresAnEmptyOne() throws Exception {
        Host host = launchAs("u1");
        View card = NewsFeedFragmentTest.card(host);
        assertEquals("Be the first to comment", ((TextView) card.findViewById(R.id.viewAllCommentsTextView)).getText().toString());
        card.findViewById(R.id.viewAllCommentsTextView).performClick();
        assertTrue(host.waitFor(15000, () -> host.current() instanceof CommentActivity));

        host.click("send");
        // The first click with an empty input must post nothing, so the server's count stays 0.
        assertTrue(as("u1", "GET", "sessions/s6", null).contains("\"commentCount\":0"));
        host.type("input", "Hi all");
        host.click("send");
        assertTrue(as("u1", "GET", "sessions/s6", null).contains("\"commentCount\":1"));
        assertEquals(List.of("Hi all"), listed(host));

        host.back();
        // Back on the feed, the card's preview must pick up the new comment.
        assertTrue(host.waitFor(15000, () -> preview(card).equals(List.of("Hi all"))));
    }
}
