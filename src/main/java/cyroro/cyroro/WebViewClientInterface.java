/*
 * Callbacks through which WebViewClientImpl reports page start, page finish and load errors.
 */
package cyroro.cyroro;

import android.webkit.WebResourceError;

public interface WebViewClientInterface {

    void onPageFinished();
    void onPageStarted();
    void onReceivedError(WebResourceError webResourceError);
}
