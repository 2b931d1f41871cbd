/*
 * Reacts to the two-step tap-target tutorial on the home screen: tapping a highlighted target
 * moves the pager and tab strip to that target's page, and finishing or cancelling the sequence
 * stores MAIN_APP_SHOW_TUTORIAL as true so showTutorial does not start it again.
 */
package cyroro.Activity;

import android.content.SharedPreferences;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

class TutorialSequenceListener implements TapTargetSequence.Listener {
    final HomeActivity activity;
    final SharedPreferences prefs;
    final TapTarget myGameTarget;
    final TapTarget newGameTarget;

    TutorialSequenceListener(HomeActivity activity, SharedPreferences prefs, TapTarget myGameTarget, TapTarget newGameTarget) {
        this.activity = activity;
        this.prefs = prefs;
        this.myGameTarget = myGameTarget;
        this.newGameTarget = newGameTarget;
    }

    @Override
    public void onSequenceFinish() {
        prefs.edit().putBoolean("MAIN_APP_SHOW_TUTORIAL", true).apply();
    }

    @Override
    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
        // Targets are compared by identity, so they must be the same TapTarget objects passed to
        // the sequence; a step passed without a click changes no page.
        if (targetClicked && lastTarget == myGameTarget) {
            HomeActivity.tabLayout.setScrollPosition(HomeActivity.MYGAME_TAB_NUMBER, 0, true);
            activity.mViewPager.setCurrentItem(HomeActivity.MYGAME_TAB_NUMBER);
        } else if (targetClicked && lastTarget == newGameTarget) {
            HomeActivity.tabLayout.setScrollPosition(HomeActivity.NEW_GAME_TAB_NUMBER, 0, true);
            activity.mViewPager.setCurrentItem(HomeActivity.NEW_GAME_TAB_NUMBER);
        }
    }

    @Override
    public void onSequenceCanceled(TapTarget lastTarget) {
        prefs.edit().putBoolean("MAIN_APP_SHOW_TUTORIAL", true).apply();
    }
}
