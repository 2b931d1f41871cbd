package cyroro.cyroro;

import android.app.Activity;

/**
 * Meant to cache the web view's files for an activity. WebViewClientImpl builds one but never
 * reads or writes it, so this only keeps the activity it was made for.
 */
public class UrlCache {
    private Activity activity;

    public UrlCache(Activity activity) {
        this.activity = activity;
    }
}
