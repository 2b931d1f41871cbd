/*
 * Dialog shown while the app waits for a random opponent. It opens on the search view and listens
 * on the shared socket for "NewNotificationSet" events. When a PlayWithRandomOpponent notification
 * arrives, it switches to a challenge view that shows both players. A timer started in onCreate
 * gives up after 20 seconds, showing the OK button and a not-found message and removing the
 * listener. The timer runs on its own thread, so view changes are posted to a view rather than
 * made directly. Tapping play dismisses the dialog and opens the game view with the session id.
 */
package cyroro.Views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import cyroro.APIOperations.NotificationOperations;
import cyroro.Activity.GameViewActivity;
import cyroro.Model.GameModel;
import cyroro.Model.NotificationModel;
import cyroro.Model.UserModel;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.NotificationType;
import cyroro.cyroro.R;
import cyroro.cyroro.WitbeeApplication;
import cyroro.cyroro.WitbeeUserNameTextView;

public class RandomOpponentDialog extends Dialog {

    String mGameId ;
    LinearLayout chllange_lv, search_lv;
    TextView search_txtview;
    Button ok_btn, play_btn;
    ImageView opponent_imageView, user_imageView;
    WitbeeUserNameTextView opponent_txtView, user_name_txtView;
    Activity mActivity;
    Socket mSocket;
    /**
     * One Timer per dialog, created here and given its single task in onCreate.
     */
    Timer timer;

    public RandomOpponentDialog(Activity activity, String gameId) {
        super(activity);
        this.mActivity = activity;
        this.mGameId = gameId;
        setContentView(R.layout.random_opponent_search_custom_dialog);
        search_lv = findViewById(R.id.search_lv);
        chllange_lv = findViewById(R.id.chllange_lv);
        search_txtview = findViewById(R.id.search_txtview);
        ok_btn = findViewById(R.id.ok_btn);
        play_btn = findViewById(R.id.play_btn);
        opponent_imageView = findViewById(R.id.opponent_imageView);
        user_imageView = findViewById(R.id.user_imageView);
        opponent_txtView = findViewById(R.id.opponent_txtView);
        user_name_txtView = findViewById(R.id.user_name_txtView);
        // The socket comes from the application object and is shared beyond this dialog. The
        // listener added here stays on it until stopSearching or dismiss removes it.
        mSocket = ((WitbeeApplication) activity.getApplication()).getSocket();
        mSocket.on("NewNotificationSet", onNewNotificationSet);

        timer = new Timer();

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

            }
        });
    }

    /**
     * Removes the socket listener before closing, so events arriving later no longer reach this
     * dialog's views. The OK button and the play button both end here.
     */
    @Override
    public void dismiss() {
        mSocket.off("NewNotificationSet", onNewNotificationSet);
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task fires 20000 ms after the dialog is first created unless the listener cancels it
        // when a match arrives.
        timer.schedule(timerTask, 20000);

    }

    /**
     * Both branches post to chllange_lv, so callers on the timer or socket threads can use this
     * method.
     */
    void toggleView(boolean status) {
        // True shows the challenge view, false the search view

        if (status) {
            chllange_lv.post(new Runnable() {
                @Override
                public void run() {
                    chllange_lv.setVisibility(View.VISIBLE);
                    search_lv.setVisibility(View.GONE);
                }
            });

        } else {
            chllange_lv.post(new Runnable() {
                @Override
                public void run() {
                    chllange_lv.setVisibility(View.GONE);
                    search_lv.setVisibility(View.VISIBLE);

                }
            });


        }
    }

    /**
     * Runs on the Timer thread. Cancelling this task in the listener is what stops the timeout
     * once a match is found.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            stopSearching();
        }
    };

    /**
     * Only the view updates are posted. The listener is removed at once, so a notification that
     * arrives after the timeout is ignored. The dialog stays open until OK is pressed.
     */
    void stopSearching() {

        ok_btn.post(new Runnable() {
            @Override
            public void run() {
                ok_btn.setVisibility(View.VISIBLE);
                search_txtview.setText(R.string.couldnt_found_opponent);
            }
        });
        mSocket.off("NewNotificationSet", onNewNotificationSet);

    }

    /**
     * Expects args[0] to be a JSONObject and parses it through NotificationOperations. Each
     * PlayWithRandomOpponent entry cancels the timeout, marks itself read, shows the challenge
     * view and binds it. If several entries match, each one rebinds and the last one sets the
     * shown players and the play button's session. The listener stays registered after a match.
     */
    Emitter.Listener onNewNotificationSet = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args.length > 0) {
                JSONObject data = (JSONObject) args[0];
                if (data != null) {
                    ArrayList<NotificationModel> notificationModels
                            = NotificationOperations.getNotificationModel(data).first;
                    if (notificationModels.size() > 0) {
                        for (int i = 0; i < notificationModels.size(); i++) {
                            if (notificationModels.get(i).getType().
                                    equalsIgnoreCase(NotificationType.PlayWithRandomOpponent.name())) {
                                NotificationModel notificationModel = notificationModels.get(i);
                                // The opponent comes from the notification's associated user id,
                                // name and image.
                                UserModel opponentInfo=new UserModel(notificationModel.getAssociatedUserId(),notificationModel.getAssociatedUserName(),notificationModel.getImageUrl());
                                GameModel gameModel=new GameModel(notificationModel.getNotifiedObjectName(),"",notificationModel.getNotifiedObjectImageUrl(),"",2);
                                // Cancelling before the views change keeps a timeout that has not
                                // yet fired from replacing the challenge view with the not-found
                                // message.
                                timerTask.cancel();
                                markNotificationAsRead(notificationModel.getNotificationId());
                                toggleView(true);
                                bindChallangeVeiw(opponentInfo,gameModel,notificationModel.getSessionId());
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * The player and opponent names and images are set inside a Runnable posted to
     * user_name_txtView, so Picasso and setText run on the UI thread. Only the player's own image
     * gets a placeholder. Each call replaces the play button listener with one that captures this
     * session id.
     */
    void bindChallangeVeiw(final UserModel opponenetInfo,GameModel gameModel,final String sessionId) {
        final UserModel user = ApplicationGlobals.getMe();


        user_name_txtView.post(new Runnable() {
            @Override
            public void run() {
                Picasso.with(mActivity)
                        .load(user.getImageURL())
                        .placeholder(com.facebook.R.drawable.com_facebook_profile_picture_blank_portrait)
                        .into(user_imageView);
                user_name_txtView.setText(user.getName());

                Picasso.with(mActivity)
                        .load(opponenetInfo.getImageURL())
                        .into(opponent_imageView);
                opponent_txtView.setText(opponenetInfo.getName());

            }
        });

        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Dismissing first also removes the socket listener before GameViewActivity
                 // starts with the "SessionId" extra.
                 dismiss();

                Intent i = new Intent(mActivity, GameViewActivity.class);

                i.putExtra("SessionId", sessionId);
                mActivity.startActivity(i);
            }
        });
    }

    /**
     * Emits {"notificationId": id} on the shared socket. If building the JSON throws, the error is
     * only printed and nothing is emitted.
     */
    void markNotificationAsRead(String notificationId) {
        JSONObject notifObj = new JSONObject();
        try {
            notifObj.put("notificationId", notificationId);
            mSocket.emit("MarkNotificationAsRead", notifObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
