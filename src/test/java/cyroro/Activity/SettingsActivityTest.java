/*
 * Tests the settings screen opened from Home. Logout clears the stored and in-memory login state
 * and the request cookies, then shows login again. The language toggle switches between English
 * and Arabic, restarting Home in right-to-left layout and switching back. The profile button opens
 * the user's own profile.
 */
package cyroro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cyroro.JobRun;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.R;
import cyroro.cyroro.ServerRequest;
import stubs.launcher.Host;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends JobRun {

    @Test
    public void logoutShowsLoginAndLoggingInAgainOpensHome() {
        Host host = launchAs("u1");
        host.click("accountSettingsButton");
        host.click("logoutTV");
        assertTrue(host.current() instanceof LoginActivity);
        assertFalse(LoginActivityTest.userInfo().getBoolean("IS_LOGGED_IN", false));
        assertNull(ApplicationGlobals.getMe());
        // The static cookies field of ServerRequest is read by reflection and must be null after
        // logout.
        assertNull(ReflectionHelpers.getStaticField(ServerRequest.class, "cookies"));
        // iAmOnline is a field on the Application object and turns false asynchronously, hence the
        // wait.
        assertTrue(host.waitFor(15000, () -> !ReflectionHelpers.<Boolean>getField(host.current().getApplication(), "iAmOnline")));
        // Logging in again through Facebook as u1 shows logout left the app able to sign back in.
        Host.facebookSignsIn();
        assertTrue(host.waitFor(15000, () -> host.current() instanceof HomeActivity));
        assertEquals("u1", ApplicationGlobals.getMe().getId());
    }

    @Test
    public void languageTogglesAndHomeRestartsInIt() {
        Host host = launchAs("u1");
        host.click("accountSettingsButton");
        host.click("toggleLanguageTV");
        // The toggle returns straight to a restarted Home, not to Settings.
        assertTrue(host.current() instanceof HomeActivity);
        assertEquals("الإشعارات", host.current().getString(R.string.notification_page_recent));
        assertTrue(host.texts().contains("ألعابي"));
        assertEquals(View.LAYOUT_DIRECTION_RTL, host.current().getWindow().getDecorView().getLayoutDirection());
        // Opening comments shows that other activities also pick up the new language.
        host.click("viewAllCommentsTextView");
        assertTrue(host.current() instanceof CommentActivity && host.texts().contains("التعليقات"));
        host.back();
        host.click("accountSettingsButton");
        assertTrue(host.texts().contains("تسجيل الخروج"));
        // The second toggle restores English and left-to-right layout.
        host.click("toggleLanguageTV");
        assertEquals("Notifications", host.current().getString(R.string.notification_page_recent));
        assertTrue(host.texts().contains("My games"));
        assertEquals(View.LAYOUT_DIRECTION_LTR, host.current().getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void settingsOpensMyProfile() {
        Host host = launchAs("u1");
        host.click("accountSettingsButton");
        assertTrue(host.current() instanceof SettingsActivity);
        host.click("myprofilebutton");
        assertTrue(host.current() instanceof UserProfileActivity);
        assertTrue(host.waitFor(15000, () -> host.texts().contains("Amira")));
    }
}
