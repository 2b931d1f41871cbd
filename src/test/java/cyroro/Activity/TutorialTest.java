/*
 * Robolectric tests of the first-use tutorials, driven through the Host returned by launchAs. Each
 * test taps the prompt on screen, checks the prompt text that tapTutorial returns and the tab or
 * screen that follows, then reads the flags stored in the USER_INFO preferences. The first test
 * walks the home, invite and game-view prompts in the order those screens open. The second cancels
 * the first prompt and relaunches to show that it is not offered again.
 */
package cyroro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import cyroro.JobRun;
import stubs.launcher.Host;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest extends JobRun {

    /**
     * Reads a tutorial flag from the app's USER_INFO preferences in private mode (0); an unwritten
     * flag reads as false, so true proves the tutorial stored it.
     */
    static boolean seen(String flag) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", 0).getBoolean(flag, false);
    }

    @Test
    public void firstUseRunsEachTutorialOnceFromHomeToTheNewGame() {
        Host host = launchAs("u1");
        HomeActivity home = (HomeActivity) host.current();
        // tapTutorial(true) taps the target and returns the prompt's text; the first home prompt
        // moves the pager to the my-games tab, and the second moves it to the new-game tab.
        assertEquals("Your own games are here", host.tapTutorial(true));
        assertEquals(HomeActivity.MYGAME_TAB_NUMBER, home.mViewPager.getCurrentItem());
        assertEquals("Start a new game here", host.tapTutorial(true));
        assertEquals(HomeActivity.NEW_GAME_TAB_NUMBER, home.mViewPager.getCurrentItem());
        assertTrue(seen("MAIN_APP_SHOW_TUTORIAL"));
        // The games-list prompt is awaited rather than asserted at once, since it comes up only
        // after the new-game page is shown.
        assertTrue(host.waitFor(15000, () -> host.shownTutorial() != null));
        assertEquals("Tap a game to challenge someone", host.tapTutorial(true));
        assertTrue(host.current() instanceof InviteToPlayActivity);
        ListView opponents = (ListView) host.view("explv");
        // Scrolling to the last opponent row brings the bot row into view, which is where the
        // invite prompt is anchored.
        opponents.setSelection(opponents.getCount() - 1);
        assertTrue(host.waitFor(15000, () -> host.shownTutorial() != null));
        opponents.setSelection(0); // scrolled away and back: the bot row is bound again
        host.settle(300);
        opponents.setSelection(opponents.getCount() - 1);
        host.settle(300);
        ViewGroup decor = (ViewGroup) host.current().getWindow().getDecorView();
        // Counts TapTargetView children of the window's decor view; exactly one proves that
        // binding the row again did not stack a second prompt.
        assertEquals(1L, IntStream.range(0, decor.getChildCount()).filter(i -> decor.getChildAt(i) instanceof TapTargetView).count());
        assertEquals("Start by challenging a Witbee bot", host.tapTutorial(true));
        assertTrue(host.waitFor(15000, () -> host.current() instanceof GameViewActivity && host.shownTutorial() != null));
        List<String> steps = new ArrayList<>();
        while (host.shownTutorial() != null) steps.add(host.tapTutorial(true));
        assertEquals(5, steps.size());
        assertTrue(seen("GAMES_LIST_SHOW_TUTORIAL") && seen("INVITE_FRIEND_SHOW_TUTORIAL") && seen("GAME_VIEW_SHOW_TUTORIAL"));
    }

    @Test
    public void cancelledHomeTutorialCountsAsSeen() {
        Host host = launchAs("u1");
        // tapTutorial(false) dismisses without tapping the target, so the pager stays on the
        // news-feed tab while the flag is still set.
        assertEquals("Your own games are here", host.tapTutorial(false));
        assertNull(host.shownTutorial());
        assertEquals(HomeActivity.NEWS_FEED_TAB_NUMBER, ((HomeActivity) host.current()).mViewPager.getCurrentItem());
        assertTrue(seen("MAIN_APP_SHOW_TUTORIAL"));
        // A fresh launch as the same user shows no prompt because the flag persisted.
        assertNull(launchAs("u1").shownTutorial());
    }
}
