/*
 * Ad hooks that show no ads: the SDK setup method is empty, and the banner call only sets the
 * given view to GONE.
 */
package cyroro.cyroro;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdView;

public class AdsManager {

    private static final boolean SHOW_ADS = false;
    private static final String MOBILE_ADS_APP_ID = "YOUR_ADMOB_APP_ID";

    public static void initalizeAdsSDK(Context context) {
    }

    public static void loadBannerAds(AdView mAdView) {
        mAdView.setVisibility(View.GONE);
    }
}
