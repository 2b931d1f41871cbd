package cyroro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubs.launcher.Host.as;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cyroro.JobRun;
import io.socket.client.IO;
import io.socket.client.Socket;
import stubs.launcher.Host;

/** Who is watching a session (nothing in the app starts this screen; the run starts it). */
@RunWith(RobolectricTestRunner.class)
public class ViewerActivityTest extends JobRun {

    static Intent viewers(String sessionId) {
        return new Intent(RuntimeEnvironment.getApplication(), ViewerActivity.class).putExtra("sessionId", sessionId);
    }

    static int rows(Host host) {
        RecyclerView list = (RecyclerView) host.view("recycler_view");
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void listsTheSessionsViewers() {
        Host host = Host.launch(viewers("s1"));
        assertTrue(host.waitFor(3000, () -> rows(host) == 3));
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Chen", "Dana", "Emre")));
    }

    @Test
    public void scrollingLoadsTheNextPageBelowTheFirst() throws Exception {
        Socket socket = IO.socket(server.root()).connect();
        try {
            for (int i = 0; i < 9; i++) { // nine more viewers join s1: 12, a page and a bit
                String id = new JSONObject(as("u1", "POST", "guestSignup", "UserName=Viewer" + i + "&Avatar=")).getString("userId");
                socket.emit("JoinSession", new JSONObject().put("userId", id).put("sessionId", "s1"));
            }
            for (int i = 0; i < 50 && !as("u1", "GET", "sessions/s1", null).contains("\"viewerCount\":12"); i++) Thread.sleep(100);
        } finally {
            socket.close();
        }
        Host host = Host.launch(viewers("s1"));
        assertTrue(host.waitFor(3000, () -> rows(host) == 10));
        RecyclerView list = (RecyclerView) host.view("recycler_view");
        assertTrue(host.waitFor(5000, () -> {
            list.scrollBy(0, 500);
            return rows(host) == 12;
        }));
    }
}
