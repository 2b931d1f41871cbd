/*
 * Binds one friend's row in an invite-to-play list. The constructor caches the name, score, avatar
 * and invite-button views, and bindData fills the name and avatar and wires the button to send a
 * game invitation. When the invitation result reports success, a NavigationEvent of type
 * INVITATION_SENT is posted on the default EventBus, carrying the friend's name and the returned
 * session id. A failed invitation is only logged. A private dialog variant asks for confirmation
 * first and posts the same event with its flag set to false.
 */
package cyroro.Views;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

import cyroro.APIOperations.InvitationOperations;
import cyroro.Activity.BaseActivity;
import cyroro.Model.GameModel;
import cyroro.Model.UserModel;
import cyroro.events.NavigationEvent;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.InvitationResult;
import cyroro.cyroro.R;
import cyroro.cyroro.WitbeeAvatarImageView;

public class FriendInviteToPlayViewHolder {

    public View mView;
    public TextView userName;
    public TextView scoreTextview;
    public WitbeeAvatarImageView userImage;
    public TextView inviteButton;

    public FriendInviteToPlayViewHolder(View view){
        mView=view;
        userName=mView.findViewById(R.id.user_name);
        scoreTextview=mView.findViewById(R.id.score_text_view);
        userImage =mView.findViewById(R.id.user_image);
        inviteButton=mView.findViewById(R.id.invite_btn);
    }

    public void bindData(final UserModel userModel, final BaseActivity baseActivity, final GameModel gameModel){

        userName.setText(userModel.getName());

        // Picasso loads the image asynchronously and shows the avatar drawable as a placeholder
        // until the image arrives.
        Picasso.with(baseActivity).load(userModel.getImageURL()).placeholder(R.drawable.avatar).into(userImage);
        userImage.setUserId(userModel.getId());
        userImage.setUserName(userModel.getName());
        // Each bind replaces the previous listener, so a reused holder always invites the user it
        // was bound to most recently.
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvitationOperations.inviteFriend(userModel, gameModel, new AsyncResponse() {
                    @Override
                    public void processFinish(Object result) {
                        // The callback's result is cast to InvitationResult, so any other result
                        // type throws ClassCastException here.
                        InvitationResult ivrRes = (InvitationResult) result;
                        if (ivrRes.InvitationStatus){
                            Log.i("Send Invitation","Challenge sent successfully");
                            // The flag is true on this direct path and false on the
                            // confirmation-dialog path, and subscribers receive it with the event.
                            NavigationEvent navigationEventData=new NavigationEvent(NavigationEvent.INVITATION_SENT,true);
                            navigationEventData.setUserName(userModel.getName());
                            // The session id returned by the invitation is passed on so that
                            // receivers of the event can refer to the created session.
                            navigationEventData.setSessionId(ivrRes.SessionId);
                            EventBus.getDefault().post(navigationEventData);
                        }else {
                            Log.e("Send Invitation","Fail in sending the challenge");
                        }
                    }
                });
            }
        });

    }

    private void showInvitationConfirmationDialog(BaseActivity baseActivity,final UserModel userModel, final GameModel gameModel) {
        // Wrapping the activity in a ContextThemeWrapper applies the AlertDialogCustom style to
        // the dialog. The message joins the challenge text, the friend's name and the go-ahead
        // text, with single spaces between them.
        new AlertDialog.Builder(new ContextThemeWrapper(baseActivity,R.style.AlertDialogCustom))
                .setMessage(baseActivity.getResources().getString(R.string.challenge_your_friend)+" "+userModel.getName()+" "+baseActivity.getResources().getString(R.string.go_ahead))
                .setPositiveButton(R.string.totally, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        InvitationOperations.inviteFriend(userModel, gameModel, new AsyncResponse() {
                            @Override
                            public void processFinish(Object result) {
                                InvitationResult ivrRes = (InvitationResult) result;
                                if (ivrRes.InvitationStatus){
                                    Log.i("Send Invitation","Challenge sent successfully");
                                    NavigationEvent navigationEventData=new NavigationEvent(NavigationEvent.INVITATION_SENT,false);
                                    navigationEventData.setUserName(userModel.getName());
                                    navigationEventData.setSessionId(ivrRes.SessionId);
                                    EventBus.getDefault().post(navigationEventData);
                                }else {
                                    Log.e("Send Invitation","Fail in sending the challenge");
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.not_right_now, new DialogInterface.OnClickListener() {
                    // Declining only dismisses the dialog, and no invitation is sent.
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();
    }
}
