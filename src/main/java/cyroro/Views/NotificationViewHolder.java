/*
 * Holds the views of one notification row in a RecyclerView list, so binding code can reach them
 * through getters without calling findViewById again. The constructor looks each view up by id
 * once and stores most of them through their setters. The layout field is the exception: it is
 * assigned directly and has only a getter. The object image view is not looked up by the
 * constructor, so it stays null until setmNotificationObjectImageView is called. The user name
 * view is stored as a plain TextView and cast back to its richer type when read.
 */
package cyroro.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cyroro.cyroro.R;
import cyroro.cyroro.WitbeeAvatarImageView;
import cyroro.cyroro.WitbeeUserNameTextView;

public class NotificationViewHolder extends RecyclerView.ViewHolder {
    private TextView mNotificationBodyTextView;
    private TextView mNotificationDateTextView;
    private WitbeeAvatarImageView mNotificationOwnerImageView;
    private ImageView mNotificationImageTypeImageView;
    private View mItemView;
    private RelativeLayout layout;
    private ImageView mNotificationObjectImageView;
    private TextView mUserNameTextView;
    private TextView mNotificationInfoTextView;
    /**
     * findViewById returns null for any id missing from the inflated layout, so a row layout that
     * lacks one of these ids leaves that field null and the failure only shows when binding code
     * uses it.
     */
    public NotificationViewHolder(View itemView) {
        super(itemView);
        setmNotificationBodyTextView(itemView.findViewById(R.id.notificationBodyTextView));
        setmNotificationDateTextView(itemView.findViewById(R.id.notificationDateTextView));

        setmNotificationOwnerImageView(
                itemView.findViewById(R.id.notificationOwnerImageView));
        setmNotificationImageTypeImageView(
                itemView.findViewById(R.id.notificationImageTypeImageView));
        setmNotificationInfoTextView(itemView.findViewById(R.id.notificationInfoTextView));
        setmUserNameTextView(itemView.findViewById(R.id.userNameTextView));
        // Assigned without a setter because the layout has only a getter; it cannot be replaced
        // after construction.
        layout=itemView.findViewById(R.id.layout);
        setmItemView(itemView);

    }

    public TextView getmNotificationBodyTextView() {
        return mNotificationBodyTextView;
    }

    public void setmNotificationBodyTextView(TextView mNotificationBodyTextView) {
        this.mNotificationBodyTextView = mNotificationBodyTextView;
    }

    public TextView getmNotificationDateTextView() {
        return mNotificationDateTextView;
    }
    public void setmNotificationDateTextView(TextView mNotificationDateTextView) {
        this.mNotificationDateTextView = mNotificationDateTextView;
    }

    public WitbeeAvatarImageView getmNotificationOwnerImageView() {
        return mNotificationOwnerImageView;
    }

    public void setmNotificationOwnerImageView(WitbeeAvatarImageView mNotificationOwnerImageView) {
        this.mNotificationOwnerImageView = mNotificationOwnerImageView;
    }

    public ImageView getmNotificationImageTypeImageView() {
        return mNotificationImageTypeImageView;
    }

    public void setmNotificationImageTypeImageView(ImageView mNotificationImageTypeImageView) {
        this.mNotificationImageTypeImageView = mNotificationImageTypeImageView;
    }

    /**
     * Returns the view stored by setmItemView, which the constructor sets to the same view passed
     * to the RecyclerView.ViewHolder super constructor.
     */
    public View getItemView() {
        return mItemView;
    }

    public void setmItemView(View mItemView) {
        this.mItemView = mItemView;
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    /**
     * The only place this field is filled, since the constructor never looks this view up.
     */
    public void setmNotificationObjectImageView(ImageView mNotificationObjectImageView) {
        this.mNotificationObjectImageView = mNotificationObjectImageView;
    }
    public ImageView getmNotificationObjectImageView() {
        return mNotificationObjectImageView;
    }

    /**
     * The cast succeeds only when the stored view is a WitbeeUserNameTextView. Any other TextView
     * given to the setter makes this getter throw ClassCastException, while a null field is
     * returned as null.
     */
    public WitbeeUserNameTextView getmUserNameTextView() {
        return (WitbeeUserNameTextView) mUserNameTextView;
    }

    public void setmUserNameTextView(TextView mUserNameTextView) {
        this.mUserNameTextView = mUserNameTextView;
    }

    public TextView getmNotificationInfoTextView() {
        return mNotificationInfoTextView;
    }

    public void setmNotificationInfoTextView(TextView mNotificationInfoTextView) {
        this.mNotificationInfoTextView = mNotificationInfoTextView;
    }
}
