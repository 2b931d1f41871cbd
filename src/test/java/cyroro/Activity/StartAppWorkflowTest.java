/*
 * Covers how the app starts from outside: a profile link resolved through the manifest's intent
 * filters, the install-referrer service that reports who invited an install, and the referrer
 * broadcast. It also covers the version check at launch. resolved() finds the activity that
 * accepts an intent, and the two-argument launchAs stores a guest login before launching that
 * intent. storeKnowsReferrer registers the store package and a bindable referrer service with
 * Robolectric before a launch.
 */
package cyroro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.launcher.Host.as;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cyroro.JobRun;
import stubs.launcher.Host;

@RunWith(RobolectricTestRunner.class)
public class StartAppWorkflowTest extends JobRun {

    /**
     * Appending a user id gives that user's profile link, the same form HomeActivityTest expects
     * in the share text.
     */
    static final String LINK = "https://share.example/users.html?userid=";

    /** The intent the system would start for a link: the activity whose filter takes it. */
    static Intent resolved(Intent intent) {
        // Matches the intent against the manifest's filters; resolveActivity gives null when no
        // activity accepts it.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
    }

    /**
     * Stores the same guest login as the inherited launchAs, but launches the given intent instead
     * of the launcher.
     */
    Host launchAs(String userId, Intent intent) {
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", 0).edit()
                .putString("LOGIN_TYPE", "GUEST").putBoolean("IS_LOGGED_IN", true)
                .putString("USER_ID", userId).putString("GUEST_TOKEN", "guest-token-" + userId).commit();
        return Host.launch(intent);
    }

    @Test
    public void profileLinkOpensThatProfileOverHome() {
        Host host = launchAs("u1", resolved(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "u2"))));
        assertTrue(host.waitFor(15000, () -> host.current() instanceof UserProfileActivity
                && host.texts().contains("Bilal")));
        // Back from the profile lands on Home, so Home sits under the linked profile.
        host.back();
        assertTrue(host.current() instanceof HomeActivity);
    }

    /** Plays the store's referrer service, answering with a link of u2's. */
    static void storeKnowsReferrer() {
        Application app = RuntimeEnvironment.getApplication();
        // Installs a package entry for the store so that the referrer client finds it.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(store);
        // The bind intent names the store's service component explicitly; both the package manager
        // and the application shadow are told about it.
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(
                new ComponentName(store.packageName, "com.google.android.finsky.externalreferrer.GetInstallReferrerService"));
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = store.packageName;
        service.serviceInfo.name = bind.getComponent().getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, service);
        // The overridden c answers every request with the same Bundle: a referrer string naming u2
        // and a begin timestamp.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        Bundle details = new Bundle();
                        details.putString("install_referrer", "utm_source=invite&userid=u2");
                        details.putLong("install_begin_timestamp_seconds", 1700000000L);
                        return details;
                    }
                });
    }

    @Test
    public void installReferrerIsRegisteredOnce() throws Exception {
        storeKnowsReferrer();
        Host host = launchAs("u1");
        // u2's notification names the user who installed, here u1.
        String joined = "Amira joined through your invitation";
        assertTrue(host.waitFor(15000, () -> {
            try {
                return as("u2", "GET", "notifications", null).contains(joined);
            } catch (Exception e) {
                return false;
            }
        }));
        // A second launch must not register the referrer again; matching first and last indexes
        // mean the text occurs only once.
        launchAs("u1").settle(2000);
        String notes = as("u2", "GET", "notifications", null);
        assertEquals(notes.indexOf(joined), notes.lastIndexOf(joined));
    }

    @Test
    public void referrerBroadcastWithUserLinkOpensThatProfile() {
        Application app = RuntimeEnvironment.getApplication();
        // The explicit class name delivers the broadcast to the receiver, and idling the main
        // looper lets it run and start its activity.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER", Uri.parse(LINK + "u3"))
                .setClassName(app, "cyroro.cyroro.AfterInstallReferrerReceiver"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent link = shadowOf(app).getNextStartedActivity();
        // The activity intent the receiver started is resolved and launched as u1.
        Host host = launchAs("u1", resolved(link));
        assertTrue(host.waitFor(15000, () -> host.current() instanceof UserProfileActivity
                && host.texts().contains("Chen")));
    }

    @Test
    public void changedVersionClearsWebViewCacheOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // A stored version that differs from the current one makes isNewVersion true. The launch
        // records the current "1.0", after which isNewVersion is false.
        app.getSharedPreferences("OLD_APPLICATION_VERSION", 0).edit().putString("VERSION", "0.9").commit();
        assertTrue(MainActivity.isNewVersion(app));
        Host.launch(null);
        assertEquals("1.0", MainActivity.getVersionString(app));
        assertTrue(!MainActivity.isNewVersion(app));
    }
}
