/*
 * Sends the Play install referrer to analytics until one send succeeds. checkInstallReferrer reads
 * a flag from the activity's private preferences and, if it is unset, hands a new referrer client
 * to a single background thread. That thread checks the flag again and connects to the referrer
 * service. On a successful connection, the referrer string and the formatted install-begin time
 * are sent with the current user's id and the hardware id. The flag is written only when the send
 * reports success, so any failed path leaves it unset and a later call tries again.
 */
package cyroro.cyroro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.text.format.DateFormat;

import androidx.annotation.WorkerThread;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import cyroro.APIOperations.AnalyticsOperation;

public class AfterInstallReferrerHandler {

    /**
     * getPreferences is scoped to the activity's class, so this flag is seen only when the same
     * activity class calls the handler.
     */
    private final String prefKey = "checkedInstallReferrer";
    private Activity mActivity;
    /**
     * A single thread runs queued jobs one at a time in submission order.
     */
    private final Executor backgroundExecutor = Executors.newSingleThreadExecutor();

    public AfterInstallReferrerHandler(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * The flag is checked on the caller's thread first, so no client is built once a send has
     * succeeded.
     */
    public void checkInstallReferrer() {

        SharedPreferences sharedPref = mActivity.getPreferences(Context.MODE_PRIVATE);
        boolean triedToGetInstallReferrer = sharedPref.getBoolean(prefKey, false);
        if(triedToGetInstallReferrer)
            return;

        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(mActivity).build();
        backgroundExecutor.execute(() -> getInstallReferrerFromClient(referrerClient));
    }

    /**
     * Takes seconds since the epoch and multiplies them by 1000 for Calendar. For example, 1
     * second becomes 1000 ms, which is 1970-01-01 00:00:01 UTC, printed as "yyyy-MM-dd HH:mm:ss"
     * in the device time zone.
     */
    private String timeStampToDateString(long serverClickTimestamp) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(serverClickTimestamp * 1000L);
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar).toString();
    }

    @WorkerThread
    void getInstallReferrerFromClient(InstallReferrerClient referrerClient) {

        SharedPreferences sharedPref = mActivity.getPreferences(Context.MODE_PRIVATE);
        // Checked again because an earlier queued job may have set the flag after this job was
        // queued.
        boolean hasTriedToGetInstallReferrer = sharedPref.getBoolean(prefKey, false);
        if(hasTriedToGetInstallReferrer)
            return;

        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        ReferrerDetails response = null;
                        try {
                            response = referrerClient.getInstallReferrer();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            // If reading the referrer fails, the connection is closed, nothing is
                            // sent and the flag stays unset.
                            referrerClient.endConnection();
                            return;
                        }
                        String referrer = response.getInstallReferrer();
                        String timeStamp = timeStampToDateString(response.getInstallBeginTimestampSeconds());
                        // getMe() must already be set, because getId is called on it here.
                        AnalyticsOperation.sendInstallReferrer(ApplicationGlobals.getMe().getId(), ApplicationGlobals.getHardwareID(),
                                referrer, timeStamp, new AsyncResponse() {
                                    @Override
                                    public void processFinish(Object output) {
                                        // The callback's output is cast to boolean, so
                                        // sendInstallReferrer must deliver a Boolean.
                                        boolean sendReferrerSucceeded = (boolean)output;
                                        if (sendReferrerSucceeded) {
                                            SharedPreferences sharedPref = mActivity.getPreferences(Context.MODE_PRIVATE);
                                            // commit writes the flag synchronously before
                                            // returning.
                                            sharedPref.edit().putBoolean(prefKey, true).commit();

                                        }
                                    }
                                });

                        // The connection is closed right after the send is started, without
                        // waiting for its callback, because the details have already been read
                        // into local strings.
                        referrerClient.endConnection();
                        break;
                    // For this code and the next, no flag is written, so a later
                    // checkInstallReferrer call tries again.
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

}
