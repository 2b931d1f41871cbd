/*
 * Caches the views of a friend row, namely the name, the avatar and an unfriend control, looked up
 * once in the constructor. The holder sets no data or listeners itself, so binding and clicks are
 * left to its adapter.
 */
package cyroro.Views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cyroro.cyroro.R;
import cyroro.cyroro.WitbeeAvatarImageView;
import cyroro.cyroro.WitbeeUserNameTextView;

public class WitbeeFriendsViewHolder extends RecyclerView.ViewHolder {

    public WitbeeUserNameTextView userName;
    public WitbeeAvatarImageView userImage;
    public TextView unFriendTextview;

    public View mView;

    public WitbeeFriendsViewHolder(View view) {
        super(view);
        mView = view;
        userName = view.findViewById(R.id.user_name);
        userImage = view.findViewById(R.id.user_image);
        unFriendTextview = view.findViewById(R.id.unfriend_textview);
    }
}
