package stubs.launcher;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.ServerSocket;

import cyroro.cyroro.ApplicationGlobals;
import stubs.backend.BackendServer;

/**
 * The app's start outside a device: starts the backend stand-in on 127.0.0.1, points
 * ApplicationGlobals.ServerRoot at it and runs MainActivity under Robolectric as the launcher
 * would. Steps come from the system property "start" separated by ';':
 * click ID, tab ID POSITION, pick ID POSITION, type ID TEXT, back, wait MILLIS, launch [URL],
 * and what the device and its services do for a user: tutorial (a tap on the tutorial prompt's
 * target), facebook (a finished Facebook sign-in), push TYPE SESSION USER (a push arrives),
 * tray N (a tap on notification N of the tray) and as USER METHOD PATH [FORM] (another user acts).
 * After the start and after each step it saves target/start/screen-N.png and prints the
 * activity on top and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    public static void main(String[] args) {
        for (Failure failure : new JUnitCore().run(Start.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(0);
    }

    /** Starts the backend stand-in on a free port and points the app at it. */
    public static BackendServer startBackend() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        BackendServer server = BackendServer.start(port);
        ApplicationGlobals.ServerRoot = server.root();
        return server;
    }

    @Test
    public void run() throws Exception {
        BackendServer server = startBackend();
        try {
            Host host = Host.launch(null);
            report(host, 0, "start");
            String[] steps = System.getProperty("start", "").split(";");
            int n = 1;
            for (String step : steps) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                String[] words = step.split(" ", 3);
                switch (words[0]) {
                    case "click": host.click(words[1]); break;
                    case "tab": host.tab(words[1], Integer.parseInt(words[2])); break;
                    case "pick": host.pick(words[1], Integer.parseInt(words[2])); break;
                    case "type": host.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "back": host.back(); break;
                    case "wait": host.settle(Long.parseLong(words[1])); break;
                    case "launch":
                        host = Host.launch(words.length > 1
                                ? new Intent(Intent.ACTION_VIEW, Uri.parse(words[1])).setClassName(
                                        "cyroro.cyroro", "cyroro.Activity.MainActivity") : null);
                        break;
                    case "tutorial": System.out.println("tutorial: " + host.tapTutorial(true)); break;
                    case "facebook": Host.facebookSignsIn(); host.settle(3000); break;
                    case "push":
                        String[] push = step.split(" ");
                        Host.push(Host.item(push[1], push[2], "n" + n, push[3]));
                        host.settle(1000);
                        break;
                    case "tray":
                        for (android.app.Notification shown : Host.tray()) {
                            System.out.println("tray: " + shown.extras.get(android.app.Notification.EXTRA_TITLE)
                                    + " | " + shown.extras.get(android.app.Notification.EXTRA_TEXT));
                        }
                        host.start(Host.tap(Host.tray().get(Integer.parseInt(words[1]))));
                        break;
                    case "as":
                        String[] as = step.split(" ", 5);
                        System.out.println("as: " + Host.as(as[1], as[2], as[3], as.length > 4 ? as[4] : null));
                        host.settle(1000);
                        break;
                    default: throw new IllegalArgumentException("unknown step: " + step);
                }
                report(host, n++, step);
            }
        } finally {
            server.stop();
        }
    }

    private static void report(Host host, int n, String step) throws Exception {
        File png = new File("target/start/screen-" + n + ".png");
        host.shot(png);
        System.out.println("== " + n + ": " + step + " -> " + host.current().getClass().getSimpleName()
                + " (" + png + ")");
        for (String text : host.texts()) {
            System.out.println("   " + text);
        }
    }
}
