/*
 * Holds the name, the avatar and the reject and accept views of one friend-request row as public
 * fields. It attaches no listeners itself.
 */
package cyroro.Views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cyroro.cyroro.R;
import cyroro.cyroro.WitbeeAvatarImageView;
import cyroro.cyroro.WitbeeUserNameTextView;

public class RequestFriendsViewHolder extends RecyclerView.ViewHolder {
    public WitbeeUserNameTextView userName;
    public WitbeeAvatarImageView userImage;
    public TextView rejectFriendTextView;
    public TextView acceptFriendTextView;
    public View mView;

    /**
     * Each view is found by id once here. The row view is also kept in mView.
     */
    public RequestFriendsViewHolder(View itemView) {
        super(itemView);
        this.mView = itemView;
        userName = itemView.findViewById(R.id.user_name);
        userImage = itemView.findViewById(R.id.user_image);
        rejectFriendTextView = itemView.findViewById(R.id.reject_friend_textview);
        acceptFriendTextView = itemView.findViewById(R.id.accept_friend_textview);

    }
}
