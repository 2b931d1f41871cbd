package cyroro;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.ServerRequest;
import stubs.backend.BackendServer;
import stubs.launcher.Host;
import stubs.launcher.Start;

/**
 * Base of the job tests: each test gets a fresh backend stand-in and a process-like start (the
 * app's static state is reset as a new process would have it).
 */
public abstract class JobRun {

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        ServerRequest.setCookies(null);
        ApplicationGlobals.setMe(null);
        ApplicationGlobals.setInteractionSessionId(null);
        ApplicationGlobals.setHardwareID("");
        // Nor a Facebook token that an earlier test handed the SDK (its manager is a static singleton).
        if (com.facebook.FacebookSdk.isInitialized()) {
            com.facebook.AccessToken.setCurrentAccessToken(null);
        }
        // A new process has a new EventBus: earlier tests' activities are no subscribers of it.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // A new process has no Foreground yet (the old one watches the previous test's application).
        org.robolectric.util.ReflectionHelpers.setStaticField(cyroro.cyroro.Foreground.class, "instance", null);
        // Nor socket handlers of earlier tests' screens, which would get this test's events first.
        ReflectionHelpers.setStaticField(cyroro.cyroro.SessionSocketComm.class, "subscribedMethods", new java.util.ArrayList<>());
        server = Start.startBackend();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Launches the app with the stored guest login of a seed user, as after an earlier sign-up. */
    protected Host launchAs(String userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO", 0).edit()
                .putString("LOGIN_TYPE", "GUEST").putBoolean("IS_LOGGED_IN", true)
                .putString("USER_ID", userId).putString("GUEST_TOKEN", "guest-token-" + userId).commit();
        return Host.launch(null);
    }
}
