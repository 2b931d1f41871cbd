/*
 * Broadcast receiver that writes the incoming intent's data URI, "userid" extra and "referrer"
 * extra to a new file in the external cache. When the URI has a non-empty "userid" query
 * parameter, it then opens that user's share-profile link with a view intent.
 */
package cyroro.cyroro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AfterInstallReferrerReceiver extends BroadcastReceiver {

    /**
     * createTempFile adds a unique part to the name, so each broadcast produces a separate file.
     * If getExternalCacheDir returns null, Java uses the default temp directory. Write errors are
     * only logged.
     */
    private void writeToFile(String data, Context context) {
        try {
            String filename = "witbeelog";
            File file = File.createTempFile(filename, "txt", context.getExternalCacheDir());
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(data.getBytes());
            }

        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Uri uri = intent.getData();
        String writeLog = "From url: " + uri + " From extra userid: " + intent.getStringExtra("userid") + " From extra referrer: " + intent.getStringExtra("referrer");
        writeToFile(writeLog, context);

        // Only the URI's query parameter is used for navigation; the logged extras are not.
        if (uri == null) return;

        String id = uri.getQueryParameter("userid");
        if (id == null || id.isEmpty()) return;

        String profileLinkURL = "https://share.example/users.html?userid=" + id;
        Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(profileLinkURL));
        // NEW_TASK is needed to start an activity from a receiver's context, which is not an
        // activity.
        openLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(openLinkIntent);
    }
}
