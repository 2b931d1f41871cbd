/*
 * Runs the login paths from a fresh launch: guest sign-up with avatar and name checks, and a
 * refused stored guest token. It also covers Facebook login, resuming it, and an account changed
 * through AccessToken. userInfo() exposes the USER_INFO preferences written on login, which the
 * tests read to check the stored login type and user id. Host.facebookSignsIn completes the SDK
 * login step.
 */
package cyroro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static stubs.launcher.Host.as;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;

import com.facebook.AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cyroro.Fragments.NewsFeedFragmentTest;
import cyroro.JobRun;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.R;
import stubs.launcher.Host;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends JobRun {

    /**
     * Mode 0 is Context.MODE_PRIVATE. SettingsActivityTest reuses this method to check the
     * logged-in flag.
     */
    static SharedPreferences userInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", 0);
    }

    @Test
    public void guestSignsUpToHome() throws Exception {
        Host host = Host.launch(null);
        host.click("guest_login");
        // Avatars arrive from the server, so the grid is polled before use.
        assertTrue(host.waitFor(15000, () -> ((GridView) host.view("guest_avatar_grid")).getCount() > 0));
        host.click("complete_signup_button");
        // Toasts appear in host.texts() with a "toast: " prefix.
        assertTrue(host.texts().contains("toast: Please choose an avatar first."));
        host.pick("guest_avatar_grid", 1);
        host.click("complete_signup_button"); // an empty name, which the stand-in refuses
        assertTrue(host.waitFor(15000, () -> host.view("user_name_error_message_text_view").getVisibility() == View.VISIBLE));
        host.type("user_name_text", "Sam");
        host.click("complete_signup_button");
        assertTrue(host.waitFor(15000, () -> host.current() instanceof HomeActivity));
        // The new guest's id is assigned on sign-up, so it is read from ApplicationGlobals rather
        // than fixed.
        String me = ApplicationGlobals.getMe().getId();
        assertEquals("GUEST", userInfo().getString("LOGIN_TYPE", ""));
        assertEquals(me, userInfo().getString("USER_ID", ""));
        // Polling as the new user confirms the server marked them online.
        assertTrue(host.waitFor(15000, () -> {
            try {
                return as(me, "GET", "users/online/" + me, null).contains("\"isOnline\":true");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void refusedGuestLoginShowsNoConnection() {
        // A stored token that does not match makes the guest login fail during start-up.
        userInfo().edit().putString("LOGIN_TYPE", "GUEST").putBoolean("IS_LOGGED_IN", true)
                .putString("USER_ID", "u1").putString("GUEST_TOKEN", "wrong").commit();
        Host host = Host.launch(null);
        // MainActivity stays in front and shows the no-connection message, rather than opening
        // login or Home.
        assertTrue(host.current() instanceof MainActivity);
        assertTrue(host.texts().toString(), host.texts().contains("No internet connection. Please check your network and try again."));
    }

    @Test
    public void facebookLoginOpensHomeAndResumes() {
        Host host = Host.launch(null);
        Host.facebookSignsIn();
        assertTrue(host.waitFor(15000, () -> host.current() instanceof HomeActivity));
        assertEquals("u1", ApplicationGlobals.getMe().getId());
        assertEquals("FACEBOOK", userInfo().getString("LOGIN_TYPE", ""));
        // Clearing the in-memory user makes the second launch log in again from the stored login.
        ApplicationGlobals.setMe(null);
        Host again = Host.launch(null);
        assertTrue(again.waitFor(15000, () -> again.current() instanceof HomeActivity));
        assertEquals("u1", ApplicationGlobals.getMe().getId());
    }

    @Test
    public void facebookResumeWaitingForTheTokenLogsInOnce() {
        Host host = Host.launch(null);
        Host.facebookSignsIn();
        host.waitFor(15000, () -> host.current() instanceof HomeActivity);
        AccessToken.setCurrentAccessToken(null); // the SDK has not loaded the stored token yet
        Host again = Host.launch(null);
        Host.facebookSignsIn();
        assertTrue(again.waitFor(15000, () -> again.current() instanceof HomeActivity));
        Activity home = again.current();
        // Later the SDK refreshes the token: no second login, no second Home.
        AccessToken.setCurrentAccessToken(new AccessToken("access-token-u1", home.getString(R.string.facebook_app_id),
                "fb-u1", null, null, null, null, null, new java.util.Date(), null));
        // Gives any handler of the token change time to run; assertSame then checks the same Home
        // instance is still in front.
        again.settle(2000);
        assertSame(home, again.current());
    }

    @Test
    public void facebookAccountChangedBetweenLaunchesActsAsTheNewAccount() {
        Host host = Host.launch(null);
        Host.facebookSignsIn();
        assertTrue(host.waitFor(15000, () -> host.current() instanceof HomeActivity));
        // A token for a different Facebook user replaces the current one before the next launch.
        AccessToken.setCurrentAccessToken(new AccessToken("access-token-new", RuntimeEnvironment.getApplication()
                .getString(cyroro.cyroro.R.string.facebook_app_id), "fb-new", null, null, null, null, null, null, null));
        Host again = Host.launch(null);
        assertTrue(again.waitFor(15000, () -> again.current() instanceof HomeActivity && !ApplicationGlobals.getMe().getId().equals("u1")));
        // My games: the new account has none (u1 has three)
        View empty = ReflectionHelpers.getField(NewsFeedFragmentTest.feed(again, 1), "emptyListTV");
        assertTrue(again.waitFor(15000, () -> empty.getVisibility() == View.VISIBLE));
    }

    @Test
    public void refusedFacebookResumeShowsLoginError() {
        Host host = Host.launch(null);
        Host.facebookSignsIn();
        host.waitFor(15000, () -> host.current() instanceof HomeActivity);
        // With the server stopped, resuming the stored Facebook login fails and shows the message
        // ending in Code 6.
        server.stop();
        Host again = Host.launch(null);
        assertTrue(again.waitFor(15000, () -> again.texts().contains("Sorry, we could not log you in. Please try again. Code 6")));
    }
}
