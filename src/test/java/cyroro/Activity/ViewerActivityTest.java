/*
 * Robolectric tests of the screen listing who watches a session, opened by clicking viewers_count
 * on the first home card. One test checks the opened screen's sessionId extra, its single viewer
 * row and back navigation to home. The other seeds twelve viewers over a socket, then expects a
 * first page of ten rows and all twelve after scrolling.
 */
package cyroro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubs.launcher.Host.as;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cyroro.JobRun;
import io.socket.client.IO;
import io.socket.client.Socket;
import stubs.launcher.Host;

/** Who is watching a session: a tap on a card's watching count opens the list. */
@RunWith(RobolectricTestRunner.class)
public class ViewerActivityTest extends JobRun {

    /**
     * Item count of the recycler_view adapter, or -1 while no adapter is set, so waits on a row
     * count keep failing until the list is bound.
     */
    static int rows(Host host) {
        RecyclerView list = (RecyclerView) host.view("recycler_view");
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void tappingTheWatchingCountListsTheSessionsViewers() {
        Host host = launchAs("u3"); // the first card is s6, Bilal and Amira's game: Chen watches it
        host.click("viewers_count");
        assertTrue(host.current() instanceof ViewerActivity);
        assertEquals("s6", host.current().getIntent().getStringExtra("sessionId"));
        assertTrue(host.waitFor(15000, () -> rows(host) == 1));
        assertTrue(host.texts().contains("Chen"));
        host.back();
        assertTrue(host.current() instanceof HomeActivity);
    }

    @Test
    public void scrollingLoadsTheNextPageBelowTheFirst() throws Exception {
        Socket socket = IO.socket(server.root()).connect();
        try {
            for (int i = 0; i < 12; i++) { // twelve viewers join s6: a page and a bit
                // Each guest signup returns JSON carrying a userId; that user then joins s6
                // through the socket's JoinSession event.
                String id = new JSONObject(as("u1", "POST", "guestSignup", "UserName=Viewer" + i + "&Avatar=")).getString("userId");
                socket.emit("JoinSession", new JSONObject().put("userId", id).put("sessionId", "s6"));
            }
            // Polls the session up to 150 times, 100 ms apart, until it reports twelve viewers;
            // the finally block closes the socket whether or not that happens.
            for (int i = 0; i < 150 && !as("u1", "GET", "sessions/s6", null).contains("\"viewerCount\":12"); i++) Thread.sleep(100);
        } finally {
            socket.close();
        }
        Host host = launchAs("u1");
        host.click("viewers_count");
        assertTrue(host.waitFor(15000, () -> rows(host) == 10));
        RecyclerView list = (RecyclerView) host.view("recycler_view");
        // Scrolls 500 pixels further on every poll until the count reaches twelve, the first ten
        // rows plus a second page of two.
        assertTrue(host.waitFor(15000, () -> {
            list.scrollBy(0, 500);
            return rows(host) == 12;
        }));
    }
}
