/*
 * Gives subclasses the app's chosen language and a shared style for tutorial spotlights.
 * attachBaseContext passes the incoming context through LocaleManager.setLocale before the
 * activity uses it. The two builders wrap TapTarget.forView, using a title read from a string
 * resource id.
 */
package cyroro.Activity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.getkeepsafe.taptargetview.TapTarget;

import cyroro.cyroro.R;
import cyroro.utils.LocaleManager;

public class BaseActivity extends AppCompatActivity
{
    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    /**
     * Half-transparent outer circle over a black dim, small description text and a fixed target
     * radius of 60. The view under the target is tinted, not shown through.
     */
    public TapTarget buildTapTargetView(View view, int targetId)
    {
        return TapTarget.forView(view, getString(targetId))
                .outerCircleColor(R.color.tutorial_bg)
                .outerCircleAlpha(0.5f)
                .targetCircleColor(R.color.white)
                .titleTextSize(20)
                .descriptionTextSize(10)
                .textColor(R.color.tutorialText)
                .textTypeface(Typeface.SANS_SERIF)
                .dimColor(R.color.black)
                .drawShadow(true)
                .cancelable(true)
                .tintTarget(true)
                .transparentTarget(false)
                .targetRadius(60);
    }

    /**
     * Nearly opaque outer circle and larger description text, with no dim colour or radius set.
     * The target is transparent, so the view itself stays visible.
     */
    public TapTarget buildTransparentTapTargetView(View view, int targetId)
    {
        return TapTarget.forView(view, getString(targetId))
                .outerCircleColor(R.color.tutorial_bg)
                .outerCircleAlpha(0.96f)
                .targetCircleColor(R.color.white)
                .titleTextSize(20)
                .descriptionTextSize(18)
                .textColor(R.color.tutorialText)
                .textTypeface(Typeface.SANS_SERIF)
                .drawShadow(true)
                .cancelable(true)
                .tintTarget(true)
                .transparentTarget(true);
    }
}
