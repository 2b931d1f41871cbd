package stubs.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cyroro.Activity.MainActivity;
import cyroro.FCM.MyFirebaseMessagingService;
import cyroro.cyroro.ApplicationGlobals;

/**
 * The host's part of a run: plays the Android system for the app under Robolectric. It starts the
 * launcher activity, starts each activity the app asks for (keeping a back stack, delivering
 * results), finishes them, and lets the main looper run while the backend stand-in answers.
 * Started activities that name no class in the app (a share chooser, a browser) are kept in
 * {@link #outside} instead. It also plays what the device and its services do for a user: a
 * finger on a tutorial prompt, a finished Facebook sign-in, a push and a tap in the tray, and
 * another user acting on the backend from their own device.
 */
public class Host {

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry caller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final Deque<Entry> stack = new ArrayDeque<>();
    public final List<Intent> outside = new ArrayList<>();

    /** Starts the app as the launcher does, or with the given intent (a link, a notification tap). */
    public static Host launch(Intent intent) {
        // A device has an id of its own; Robolectric's has none.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // The system grants the manifest's install-time permissions and creates the content providers it
        // declares (the Facebook SDK's initialiser).
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
            for (android.content.pm.ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class), provider.authority);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // A device registered with the push service holds a token for the app (the service is
        // not here): the instance-id store as the library keeps it.
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            new File(app.getNoBackupFilesDir(), "com.google.android.gms.appid-no-backup").createNewFile();
            app.getSharedPreferences("com.google.android.gms.appid", 0).edit().putString(
                    "|T|" + app.getString(cyroro.cyroro.R.string.gcm_defaultSenderId) + "|*",
                    new org.json.JSONObject().put("token", "push-token-1").put("appVersion",
                            String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode))
                            .put("timestamp", System.currentTimeMillis()).toString()).commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Host host = new Host();
        host.start(intent == null ? launcherIntent() : intent);
        return host;
    }

    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
    }

    /** Starts an activity as the system would on the app's behalf (a new launch, a tray tap). */
    public void start(Intent intent) {
        push(intent, stack.peek(), -1);
        settle(1000);
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Lets the main looper and the app's background work run for about the given time. */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // The looper's clock follows the real one, so posted and delayed work (frames, timers) runs.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            follow();
            frame();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the current screen as a device's frames do: scrolls (a pager moving to a tab) advance and end in drawing. */
    private void frame() {
        View decor = current() == null ? null : current().getWindow().getDecorView();
        if (decor != null && decor.getWidth() > 0 && decor.getHeight() > 0) {
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** Waits up to the given time for a condition on the main thread. */
    public boolean waitFor(long millis, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            settle(100);
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return condition.getAsBoolean();
    }

    private void follow() {
        // Robolectric hands the started activities back newest first; the system starts them in
        // the order asked (one may start two: Home, then a profile over it).
        Deque<ShadowActivity.IntentForResult> pending = new ArrayDeque<>();
        ShadowActivity.IntentForResult next;
        while (current() != null && (next = shadowOf(current()).getNextStartedActivityForResult()) != null) {
            pending.push(next);
        }
        for (ShadowActivity.IntentForResult started : pending) {
            Intent intent = started.intent;
            if (intent.getComponent() == null || !isAppActivity(intent.getComponent().getClassName())) {
                outside.add(intent);
                continue;
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                stack.peek().controller.pause().stop();
                while (!stack.isEmpty()) {
                    // Only the top one was resumed; those under it are stopped already.
                    stack.pop().controller.destroy();
                }
            }
            push(intent, stack.peek(), started.requestCode);
        }
        if (!pending.isEmpty()) {
            follow();
            return;
        }
        while (!stack.isEmpty() && stack.peek().controller.get().isFinishing()) {
            Entry done = stack.pop();
            Activity activity = done.controller.get();
            done.controller.pause();
            if (!stack.isEmpty()) {
                Entry under = stack.peek();
                if (done.caller == under && done.requestCode >= 0) {
                    ReflectionHelpers.callInstanceMethod(under.controller.get(), "onActivityResult",
                            ReflectionHelpers.ClassParameter.from(int.class, done.requestCode),
                            ReflectionHelpers.ClassParameter.from(int.class, shadowOf(activity).getResultCode()),
                            ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(activity).getResultIntent()));
                }
                under.controller.restart().resume();
            }
            done.controller.stop().destroy();
        }
        for (Entry covered : new ArrayList<>(stack)) {
            // One that finished under another (it started the next screen, then finished) goes too.
            if (covered != stack.peek() && covered.controller.get().isFinishing()) {
                stack.remove(covered);
                covered.controller.destroy();
            }
        }
    }

    private static boolean isAppActivity(String className) {
        if (!className.startsWith("cyroro.")) {
            return false; // a library's screen (e.g. the Facebook dialog) is outside, like a chooser
        }
        try {
            return Activity.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent, Entry caller, int requestCode) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Entry top = stack.peek();
        if (top != null) {
            top.controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (caller != null && requestCode >= 0) {
            // Started for a result: the system tells the activity who is waiting for it.
            shadowOf(controller.get()).setCallingActivity(caller.controller.get().getComponentName());
        }
        stack.push(new Entry(controller.setup(), caller, requestCode));
        if (top != null) {
            top.controller.stop();
        }
    }

    /** The user leaves the app (home button): the activity on top pauses and stops. */
    public void leave() {
        stack.peek().controller.pause().stop();
        settle(1000);
    }

    /** The user comes back to the app left with {@link #leave()}. */
    public void comeBack() {
        stack.peek().controller.restart().resume();
        settle(1000);
    }

    /** The view with this id name in the open dialog, else in the current activity. */
    public View view(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (found == null && current() != null) {
            found = current().findViewById(id);
        }
        if (found == null) {
            throw new IllegalArgumentException("no view " + idName + " on screen");
        }
        return found;
    }

    public void click(String idName) {
        view(idName).performClick();
        settle(1000);
    }

    /** Selects a tab of a TabLayout. */
    public void tab(String idName, int position) {
        ((com.google.android.material.tabs.TabLayout) view(idName)).getTabAt(position).select();
        settle(1000);
    }

    /** Taps the item at a position of a list or grid. */
    public void pick(String idName, int position) {
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view(idName);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        settle(500);
    }

    public void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        settle(200);
    }

    public void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else {
            current().onBackPressed();
        }
        settle(1000);
    }

    /** The texts shown: the open dialog's, else the current activity's, and the last toast. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : current().getWindow().getDecorView();
        collect(root, texts);
        if (ShadowToast.getTextOfLatestToast() != null) {
            texts.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Saves a PNG of the current activity, with the open dialog drawn over it. */
    public void shot(File file) throws Exception {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogDecor = dialog.getWindow().getDecorView();
            canvas.drawARGB(150, 0, 0, 0);
            canvas.translate((bitmap.getWidth() - dialogDecor.getWidth()) / 2f,
                    (bitmap.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The tutorial prompt on screen, if any. */
    public TapTargetView shownTutorial() {
        ViewGroup decor = (ViewGroup) current().getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof TapTargetView && decor.getChildAt(i).isShown()) return (TapTargetView) decor.getChildAt(i);
        }
        return null;
    }

    /** Taps the tutorial prompt's target (clicked) or beside it (cancel) and returns its title. */
    public String tapTutorial(boolean clicked) {
        TapTargetView view = shownTutorial();
        if (view == null) {
            throw new IllegalStateException("no tutorial prompt on screen");
        }
        TapTargetView.Listener listener = ReflectionHelpers.getField(view, "listener");
        if (clicked) listener.onTargetClick(view); else listener.onTargetCancel(view);
        settle(1000);
        return ReflectionHelpers.getField(view, "title").toString();
    }

    /** What a finished Facebook sign-in hands the SDK; the stand-in maps this token to u1. */
    public static void facebookSignsIn() {
        AccessToken.setCurrentAccessToken(new AccessToken("access-token-u1",
                RuntimeEnvironment.getApplication().getString(cyroro.cyroro.R.string.facebook_app_id),
                "fb-u1", null, null, null, null, null, null, null));
    }

    /** Plays Firebase: hands the app's service a data message with a batch of notifications. */
    public static void push(String... items) {
        Map<String, String> data = new HashMap<>();
        data.put("newNotificationCount", String.valueOf(items.length));
        data.put("newNotifications", "[" + String.join(",", items) + "]");
        data.put("ServerDateTime", "2026-12-17T08:00:00.000Z");
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("server@fcm.example").setData(data).build());
    }

    /** One notification of a push: of that type, about that session, from that user (named as the stand-in names them). */
    public static String item(String type, String sessionId, String id, String userId) throws Exception {
        String name = new JSONObject(as(userId, "GET", "profiles/" + userId, null)).optString("name");
        return "{\"text\":\"text " + id + "\",\"date\":\"2026-12-17T07:59:00.000Z\",\"type\":\"" + type
                + "\",\"sessionId\":\"" + sessionId + "\",\"notificationId\":\"" + id + "\",\"associatedUserId\":\""
                + userId + "\",\"associatedUserName\":\"" + name + "\",\"notifiedObjectName\":\"Game\"}";
    }

    /** The notifications in the tray. */
    public static List<Notification> tray() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** What a tap on a tray notification starts. */
    public static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Plays another user: sends a request to the backend with that user's cookie, as their device does. */
    public static String as(String userId, String method, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ApplicationGlobals.ServerRoot + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Cookie", "user_auth=" + userId);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(body);
        }
        return body.toString(StandardCharsets.UTF_8);
    }
}
