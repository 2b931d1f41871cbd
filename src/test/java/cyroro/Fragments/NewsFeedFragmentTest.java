/*
 * Drives the home screen's feed tabs under Robolectric against the backend that JobRun starts for
 * each test. Each test launches the app as a seed user, then acts through the card views or
 * through `as` requests made as other users. It waits with host.waitFor until the card text, or
 * the server's record of a session, shows the expected change. Helpers find a NewsFeedFragment by
 * its "type" argument, read its private sessions list by reflection, and read session fields
 * through GET sessions/<id> as u1. Several tests stop the server part-way to check what the cards
 * show after failed requests.
 */
package cyroro.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubs.launcher.Host.as;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import cyroro.JobRun;
import cyroro.Model.SessionModel;
import cyroro.cyroro.R;
import io.socket.client.IO;
import io.socket.client.Socket;
import stubs.launcher.Host;

/** Home tabs 0 and 1: the feed's cards, paging, the watched room's events, cheering, sharing. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedFragmentTest extends JobRun {

    /**
     * Walks the current activity's support fragments and returns the NewsFeedFragment whose "type"
     * argument matches; the tests use 0 for the feed tab and 1 for the "my games" tab. A missing
     * tab throws AssertionError, so the test fails here rather than later on a null.
     */
    public static NewsFeedFragment feed(Host host, int type) {
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) host.current()).getSupportFragmentManager().getFragments())
            if (f instanceof NewsFeedFragment && f.getArguments().getInt("type") == type) return (NewsFeedFragment) f;
        throw new AssertionError("no feed " + type);
    }

    /**
     * Reads the fragment's private "sessions" list by reflection, so it counts loaded sessions
     * whether or not their cards are laid out, in the list's own order.
     */
    static List<String> ids(NewsFeedFragment feed) {
        List<String> ids = new ArrayList<>();
        for (SessionModel s : (List<SessionModel>) ReflectionHelpers.getField(feed, "sessions")) ids.add(s.getSessionId());
        return ids;
    }

    /** The first card of the feed tab. */
    public static View card(Host host) {
        // getChildAt(0) is the topmost attached card, which is position 0 only while the list has
        // not been scrolled.
        return ((RecyclerView) feed(host, 0).getView().findViewById(R.id.recyclerView)).getChildAt(0);
    }

    /**
     * The id must name a TextView inside the card, or the cast fails.
     */
    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** A field of s6 as u1 sees it on the stand-in ("audienceCount"), or of a player ("1.cheersCount"). */
    String s6(String field) {
        return field("s6", field);
    }

    /**
     * A field without a dot is a top-level key of the session; "N.key" picks key from the Nth
     * entry of "players", so "1.cheersCount" reads players[1].cheersCount. Values come back as
     * text, which is why the tests compare with "1", "0" or "true".
     */
    String field(String sessionId, String field) {
        try {
            JSONObject session = new JSONObject(as("u1", "GET", "sessions/" + sessionId, null));
            String[] path = field.split("\\.");
            return path.length == 1 ? session.getString(field)
                    : session.getJSONArray("players").getJSONObject(Integer.parseInt(path[0])).getString(path[1]);
        } catch (Exception e) {
            // The request or parsing failure is rethrown unchecked, so callers and their lambdas
            // need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void feedShowsSessionCardsAndPagesNewerAndOlder() throws Exception {
        // Two more chess sessions with u1 among the invitees; with them u1's feed holds the 14
        // sessions counted below.
        for (int i = 0; i < 2; i++) as("u2", "POST", "invitations", "gameId=chess&receiverList[0]=u1&receiverList[1]=u3&receiverList[2]=u4&receiverList[3]=u5");
        Host host = launchAs("u1");
        NewsFeedFragment feed = feed(host, 0);
        assertEquals(10, ids(feed).size()); // 14 sessions, newest first, a page of 10
        View card = card(host);
        // The game name is filled in after the card is bound, so it is polled rather than read at
        // once.
        assertTrue(host.waitFor(15000, () -> text(card, R.id.game_name).equals("Chess")));
        assertEquals("Bilal", text(card, R.id.player1NameTextView));
        assertEquals("Emre", text(card, R.id.player2NameTextView));

        // u3 invites u4 to dots; the returned session id is kept because this newest session must
        // come first after the pull.
        String newest = new JSONObject(as("u3", "POST", "invitations", "gameId=dots&receiverList[0]=u4")).getString("sessionId");
        // pulled down: newer sessions, after the first card's start
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(feed.mPullToRefresh, "mListener")).onRefresh();
        // Only the one new session is added: 10 + 1 = 11, and it goes in front of the first page.
        assertTrue(host.waitFor(15000, () -> ids(feed).size() == 11));
        assertEquals(newest, ids(feed).get(0));

        RecyclerView list = feed.getView().findViewById(R.id.recyclerView);
        // Each poll scrolls 3000 px further, so every time the end is reached another older page
        // is asked for, until all 15 sessions (11 + the 4 left) are loaded.
        assertTrue(host.waitFor(15000, () -> {
            list.scrollBy(0, 3000); // down: older sessions, before the last card's start
            return ids(feed).size() == 15;
        }));
        // 15 distinct ids prove that the newer page and the older pages added no session twice.
        assertEquals(15, new HashSet<>(ids(feed)).size());
        // s1 is the oldest session, so it must be the last of the 15.
        assertEquals("s1", ids(feed).get(14));
    }

    @Test
    public void myGamesListsOnlyMySessions() {
        Host host = launchAs("u1");
        // Tab 1 lists only sessions u1 plays in, newest first.
        assertEquals(Arrays.asList("s6", "s4", "s1"), ids(feed(host, 1)));
    }

    @Test
    public void watchedCardFollowsItsRoom() throws Exception {
        Host host = launchAs("u3"); // a watcher of s6 (Bilal and Amira), gets no notifications of it
        View card = card(host);
        // An audience count of 1 on the server means the card has joined s6's room; the events
        // below are sent only after that, so the card is there to receive them.
        assertTrue(host.waitFor(15000, () -> s6("audienceCount").equals("1"))); // joined s6's room

        // A cheer for u2, a comment and a move on s6, each made by another user and reaching the
        // watcher only through the room.
        as("u4", "POST", "sessions/s6/u2/cheers", "");
        as("u4", "POST", "sessions/s6/comments", "commentBody=Go+Bilal");
        as("u2", "POST", "sessions/s6/moves", "");
        // A second raw socket joins s6 as u5, raising the room's audience to 2.
        Socket other = IO.socket(server.root()).connect();
        try {
            // The connection is awaited before emitting JoinSession.
            assertTrue(host.waitFor(15000, other::connected));
            other.emit("JoinSession", new JSONObject().put("userId", "u5").put("sessionId", "s6"));
            // All four changes must show on the same card: one cheer for player 1, an audience of
            // 2 (u3 and u5), a last move naming Amira and one comment.
            assertTrue(host.waitFor(15000, () -> text(card, R.id.player1cheersCountTextView).equals("1")
                    && text(card, R.id.audiancImageView).equals("2")
                    && text(card, R.id.last_move_text).contains("Amira")
                    && ((android.widget.ListView) card.findViewById(R.id.commentsListView)).getCount() == 1));
        } finally {
            // Closing in finally keeps the extra socket from joining later tests even when an
            // assertion fails.
            other.close();
        }

        // scrolled to the next card: s6's room is left, s5's joined
        ((RecyclerView) feed(host, 0).getView().findViewById(R.id.recyclerView)).smoothScrollBy(0, card.getHeight());
        // After scrolling by one card height s5 is on top, so the server must count u3 out of s6
        // (0) and into s5 (1).
        assertTrue(host.waitFor(15000, () -> field("s6", "audienceCount").equals("0") && field("s5", "audienceCount").equals("1")));
    }

    @Test
    public void leaveReplyAfterTheFeedIsGoneEndsNoThread() {
        // A thread-safe list, because the handler may run on any thread while the test thread
        // reads it.
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The previous handler is restored in finally, so later tests keep the usual crash
        // handling.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e)); // on a device: the app ends
        try {
            Host host = launchAs("u3");
            assertTrue(host.waitFor(15000, () -> s6("audienceCount").equals("1")));
            java.util.concurrent.CountDownLatch network = new java.util.concurrent.CountDownLatch(1);
            // The task holds up the socket's event thread for up to 10 seconds, so the leave
            // request and its reply wait behind it.
            io.socket.thread.EventThread.exec(() -> { // a slow network: the socket's traffic waits
                try {
                    network.await(10, java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            host.current().recreate(); // the device turns: the feed leaves s6 and its list is emptied
            // The recreated activity builds its new feed while the leave reply is still held back.
            host.settle(300);
            network.countDown(); // the leave reply comes after that
            // The new feed has loaded again before the delayed reply is given time to arrive.
            assertTrue(host.waitFor(15000, () -> ids(feed(host, 0)).size() > 0));
            host.settle(500);
            // Comparing with an empty list makes a failure print every crash caught.
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void cheerAndUncheerReachTheServer() throws Exception {
        Host host = launchAs("u1");
        View card = card(host);
        // The first click cheers player 1 of s6 as u1; the server then reports u1's cheer status
        // on players[0] as true.
        card.findViewById(R.id.player1CheerUpButton).performClick();
        assertTrue(host.waitFor(15000, () -> s6("0.currentUserCheerStatus").equals("true")));
        assertEquals("1", text(card, R.id.player1cheersCountTextView));

        // The second click un-cheers, bringing the count back to 0 on both the server and the
        // card.
        card.findViewById(R.id.player1CheerUpButton).performClick();
        assertTrue(host.waitFor(15000, () -> s6("0.cheersCount").equals("0")));
        assertEquals("0", text(card, R.id.player1cheersCountTextView));
    }

    @Test
    public void cardBoundToAnotherSessionKeepsItsCheerToggle() throws Exception {
        // Two new chess sessions come first, so the card views that showed them are reused further
        // down for older sessions such as s1.
        for (int i = 0; i < 2; i++) as("u2", "POST", "invitations", "gameId=chess&receiverList[0]=u1&receiverList[1]=u3&receiverList[2]=u4&receiverList[3]=u5");
        as("u1", "POST", "sessions/s1/u1/cheers", ""); // s1, chess, the oldest: Amira cheered by Chen, Dana and herself
        Host host = launchAs("u1");
        NewsFeedFragment feed = feed(host, 0);
        RecyclerView list = feed.getView().findViewById(R.id.recyclerView);
        // Scrolls until all 14 sessions are loaded and the last one, s1 at position 13, has a
        // view.
        assertTrue(host.waitFor(15000, () -> {
            list.scrollBy(0, 3000); // the chess cards' views are reused on the way down
            return ids(feed).size() == 14 && list.getLayoutManager().findViewByPosition(13) != null;
        }));
        View card = list.getLayoutManager().findViewByPosition(13);
        assertTrue(host.waitFor(15000, () -> text(card, R.id.player1cheersCountTextView).equals("3")));
        card.findViewById(R.id.player1CheerUpButton).performClick(); // un-cheer
        // 3 - 1 = 2 on the server shows that the click un-cheered s1 as s1's own state says, and
        // not as a reused chess card's state said.
        assertTrue(host.waitFor(15000, () -> field("s1", "0.cheersCount").equals("2")));
    }

    @Test
    public void failedCheerAndUncheerAreRolledBack() throws Exception {
        Host host = launchAs("u1");
        View card = card(host);
        View player2 = card.findViewById(R.id.player2CheerUpButton);
        player2.performClick();
        // Player 2's cheer succeeded before the server goes down, so an un-cheer is the next click
        // on that button.
        assertTrue(host.waitFor(15000, () -> s6("1.cheersCount").equals("1")));

        server.stop(); // every call fails from here
        player2.performClick(); // un-cheer
        card.findViewById(R.id.player1CheerUpButton).performClick(); // cheer
        // Both failed calls must be undone on the card: player 2 back to 1, player 1 back to 0.
        // The wait also needs player 2's button enabled again after its failed request.
        assertTrue(host.waitFor(15000, () -> text(card, R.id.player2cheersCountTextView).equals("1")
                && text(card, R.id.player1cheersCountTextView).equals("0") && player2.isEnabled()));
    }

    @Test
    public void failedOnlineStatusShowsPlayersOffline() {
        Host host = launchAs("u1");
        server.stop();
        RecyclerView list = feed(host, 0).getView().findViewById(R.id.recyclerView);
        list.scrollBy(0, 3000); // cards shown from here ask for their players' status in vain
        // Passes only when every attached card has a drawable in both player status images.
        assertTrue(host.waitFor(15000, () -> {
            for (int i = 0; i < list.getChildCount(); i++)
                for (int id : new int[]{R.id.player1OnlineStatusImageView, R.id.player2OnlineStatusImageView})
                    if (((android.widget.ImageView) list.getChildAt(i).findViewById(id)).getDrawable() == null) return false;
            return true;
        }));
    }

    @Test
    public void uncheeredPlayerTwoCheersAgainAfterACheerRefreshesTheCard() throws Exception {
        Host host = launchAs("u1");
        RecyclerView list = feed(host, 0).getView().findViewById(R.id.recyclerView);
        // Scrolls by the card height minus half the list height: with a 1200 px card and a 1000 px
        // list that is 700 px, leaving 500 px of s6's card on top and the first 500 px of s5's
        // below.
        list.scrollBy(0, card(host).getHeight() - list.getHeight() / 2); // s5's card comes into view, s6 stays watched
        // Position 1 is s5, the card below s6.
        View card = list.getLayoutManager().findViewByPosition(1);
        View player2 = card.findViewById(R.id.player2CheerUpButton);
        player2.performClick();
        assertTrue(host.waitFor(15000, () -> field("s5", "1.cheersCount").equals("1")));
        player2.performClick(); // un-cheer
        // The un-cheer has reached the server and the button is usable again.
        assertTrue(host.waitFor(15000, () -> field("s5", "1.cheersCount").equals("0") && player2.isEnabled()));
        // Scrolling by the card's top brings s5 to the top of the list, which makes it the watched
        // room.
        list.smoothScrollBy(0, card.getTop()); // s5 watched from here
        assertTrue(host.waitFor(15000, () -> field("s5", "audienceCount").equals("1")));
        // u4 cheers s5's first player, whose id is read from the server; the room event refreshes
        // the card.
        as("u4", "POST", "sessions/s5/" + field("s5", "0.id") + "/cheers", "");
        assertTrue(host.waitFor(15000, () -> text(card, R.id.player1cheersCountTextView).equals("1")));
        // After the refresh, the click must cheer again (0 to 1), so the card must not still take
        // player 2 as cheered.
        player2.performClick(); // cheers again
        assertTrue(host.waitFor(15000, () -> field("s5", "1.cheersCount").equals("1")));
    }

    @Test
    public void incompleteCachedGameStillRendersTheCard() {
        // The cached Connect Four game holds only a name; commit() writes it before launch, and
        // the card must still show the players and a count of 0.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("connect4_CACHED_GAME", "{\"name\":\"Connect Four\"}").commit();
        Host host = launchAs("u1");
        View card = card(host);
        assertTrue(host.waitFor(15000, () -> text(card, R.id.player1NameTextView).equals("Bilal")));
        assertEquals("0", text(card, R.id.player1cheersCountTextView));
    }

    @Test
    public void shareOpensTheShareDialogWithTheSessionLink() {
        Host host = launchAs("u1");
        card(host).findViewById(R.id.share).performClick();
        host.settle(500);
        // host.outside holds the intents that leave the app; exactly one is expected, aimed at
        // Facebook's share activity with the session's link in its extras.
        assertEquals(1, host.outside.size());
        assertEquals("com.facebook.FacebookActivity", host.outside.get(0).getComponent().getClassName());
        assertTrue(String.valueOf(host.outside.get(0).getExtras()).contains(server.root() + "shareGame?sessionId=s6&userId=u1"));
    }
}
