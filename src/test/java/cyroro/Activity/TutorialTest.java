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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cyroro.JobRun;
import stubs.launcher.Host;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest extends JobRun {

    /** The tap target on screen, if any. */
    static TapTargetView shown(Host host) {
        ViewGroup decor = (ViewGroup) host.current().getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof TapTargetView && decor.getChildAt(i).isShown()) return (TapTargetView) decor.getChildAt(i);
        }
        return null;
    }

    /** Taps the target shown (clicked) or beside it (cancel) and returns its title. */
    static String tap(Host host, boolean clicked) {
        TapTargetView view = shown(host);
        TapTargetView.Listener listener = ReflectionHelpers.getField(view, "listener");
        if (clicked) listener.onTargetClick(view); else listener.onTargetCancel(view);
        host.settle(1000);
        return ReflectionHelpers.getField(view, "title").toString();
    }

    static boolean seen(String flag) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", 0).getBoolean(flag, false);
    }

    @Test
    public void firstUseRunsEachTutorialOnceFromHomeToTheNewGame() throws Exception {
        as("u1", "POST", "guestSignup", "UserName=Game Bot");
        Host host = launchAs("u1");
        HomeActivity home = (HomeActivity) host.current();
        assertEquals("Your own games are here", tap(host, true));
        assertEquals(HomeActivity.MYGAME_TAB_NUMBER, home.mViewPager.getCurrentItem());
        assertEquals("Start a new game here", tap(host, true));
        assertEquals(HomeActivity.NEW_GAME_TAB_NUMBER, home.mViewPager.getCurrentItem());
        assertTrue(seen("MAIN_APP_SHOW_TUTORIAL"));
        assertTrue(host.waitFor(3000, () -> shown(host) != null));
        assertEquals("Tap a game to challenge someone", tap(host, true));
        assertTrue(host.current() instanceof InviteToPlayActivity);
        ListView opponents = (ListView) host.view("explv");
        opponents.setSelection(opponents.getCount() - 1);
        assertTrue(host.waitFor(3000, () -> shown(host) != null));
        assertEquals("Start by challenging a Witbee bot", tap(host, true));
        assertTrue(host.waitFor(5000, () -> host.current() instanceof GameViewActivity && shown(host) != null));
        List<String> steps = new ArrayList<>();
        while (shown(host) != null) steps.add(tap(host, true));
        assertEquals(5, steps.size());
        assertTrue(seen("GAMES_LIST_SHOW_TUTORIAL") && seen("INVITE_FRIEND_SHOW_TUTORIAL") && seen("GAME_VIEW_SHOW_TUTORIAL"));
    }

    @Test
    public void cancelledHomeTutorialCountsAsSeen() {
        Host host = launchAs("u1");
        assertEquals("Your own games are here", tap(host, false));
        assertNull(shown(host));
        assertEquals(HomeActivity.NEWS_FEED_TAB_NUMBER, ((HomeActivity) host.current()).mViewPager.getCurrentItem());
        assertTrue(seen("MAIN_APP_SHOW_TUTORIAL"));
        assertNull(shown(launchAs("u1")));
    }
}
