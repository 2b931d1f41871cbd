/*
 * Application object that on creation initialises Firebase and AndroidNetworking and stores the
 * device language once, and reapplies the locale on each configuration change. It owns the single
 * Socket.IO connection to ApplicationGlobals.ServerRoot, which screens reach through getInstance
 * and getSocket. getInstance works only after initalizeWitbeeApplication has stored an instance,
 * which onCreate does not do. Each connection announces the current user with a joinNewUser event,
 * at most once until the next disconnect.
 */
package cyroro.cyroro;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.google.firebase.FirebaseApp;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import cyroro.utils.LocaleManager;

public class WitbeeApplication extends Application {

    private static WitbeeApplication witbeeApp = null;
    private static final String TAG = WitbeeApplication.class.getSimpleName();
    private Socket mSocket;

    /**
     * Set after joinNewUser is sent and cleared on disconnect, so each connection announces the
     * user once and a later reconnect announces again.
     */
    private boolean iAmOnline = false;

    public static void  initalizeWitbeeApplication(WitbeeApplication witbeeApplication){
        witbeeApp = witbeeApplication;
    }
    public static  WitbeeApplication getInstance() throws Exception {
        if(witbeeApp!=null){
            return witbeeApp;
        }else{
            throw new Exception("Witbee Application wasn't initalized");
        }
    }    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(getApplicationContext());
        AndroidNetworking.initialize(getApplicationContext());

        SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(this);
        // The device language is handed to LocaleManager.persistLanguage only when the default
        // preferences lack "language_key"; once the key exists this step is skipped.
        if (!sharedPreferences.contains("language_key"))
            LocaleManager.persistLanguage(this,Locale.getDefault().getLanguage());

    }
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleManager.setLocale(this);
        Log.d(TAG, "onConfigurationChanged: "+newConfig.locale.getLanguage());
    }

    public void initiateAppSocket(String location){
        try {


            // One socket serves the app: an existing one keeps the listeners the screens added to
            // it, and is only connected again if it is not connected; location is only logged.
            if (mSocket != null) {
                if (!mSocket.connected())
                    mSocket.connect();
                return;
            }
            // ServerRoot must be a valid URI; a URISyntaxException is logged and rethrown
            // unchecked.
            mSocket = IO.socket(ApplicationGlobals.ServerRoot);
            Log.d(TAG, "initiateAppSocket: "+location);
            // connection listeners
            mSocket.on(Socket.EVENT_CONNECT,Onconnect);


            if(!mSocket.hasListeners(Socket.EVENT_DISCONNECT))
                mSocket.on(Socket.EVENT_DISCONNECT,Ondisconnect);
            // Listeners are attached before connecting so that the first connect event already
            // reaches Onconnect.
            mSocket.connect();




        } catch (URISyntaxException e) {
            Log.d(TAG, "initiateAppSocket: "+e.getMessage());

            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null if initiateAppSocket has not run; a socket that is not connected is told to
     * connect but is returned at once, before the connection is up.
     */
    public Socket getSocket() {

        if(mSocket !=null &&!mSocket.connected()){
            mSocket.connect();
            Log.e("WitbeeApplication","Sokcet is not intialised");
        }
        return mSocket;
    }

    public void disconnectSocket() {

        // Also closes a socket that is dropped or reconnecting, so it stops reconnecting.
        if(mSocket !=null){

            mSocket.disconnect();
            // mSocket stays set after closing, so a later initiateAppSocket calls connect on this
            // same instance with its listeners rather than building a new one.
            mSocket.close();
        }
    }

    Emitter.Listener Onconnect = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            JSONObject data = null;
            try {
                //only we want to set if we did't set it before
                if (!iAmOnline) {
                    data = new JSONObject();
                    // getMe() must return a user here: only JSONException is caught, so a null
                    // user would throw on the socket's thread.
                    data.put("userId", ApplicationGlobals.getMe().getId());
                    Log.d(TAG, "JoinNewUser ********************************************: " + ApplicationGlobals.getMe().getId());
                    mSocket.emit("joinNewUser", data);
                    iAmOnline = true;

                }
            }catch(JSONException e){
                e.printStackTrace();
            }
        }

    };

    Emitter.Listener Ondisconnect = new Emitter.Listener() {

        @Override
        public void call(Object... args)
        {
            // No user id here: on logout Me is cleared before this runs on the socket's thread.
            Log.d(TAG, "UserLeft ********************************************");
            iAmOnline = false;
        }
    };

}
