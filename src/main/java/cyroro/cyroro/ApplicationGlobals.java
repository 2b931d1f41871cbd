/*
 * Static, process-wide holder for the server base URL, the signed-in user, a hardware id and an
 * interaction session id. It also has a helper that opens a share chooser with an invite link
 * built from the current user's id. All of these live in static fields, so they start over
 * whenever the process starts.
 */
package cyroro.cyroro;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cyroro.Model.UserModel;

public class ApplicationGlobals {

    public static String ServerRoot = "https://server.example/" ;

    private static UserModel Me;
    private static String InteractionSessionId;
    /**
     * The hardware id starts as an empty string, while the user and the session id start as null.
     */
    private static String HardwareID = "" ;

    public static UserModel getMe() {
        return Me;
    }
    public static void setMe(UserModel me) {
        Me = me;
    }

    public static String getHardwareID() {
        return HardwareID;
    }

    public static void setHardwareID(String hardwareID) {
        HardwareID = hardwareID;
    }

    public static String getInteractionSessionId() {
        return InteractionSessionId;
    }

    public static void setInteractionSessionId(String interactionSessionId) {
        InteractionSessionId = interactionSessionId;
    }

    /**
     * Builds a plain-text send intent whose link ends with the current user's id. Any exception,
     * including one from getMe() being null, is caught and logged instead of thrown.
     */
    public static void Share(Activity activity) {
        try{
            Intent iShare = new Intent();
            iShare.setAction(Intent.ACTION_SEND);
            iShare.putExtra(Intent.EXTRA_TITLE, "Witbee");
            iShare.putExtra(Intent.EXTRA_TEXT, "\nCome and join me in Witbee, a new amazing app for mobile games"+ "\n\n" +
                            "https://share.example/users.html?userid="+ ApplicationGlobals.getMe().getId());

            iShare.setType("text/plain");

            activity.startActivity(Intent.createChooser(iShare, "Invite via"));
        } catch (Exception e){
            Log.e("SendShare", e.getMessage());
        }
    }
}
