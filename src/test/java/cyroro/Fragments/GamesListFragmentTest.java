/*
 * Robolectric tests of the games list on home tab 2: search filtering and clearing, the info
 * tooltip, how many tutorial overlays searching leaves behind, and the loader when the game-list
 * request fails. The host and games fields are set by openGames, which launches as u1 and waits
 * until the four games are listed.
 */
package cyroro.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cyroro.Activity.HomeActivity;
import cyroro.JobRun;
import cyroro.cyroro.R;
import stubs.launcher.Host;

@RunWith(RobolectricTestRunner.class)
public class GamesListFragmentTest extends JobRun {

    private Host host;
    private RecyclerView games;

    /** Swipes the home pager to a tab. */
    private void tab(int position) {
        ViewPager pager = (ViewPager) host.view("viewpager");
        // Settles for 1000 after switching so that the tab's fragment and list are built before
        // the caller reads views.
        pager.setCurrentItem(position);
        host.settle(1000);
    }

    /** Home tab 2 once gameCategories has filled the list. */
    private void openGames() {
        host = launchAs("u1");
        tab(2);
        games = (RecyclerView) host.view("cat_games_rv");
        // Waits for the adapter and its four games before any search is typed.
        assertTrue(host.waitFor(15000, () -> games.getAdapter() != null && games.getAdapter().getItemCount() == 4));
    }

    private String names() {
        StringBuilder names = new StringBuilder();
        // Joins the game names of the attached rows, each followed by ';', so a search that
        // matches nothing yields "".
        for (int i = 0; i < games.getChildCount(); i++) {
            names.append(((TextView) games.getChildAt(i).findViewById(R.id.game_name_tx)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void searchFiltersByNameClearRestoresAndInfoShowsTooltip() {
        openGames();
        host.type("search_ed", "CH");
        // Matching ignores case: "CH" keeps the two games whose names contain ch.
        assertEquals("Chess;Checkers;", names());
        host.type("search_ed", "zz");
        assertEquals("", names());
        host.type("search_ed", "");
        // Empty search text brings back all four; clearBtn does the same after a search for dots.
        assertEquals(4, games.getAdapter().getItemCount());
        host.type("search_ed", "dots");
        host.click("clearBtn");
        assertEquals(4, games.getAdapter().getItemCount());

        games.getChildAt(0).findViewById(R.id.infoImageView).performClick();
        host.settle(200);
        // The info icon on the first row must open a popup window.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void searchingLeavesOneGamesTutorial() {
        openGames();
        host.type("search_ed", "c");
        host.type("search_ed", "ch");
        host.click("clearBtn");
        // Counts the overlays after typing and clearing, as the baseline for the check below.
        int shown = tutorials(host.current().getWindow().getDecorView());
        // Back on tab 2 the games tutorial shows once more, not once per list built while searching.
        tab(0);
        tab(2);
        // Returning to tab 2 must add exactly one overlay.
        assertEquals(shown + 1, tutorials(host.current().getWindow().getDecorView()));
    }

    @Test
    public void failedGameListStopsTheLoader() {
        host = launchAs("u1");
        // Stopping the test server before home starts again makes the game-list request fail.
        server.stop();
        host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        GamesListFragment list = (GamesListFragment) ((HomeActivity) host.current()).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof GamesListFragment).findFirst().get();
        View loader = list.getView().findViewById(R.id.mkLoader);
        // The loader must end GONE even when the request fails.
        assertTrue(host.waitFor(15000, () -> loader.getVisibility() == View.GONE));
    }

    private static int tutorials(View view) {
        // Counts TapTargetView instances across the whole view tree; the children of a
        // TapTargetView that is also a ViewGroup are counted too.
        int n = view instanceof TapTargetView ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += tutorials(((ViewGroup) view).getChildAt(i));
        }
        return n;
    }
}
