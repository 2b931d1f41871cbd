/*
 * Binds one row of a random-opponent list that has two modes, chosen by whether the row's user is
 * empty. With a user, the row shows that player and a join button that asks the server to match
 * the stored request. On a match, the row is removed through the delegate and the game session
 * opens; otherwise a warning appears and the row is removed after OK. Without a user, the row
 * shows an availability toggle whose state is whether requestId is non-empty. Clicks on the toggle
 * subscribe or cancel on the server, and the label and icon change only after a true result.
 */
package cyroro.Views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cyroro.APIOperations.RandomOpponentOperations;
import cyroro.Activity.BaseActivity;
import cyroro.Activity.GameViewActivity;
import cyroro.Activity.HomeActivity;
import cyroro.Model.GameModel;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.R;
import cyroro.cyroro.RandomOpponentListViewHandler;
import cyroro.cyroro.UserModelOpponentRequestId;
import cyroro.cyroro.WitbeeAvatarImageView;

/**
 * A plain holder, not a RecyclerView.ViewHolder. Its views are found once in the constructor and
 * reused by each bindData call.
 */
public class RandomOpponentInviteToPlayViewHolder {

    public View mView;
    public TextView userName;
    public TextView scoreTextview;
    public WitbeeAvatarImageView userImage;
    public TextView joinButton;
    public LinearLayout request_random_opponent_lv;
    public RelativeLayout play_with_rl;
    public TextView markeMeAvilable;
    public TextView markeMeAsAvailableText;
    /**
     * Holder-level copy of the subscription state. bindData resets it from requestId for
     * empty-user rows, and the toggle reads it when clicked.
     */
    boolean isSubscribed= false;
    public RandomOpponentInviteToPlayViewHolder(View mView) {
        this.mView = mView;
        userName = mView.findViewById(R.id.user_name);
        scoreTextview = mView.findViewById(R.id.score_text_view);
        userImage = mView.findViewById(R.id.user_image);
        joinButton = mView.findViewById(R.id.join_btn);
        request_random_opponent_lv = mView.findViewById(R.id.request_random_opponent_lv);
        play_with_rl = mView.findViewById(R.id.play_with_rl);
        markeMeAvilable =  mView.findViewById(R.id.mark_me_as_avilable_btn);
        markeMeAsAvailableText = mView.findViewById(R.id.mark_me_as_available_text);


    }
    /**
     * Each call replaces the click listeners, so they capture this call's model, game, positions
     * and delegate rather than those of an earlier bind.
     */
    public void bindData(final UserModelOpponentRequestId userModelRequestId, final BaseActivity mActivity, final GameModel gameModel,final int groupPosition, final int childPosition, final RandomOpponentListViewHandler delegate){
        if (!userModelRequestId.userModel.isEmptyUser()) {
            request_random_opponent_lv.setVisibility(View.GONE);
            play_with_rl.setVisibility(View.VISIBLE);
            userName.setText(userModelRequestId.userModel.getName());
            Picasso.with(mActivity)
                    .load(userModelRequestId.userModel.getImageURL())
                    .placeholder(com.facebook.R.drawable.com_facebook_profile_picture_blank_portrait)
                    .into(userImage);
            userImage.setUserId(userModelRequestId.userModel.getId());
            userImage.setUserName(userModelRequestId.userModel.getName());



            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The result is cast to Pair<Boolean,String>: first tells whether the match
                    // succeeded and second carries the session id.
                    RandomOpponentOperations.markRandomOppenentAsMatchedRequest(userModelRequestId.requestId,
                            ApplicationGlobals.getMe().getId(), new AsyncResponse() {
                                @Override
                                public void processFinish(Object output) {
                                    Boolean isMatching = ((Pair<Boolean,String>)output).first;
                                    if (isMatching == true) {
                                       // The row is removed before the game activity starts.
                                       delegate.removeView(groupPosition, childPosition);
                                        String sessionId = ((Pair<Boolean,String>)output).second;
                                        joinSession(mActivity, sessionId);
                                    } else {
                                        AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                                        alertDialog.setTitle(mActivity.getResources().getString(R.string.dialog_warning));
                                        alertDialog.setMessage(mActivity.getResources().getString(R.string.sorry_the_player_is_not_avilable_now_please_try_with_someone_else));
                                        // OK also removes the row, so an unavailable player
                                        // disappears from the list either way.
                                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        delegate.removeView(groupPosition,childPosition);
                                                        dialog.dismiss();
                                                    }
                                                });
                                        alertDialog.show();
                                    }
                                }
                            });

                }


            });
        } else {
            request_random_opponent_lv.setVisibility(View.VISIBLE);
            play_with_rl.setVisibility(View.GONE);
             // An empty requestId means not subscribed and any other value means subscribed. For
             // example, "" gives false, which shows the Mark_Me_Avilable label and the invite
             // icon.
             isSubscribed = userModelRequestId.requestId.equals("")?false:true;

            renderRandomOppnentItem(isSubscribed, mActivity);

            markeMeAvilable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Branches on the flag at click time, not at bind time, so the toggle follows
                    // the last successful server result.
                    if(!isSubscribed ){
                        RandomOpponentOperations.subscribeUser(ApplicationGlobals.getMe(), gameModel, new AsyncResponse() {
                            @Override
                            public void processFinish(Object output) {
                                // Only a true result changes the flag, the requestId and the
                                // label. False leaves the row as it was.
                                if ((Boolean) output) {
                                    isSubscribed= true;
                                    userModelRequestId.requestId="dummy"; // non-empty marks the item as subscribed
                                    renderRandomOppnentItem(isSubscribed,mActivity);
                                }
                            }
                        });
                    }else{
                        // Cancelling is keyed by the user id and the game id, not by requestId.
                        RandomOpponentOperations.cancelRequest(ApplicationGlobals.getMe().getId(), gameModel.getGameId(), new AsyncResponse() {
                            @Override
                            public void processFinish(Object output) {
                                if ((Boolean) output) {
                                   isSubscribed=false;
                                    userModelRequestId.requestId=""; // empty marks the item as not subscribed
                                    renderRandomOppnentItem(isSubscribed,mActivity);
                                }
                            }
                        });

                    }

                }
            });


        }
    }
    /**
     * Starts GameViewActivity with the "SessionId" extra, then records the same id as the active
     * session in HomeActivity.
     */
    private void joinSession(BaseActivity mActivity, String sessionId) {

        Intent i = new Intent(mActivity, GameViewActivity.class);
        i.putExtra("SessionId", sessionId);
        mActivity.startActivity(i);
        HomeActivity.setActiveSession(sessionId);

    }

    /**
     * True shows the cancel label, the not-available text and the reject icon; false shows the
     * mark-available label, its text and the invite icon. setCompoundDrawables draws with the
     * drawable's own bounds, so each icon is given bounds of 25 by 25 pixels before it is set.
     */
    private void renderRandomOppnentItem(boolean status, BaseActivity mActivity ){
        if(status){
            markeMeAvilable.setText(R.string.cancel);
            markeMeAsAvailableText.setText(R.string.Mark_Me_Not_Available_Text);
            Drawable img = mActivity.getBaseContext().getResources().getDrawable(R.drawable.reject_image);
            img.setBounds(0,0,25,25);
            markeMeAvilable.setCompoundDrawables( img, null,null, null );
        }else{
            markeMeAvilable.setText(R.string.Mark_Me_Avilable);
            markeMeAsAvailableText.setText(R.string.Mark_Me_As_Available_Text);
            Drawable img= mActivity.getBaseContext().getResources().getDrawable(R.drawable.inivte_image);
            img.setBounds(0,0,25,25);
            markeMeAvilable.setCompoundDrawables( img, null,null, null );


        }


    }

}
