/*
 * Checks MainActivity's start-up routing. With no stored login the launch ends on LoginActivity,
 * and with a stored guest login from launchAs it ends on HomeActivity.
 */
package cyroro.Activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cyroro.JobRun;
import stubs.launcher.Host;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends JobRun {

    @Test
    public void firstLaunchShowsLogin() {
        Host host = Host.launch(null);
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void storedGuestLogsInAgainToHome() {
        Host host = launchAs("u1");
        assertTrue(host.current() instanceof HomeActivity);
    }
}
