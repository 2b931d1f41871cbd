/*
 * Drives the full-screen session view through the Host harness, which launches activities, waits,
 * clicks and lets the looper settle. tap() sends down/up pairs so that a double tap on a news-feed
 * card's cover opens GameViewActivity. url() reads the WebView's last loaded address to tell which
 * move is on screen. The first test checks the server's audience count, and that leaving the
 * screen removes its listener from Foreground. The second steps the move history back and forward,
 * first on a card and then on a full-screen session.
 */
package cyroro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.launcher.Host.as;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import cyroro.JobRun;
import cyroro.Fragments.NewsFeedFragmentTest;
import cyroro.cyroro.Foreground;
import cyroro.cyroro.R;
import stubs.launcher.Host;

/** A session full screen and its move history. */
@RunWith(RobolectricTestRunner.class)
public class GameViewActivityTest extends JobRun {

    /** Taps the view `times` times, 150 ms apart. */
    static void tap(Host host, View view, int times) {
        // Event times are synthetic. Taps start 150 ms apart and each up comes 50 ms after its
        // down, so for times=2 the downs carry t and t+150.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < times; i++, t += 150) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // Lets the gesture handling posted by the events run before the caller asserts.
        host.settle(100);
    }

    /**
     * Works on both a card and a full-screen decor view, because both hold a WebView with the same
     * newsfeedWebView id.
     */
    static String url(View root) {
        return shadowOf((WebView) root.findViewById(R.id.newsfeedWebView)).getLastLoadedUrl();
    }

    @Test
    public void doubleTapOpensTheSessionAndBackReturns() throws Exception {
        Host host = launchAs("u1");
        // The listener list is read from the Foreground instance and counted before the screen
        // opens, so the same list can be compared after Back.
        List<?> listeners = ReflectionHelpers.getField(Foreground.get(host.current()), "listeners");
        int before = listeners.size();
        View cover = NewsFeedFragmentTest.card(host).findViewById(R.id.webview_cover_view);
        tap(host, cover, 2);
        assertTrue(host.waitFor(15000, () -> host.current() instanceof GameViewActivity));
        assertEquals("s6", host.current().getIntent().getStringExtra("SessionId"));
        View screen = host.current().getWindow().getDecorView();
        assertTrue(host.waitFor(15000, () -> ((TextView) screen.findViewById(R.id.player2NameTextView)).getText().toString().equals("Amira")));
        // The first load carries lang and no moveCount, which means the latest move.
        assertEquals(server.root() + "sessiondisplay?sessionId=s6&userId=u1&lang=en", url(screen));
        assertTrue(as("u1", "GET", "sessions/s6", null).contains("\"audienceCount\":1")); // in the room

        host.click("backButtonFL");
        assertTrue(host.current() instanceof HomeActivity);
        assertEquals(before, listeners.size()); // the closed screen's foreground listener went with it
    }

    @Test
    public void moveHistoryStepsWithinItsBounds() {
        Host host = launchAs("u1");
        View card = NewsFeedFragmentTest.card(host); // s6: no move yet
        tap(host, card.findViewById(R.id.webview_cover_view), 1);
        // A single tap on the cover shows the move-history controls on the card itself instead of
        // opening the full screen.
        assertEquals(View.VISIBLE, card.findViewById(R.id.movement_history_view).getVisibility());
        // s6 has no moves, so stepping back must leave the URL unchanged.
        card.findViewById(R.id.move_back_layout).performClick();
        host.settle(200);
        assertEquals(server.root() + "sessiondisplay?sessionId=s6&userId=u1&lang=en", url(card));

        host.start(new Intent(RuntimeEnvironment.getApplication(), GameViewActivity.class).putExtra("SessionId", "s1")); // 14 moves
        View screen = host.current().getWindow().getDecorView();
        host.click("move_forward_layout"); // already the last move
        assertEquals(server.root() + "sessiondisplay?sessionId=s1&userId=u1&lang=en", url(screen));
        host.click("move_back_layout");
        // Once a move is picked, the URL carries moveCount instead of lang. Back from 14 moves
        // gives 13, and forward returns to 14.
        assertEquals(server.root() + "sessiondisplay?sessionId=s1&userId=u1&moveCount=13", url(screen));
        host.click("move_forward_layout");
        assertEquals(server.root() + "sessiondisplay?sessionId=s1&userId=u1&moveCount=14", url(screen));
    }
}
