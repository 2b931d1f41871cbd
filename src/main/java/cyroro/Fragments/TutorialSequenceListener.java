/*
 * Writes PROFILE_SHOW_TUTORIAL = true to the given preferences whether the tap-target sequence
 * finishes or is cancelled, and ProfileFragment.showTutorial checks that flag before starting.
 * Single steps are ignored.
 */
package cyroro.Fragments;

import android.content.SharedPreferences;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

class TutorialSequenceListener implements TapTargetSequence.Listener {
    final ProfileFragment fragment;
    final SharedPreferences prefs;

    TutorialSequenceListener(ProfileFragment fragment, SharedPreferences prefs) {
        this.fragment = fragment;
        this.prefs = prefs;
    }

    @Override
    public void onSequenceFinish() {
        SharedPreferences.Editor spEdit =  prefs.edit();
        spEdit.putBoolean("PROFILE_SHOW_TUTORIAL", true);
        // apply stores the flag without blocking the caller.
        spEdit.apply();
    }

    @Override
    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

    }

    @Override
    public void onSequenceCanceled(TapTarget lastTarget) {
        SharedPreferences.Editor spEdit =  prefs.edit();
        spEdit.putBoolean("PROFILE_SHOW_TUTORIAL", true);
        spEdit.apply();
    }




    }
