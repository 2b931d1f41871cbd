/*
 * Tests Home's presence and interaction-session tracking, and its invite button. online() polls
 * the server, acting as another user, until u1's online flag matches. The first test reads the
 * backend's maps by reflection: an interaction record whose third field fills in once the app
 * leaves, and the user's stored messaging token. Coming back must start a new interaction session
 * id.
 */
package cyroro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static stubs.launcher.Host.as;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import cyroro.JobRun;
import cyroro.cyroro.ApplicationGlobals;
import stubs.launcher.Host;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends JobRun {

    /**
     * A failed request counts as not yet matching, so waitFor keeps polling until its 15 s limit.
     */
    boolean online(Host host, boolean expected) {
        return host.waitFor(15000, () -> {
            try {
                return as("u2", "GET", "users/online/u1", null).contains("\"isOnline\":" + expected);
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void homeKeepsPresenceAndInteractionSession() {
        Object backend = ReflectionHelpers.getField(server, "backend");
        Map<String, String[]> interactions = ReflectionHelpers.getField(backend, "interactions");
        Host host = launchAs("u1");
        String first = ApplicationGlobals.getInteractionSessionId();
        // Field 2 of this session's record stays empty while Home is in front, and it is filled
        // after leave().
        assertEquals("", interactions.get(first)[2]);
        assertTrue(online(host, true));
        assertEquals("push-token-1", ReflectionHelpers.getField(
                ReflectionHelpers.<Map<String, Object>>getField(backend, "users").get("u1"), "messagingToken"));
        host.leave();
        assertTrue(host.waitFor(15000, () -> !interactions.get(first)[2].isEmpty()));
        assertTrue(online(host, false));
        host.comeBack();
        assertTrue(online(host, true));
        assertNotEquals(first, ApplicationGlobals.getInteractionSessionId());
    }

    @Test
    public void inviteButtonSharesMyLink() {
        Host host = launchAs("u1");
        host.click("invite_friends_button");
        // host.outside collects intents sent outside the app; the chooser is the last one.
        Intent chooser = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // endsWith allows other text before the profile link in the shared message.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://share.example/users.html?userid=u1"));
    }
}
