/*
 * Binds one suggested-user row: it shows the user's name and avatar, then shows either an
 * add-friend control or a cancel-request control depending on the model's status string. Each
 * control's click calls the server through getJSON and uses the returned response on the thread
 * handling the click. When the reply's "ok" is true, the click handler changes the model's status
 * and swaps which control is visible. The listeners hold the same UserModel the row was bound
 * with, so the changed status is still there when the row is bound again.
 */
package cyroro.Views;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;

import cyroro.Model.UserModel;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.R;
import cyroro.cyroro.ServerRequest;
import cyroro.cyroro.ServerResponse;
import cyroro.cyroro.WitbeeAvatarImageView;
import cyroro.cyroro.WitbeeUserNameTextView;

public class SuggestedFriendViewHolder extends RecyclerView.ViewHolder  {

    public TextView addFriendTextview;
    public TextView cancelFriendRequestTextview;
    public WitbeeUserNameTextView userName;
    public WitbeeAvatarImageView userImage;
    public View mView;

    public SuggestedFriendViewHolder(View view) {
        super(view);
        mView = view;
        userName = view.findViewById(R.id.user_name);
        userImage = view.findViewById(R.id.user_image);
        addFriendTextview = view.findViewById(R.id.add_friend_textview);
        cancelFriendRequestTextview = view.findViewById(R.id.cancel_friend_request_textview);
    }

    /**
     * Called on every bind. It resets the text, image, ids, visibility and both listeners, so a
     * recycled holder acts only on the user most recently passed in.
     */
    public void bindData(final UserModel userModel)
    {
        userName.setText(userModel.getName());

        // Picasso shows the blank-portrait placeholder until the image at the model's URL loads
        // into the avatar view.
        Picasso.with(itemView.getContext())
                .load(userModel.getImageURL())
                .placeholder(com.facebook.R.drawable.com_facebook_profile_picture_blank_portrait)
                .into(userImage);

        userImage.setUserId(userModel.getId());
        userImage.setUserName(userModel.getName());

        userName.setUserId(userModel.getId());

        // Both buttons are set for every bind, as a recycled row may come from another user.
        boolean requested = userModel.getStatus().equals("requested");
        // getStatus must not be null, because equals is called on it. Any value other than
        // "requested", such as "suggested", shows the add control.
        addFriendTextview.setVisibility(requested ? View.GONE : View.VISIBLE);
        cancelFriendRequestTextview.setVisibility(requested ? View.VISIBLE : View.GONE);

    addFriendTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On true, the status becomes "requested", so a later bindData shows the cancel
                // control for this user.
                if (addFriend(userModel)) {
                    userModel.setStatus("requested");
                    addFriendTextview.setVisibility(View.GONE);
                    cancelFriendRequestTextview.setVisibility(View.VISIBLE);

                } else {
                    // On false, the controls and the model stay as they were, and only a log line
                    // is written.
                    Log.e("Add Friend", "Reject Friend is not rejected, Internal Server Error!");
                }

            }
        });

    cancelFriendRequestTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (cancelFriendRequest(userModel)) {
                    // "suggested" is not "requested", so bindData will show the add control again
                    // for this user.
                    userModel.setStatus("suggested");
                    addFriendTextview.setVisibility(View.VISIBLE);
                    cancelFriendRequestTextview.setVisibility(View.GONE);

                } else {
                    Log.e("Add Friend", "Reject Friend is not rejected, Internal Server Error!");
                }

            }
        });

    }

    /**
     * POSTs with no parameters to ServerRoot + "friend/<id>/cancel"; for id 42 that is
     * ".../friend/42/cancel". It returns the reply's "ok" boolean, and false when there is no JSON
     * or when "ok" is missing or not a boolean, which makes getBoolean throw.
     */
    private boolean cancelFriendRequest(UserModel requestedUser) {
        ArrayList params = new ArrayList<>();

        ServerResponse result = new ServerRequest().getJSON(ApplicationGlobals.ServerRoot + "friend/" + requestedUser.getId() + "/cancel", params, "POST");
        if (result.getJsonResponse() != null) {
            try {
                return result.getJsonResponse().getBoolean("ok");
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Works like cancelFriendRequest but posts to ".../friend/<id>/add", with the same false
     * result on a missing reply or a missing "ok".
     */
    private boolean addFriend(UserModel userToAdd)
    {
        ArrayList params = new ArrayList<>();

        ServerResponse result = new ServerRequest().getJSON(ApplicationGlobals.ServerRoot + "friend/" + userToAdd.getId() + "/add", params, "POST");
        if (result.getJsonResponse() != null) {
            try {
                return result.getJsonResponse().getBoolean("ok");
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }
}
