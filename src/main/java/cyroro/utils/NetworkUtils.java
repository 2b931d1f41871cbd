/*
 * Checks whether the device is online in two ways. One probes the internet by opening a TCP
 * connection and reports the result asynchronously. The other asks ConnectivityManager about the
 * active network and answers at once.
 */
package cyroro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.ServerRequest;

public final class NetworkUtils {
    private static final String TAG = "NetworkUtils";

    private NetworkUtils() {
        // This utility class is not publicly instantiable
    }

    /**
     * Submits the probe to ServerRequest.AsyncRequest and returns immediately; the delegate later
     * receives a Boolean from inside that task.
     */
    public static void isNetworkAvailable(final AsyncResponse delegate) {
        ServerRequest.AsyncRequest.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    try (Socket socket = new Socket()) {
                        SocketAddress socketAddress =
                                new InetSocketAddress("www.google.com", 80);

                        socket.connect(socketAddress, 2000);
                        if (socket.isConnected())
                            delegate.processFinish(true);
                        else
                            delegate.processFinish(false);

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    delegate.processFinish(false);
                }
            }
        });
    }


    /**
     * Returns false when there is no active network, since getActiveNetworkInfo then gives null.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nf = cm.getActiveNetworkInfo();
        return nf != null && nf.isAvailable() && nf.isConnectedOrConnecting();
    }



}
