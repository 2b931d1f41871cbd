/*
 * Feeds a RecyclerView of notifications in which a null list entry stands for a loading row with a
 * progress indicator. onBindViewHolder fills a notification row by its type string: the icon, info
 * line and name, then the body text, a relative date and a background that shows read state.
 * Tapping a row sends MarkNotificationAsRead on the shared socket with the notification id and
 * marks it read locally. Depending on the type, the tap then opens the game view or the
 * suggested-friend screen with the notification's session id.
 */
package cyroro.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.tuyenmonkey.mkloader.MKLoader;

import io.socket.client.Socket;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import cyroro.Activity.GameViewActivity;
import cyroro.Activity.SuggestedFriendActivity;
import cyroro.Model.NotificationModel;
import cyroro.Views.NotificationViewHolder;
import cyroro.cyroro.NotificationType;
import cyroro.cyroro.R;
import cyroro.cyroro.Utitlity;
import cyroro.cyroro.WitbeeApplication;

public class NotificationRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_PROG = 1;
    private static final int VIEW_ITEM = 0;
    ArrayList<NotificationModel> mNotifications;
    Activity mActivity;
    Socket mSocket;
    private int clickedItemPos;
    private static final String TAG = "NotificationRecyclerVie";

    public NotificationRecyclerViewAdapter(ArrayList<NotificationModel> notifications, Activity mActivity) {
        mNotifications = notifications;
        this.mActivity = mActivity;
        // The activity's Application must be WitbeeApplication; read receipts go out on the socket
        // it supplies.
        mSocket = ((WitbeeApplication) mActivity.getApplication()).getSocket();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, the list [n1, n2, null] gives types 0, 0, 1, so the last row is the loading
        // indicator.
        return mNotifications.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_notification_content, parent, false);
            holder = new NotificationViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_indicator, parent, false);
            holder = new ProgressViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Holders that are not NotificationViewHolder are the progress rows, handled in the else
        // branch.
        if (holder instanceof NotificationViewHolder) {
            final NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
            Log.d(TAG, "onBindViewHolder: " + mNotifications.get(position).getImageUrl());
            // getImageUrl() must not be null. An empty URL skips the image load and leaves the
            // owner image as a new row has it: no picture, id or name, so a tap opens nothing.
            if (!mNotifications.get(position).getImageUrl().equals("")) {
                Picasso.with(notificationViewHolder.itemView.getContext())
                        .load(mNotifications.get(position).getImageUrl())
                        .placeholder(R.drawable.profile).into(notificationViewHolder.getmNotificationOwnerImageView());
                notificationViewHolder.getmNotificationOwnerImageView().setUserId(mNotifications.get(position).getAssociatedUserId());
                notificationViewHolder.getmNotificationOwnerImageView().setUserName(mNotifications.get(position).getAssociatedUserName());
            } else {
                // Cancelling any pending load stops an earlier Picasso request for this reused
                // image view from landing after the image is cleared.
                Picasso.with(notificationViewHolder.itemView.getContext()).cancelRequest(notificationViewHolder.getmNotificationOwnerImageView());
                notificationViewHolder.getmNotificationOwnerImageView().setImageDrawable(null);
                notificationViewHolder.getmNotificationOwnerImageView().setUserId(null);
                notificationViewHolder.getmNotificationOwnerImageView().setUserName(null);
            }

            // getType() must not be null. Each branch sets the type icon, info line, name and
            // body. For YourTurn the info line formats in the associated user's name and the name
            // view shows the notified object's name instead.
            if (mNotifications.get(position).getType().equals("YourTurn")) {
                notificationViewHolder.getmNotificationImageTypeImageView().setImageDrawable(notificationViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.yourturn_notofication));
                notificationViewHolder.getmNotificationInfoTextView().setText(mActivity.getString(R.string.notifications_with_player, mNotifications.get(position).getAssociatedUserName()));
                notificationViewHolder.getmNotificationBodyTextView().setText(R.string.notifications_your_turn);
                notificationViewHolder.getmUserNameTextView().setText(mNotifications.get(position).getNotifiedObjectName());
            } else if (mNotifications.get(position).getType().equals("Comment")) {
                notificationViewHolder.getmNotificationImageTypeImageView().setImageDrawable(notificationViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.comment_notification));
                notificationViewHolder.getmNotificationInfoTextView().setText(R.string.notifications_comment_event);
                notificationViewHolder.getmUserNameTextView().setText(mNotifications.get(position).getAssociatedUserName());
                notificationViewHolder.getmNotificationBodyTextView().setText(mNotifications.get(position).getText());
            } else if (mNotifications.get(position).getType().equals("Cheer")) {
                notificationViewHolder.getmNotificationImageTypeImageView().setImageDrawable(notificationViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.cheerup_notification));
                notificationViewHolder.getmNotificationInfoTextView().setText(R.string.notifications_cheer_action);
                notificationViewHolder.getmUserNameTextView().setText(mNotifications.get(position).getAssociatedUserName());
                notificationViewHolder.getmNotificationBodyTextView().setText(mNotifications.get(position).getText());
            } else if (mNotifications.get(position).getType().equals("NewFriend")) {
                notificationViewHolder.getmNotificationImageTypeImageView().setImageDrawable(notificationViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.search_person));
                notificationViewHolder.getmNotificationInfoTextView().setText(R.string.notifications_join_event);
                notificationViewHolder.getmUserNameTextView().setText(mNotifications.get(position).getAssociatedUserName());
                notificationViewHolder.getmNotificationBodyTextView().setText(mNotifications.get(position).getText());
            } else if (mNotifications.get(position).getType().equals("GameInvitationAccepted")) {
                notificationViewHolder.getmNotificationImageTypeImageView().setImageDrawable(notificationViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.game_invitation_accepted));
                // Accepted invitations show an empty info line.
                notificationViewHolder.getmNotificationInfoTextView().setText("");
                notificationViewHolder.getmUserNameTextView().setText(mNotifications.get(position).getAssociatedUserName());
                notificationViewHolder.getmNotificationBodyTextView().setText(mNotifications.get(position).getText());
            } else if (mNotifications.get(position).getType().equals(NotificationType.PlayWithRandomOpponent.name())) {
                notificationViewHolder.getmNotificationImageTypeImageView().setImageDrawable(notificationViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.comment_notification));
                notificationViewHolder.getmNotificationInfoTextView().setText(R.string.ready_to_play_with_you);
                notificationViewHolder.getmUserNameTextView().setText(mNotifications.get(position).getAssociatedUserName());
                notificationViewHolder.getmNotificationBodyTextView().setText(mNotifications.get(position).getText());
            } else if (mNotifications.get(position).getType().equals("FriendRequest")) {
                notificationViewHolder.getmNotificationImageTypeImageView().setImageDrawable(notificationViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.search_person));
                notificationViewHolder.getmNotificationInfoTextView().setText(R.string.sent_you_a_friend_request);
                notificationViewHolder.getmUserNameTextView().setText(mNotifications.get(position).getAssociatedUserName());
                notificationViewHolder.getmNotificationBodyTextView().setText(mNotifications.get(position).getText());
            }  else if (mNotifications.get(position).getType().equals("FriendRequestAccepted")) {
                notificationViewHolder.getmNotificationImageTypeImageView().setImageDrawable(notificationViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.game_invitation_accepted));
                notificationViewHolder.getmNotificationInfoTextView().setText(R.string.friend_request_accepted);
                notificationViewHolder.getmUserNameTextView().setText(mNotifications.get(position).getAssociatedUserName());
                notificationViewHolder.getmNotificationBodyTextView().setText(mNotifications.get(position).getText());
            }
            // The associated user id is set on the name view for every notification row, whatever
            // its type.
            notificationViewHolder.getmUserNameTextView().setUserId(mNotifications.get(position).getAssociatedUserId());
            notificationViewHolder.getmNotificationBodyTextView().setText(mNotifications.get(position).getText());
            // The relative date is computed from the notification's date and the time it was
            // fetched, with the row's context.
            notificationViewHolder.getmNotificationDateTextView().setText(Utitlity.computeDatesDifference(mNotifications.get(position).getDate(), mNotifications.get(position).getFetchDate(), notificationViewHolder.itemView.getContext()));
            // Unread rows get the sky color and read rows gray; the background is set on every
            // bind, so a recycled row never keeps its previous state.
            int color = mNotifications.get(position).getRead() ? R.color.gray : R.color.sky;
            notificationViewHolder.getItemView().setBackgroundResource(color);
            // A new listener is attached on every bind, capturing this bind's position and holder.
            notificationViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Builds {"notificationId": id} and emits it. The model is marked read at
                        // once, and notifyDataSetChanged rebinds the rows so this one turns gray
                        // without waiting for a reply.
                        JSONObject notificationIdJSON = new JSONObject();
                        NotificationModel notificationModel = mNotifications.get(position);
                        notificationIdJSON.put("notificationId", notificationModel.getNotificationId());
                        mSocket.emit("MarkNotificationAsRead", notificationIdJSON);
                        notificationModel.setRead(true);
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // YourTurn, Comment, GameInvitationAccepted and Cheer open GameViewActivity
                    // with a SessionId extra. NewFriend opens SuggestedFriendActivity with the
                    // same extra. FriendRequest and FriendRequestAccepted open nothing after being
                    // marked read.
                    if (mNotifications.get(position).getType().equals("YourTurn")) {
                        notificationViewHolder.getmNotificationImageTypeImageView().setImageDrawable(notificationViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.yourturn_notofication));

                        Intent gameViewIntent = new Intent(notificationViewHolder.itemView.getContext(), GameViewActivity.class);
                        gameViewIntent.putExtra("SessionId", mNotifications.get(position).getSessionId());
                        notificationViewHolder.itemView.getContext().startActivity(gameViewIntent);
                    } else if (mNotifications.get(position).getType().equals("Comment")) {
                        notificationViewHolder.getmNotificationImageTypeImageView().setImageDrawable(notificationViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.comment_notification));
                        Intent gameViewIntent = new Intent(notificationViewHolder.itemView.getContext(), GameViewActivity.class);
                        gameViewIntent.putExtra("SessionId", mNotifications.get(position).getSessionId());
                        notificationViewHolder.itemView.getContext().startActivity(gameViewIntent);
                    } else if (mNotifications.get(position).getType().equals("GameInvitationAccepted")) {
                        notificationViewHolder.getmNotificationImageTypeImageView().setImageDrawable(notificationViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.game_invitation));
                        Intent gameViewIntent = new Intent(notificationViewHolder.itemView.getContext(), GameViewActivity.class);
                        gameViewIntent.putExtra("SessionId", mNotifications.get(position).getSessionId());
                        notificationViewHolder.itemView.getContext().startActivity(gameViewIntent);
                    } else if (mNotifications.get(position).getType().equals("Cheer")) {
                        notificationViewHolder.getmNotificationImageTypeImageView().setImageDrawable(notificationViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.cheerup_notification));
                        Intent gameViewIntent = new Intent(notificationViewHolder.itemView.getContext(), GameViewActivity.class);
                        gameViewIntent.putExtra("SessionId", mNotifications.get(position).getSessionId());
                        notificationViewHolder.itemView.getContext().startActivity(gameViewIntent);
                    } else if (mNotifications.get(position).getType().equals("NewFriend")) {
                        notificationViewHolder.getmNotificationImageTypeImageView().setImageDrawable(notificationViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.search_person));

                        Intent suggestedUserProfileIntent = new Intent(notificationViewHolder.itemView.getContext(), SuggestedFriendActivity .class);
                        suggestedUserProfileIntent.putExtra("SessionId", mNotifications.get(position).getSessionId());
                        notificationViewHolder.itemView.getContext().startActivity(suggestedUserProfileIntent);
                    }

                    // A separate check that matches the type ignoring case, unlike the
                    // case-sensitive check in the bind code above; it also opens GameViewActivity
                    // with the session id.
                    if (mNotifications.get(position).getType().equalsIgnoreCase(NotificationType.PlayWithRandomOpponent.name())) {
                        notificationViewHolder.getmNotificationImageTypeImageView().setImageDrawable(notificationViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.comment_notification));
                        Intent playWithRandomPlayer = new Intent(notificationViewHolder.itemView.getContext(), GameViewActivity.class);
                        playWithRandomPlayer.putExtra("SessionId", mNotifications.get(position).getSessionId());
                        notificationViewHolder.itemView.getContext().startActivity(playWithRandomPlayer);
                    }
                }
            });
        }else {
          // The loading indicator is made visible on every bind of a progress row.
          ProgressViewHolder  progressViewHolder = (ProgressViewHolder) holder;
          progressViewHolder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Null loading entries are counted too, since they are shown as progress rows.
        return mNotifications.size();
    }

    /**
     * Holds the MKLoader of the progress_indicator layout for the null loading entries.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        private MKLoader progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }
}
