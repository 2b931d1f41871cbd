/*
 * Lists suggested users in a RecyclerView. Each row has an add-friend button and a cancel-request
 * button, and only one is shown at a time, depending on the user's status. Add sends
 * FriendOperations.AddFriend; on true the status becomes "requested", the buttons swap, and the
 * FriendRequestHandler gets onAddFriendRequest. Cancel does the reverse through
 * CancelFriendRequest, setting "suggested" and calling onCancelFriendRequest. Button visibility at
 * bind time is read only from each UserModel's status, so the callbacks update that status
 * together with the views.
 */
package cyroro.Adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import cyroro.APIOperations.FriendOperations;
import cyroro.Model.UserModel;
import cyroro.Views.SuggestedFriendViewHolder;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.FriendRequestHandler;
import cyroro.cyroro.R;

public class SuggestedFriendsAdapter extends RecyclerView.Adapter<SuggestedFriendViewHolder> {


    private List<Boolean> freindRequstSentFlagList;
    private List<UserModel> userList;
    /**
     * Notified after each successful add or cancel; it is called without a null check, so it must
     * be non-null.
     */
    FriendRequestHandler friendRequestHandler;


    /**
     * The list is stored by reference, so the status changes made by the click callbacks land on
     * the caller's UserModel objects.
     */
    public SuggestedFriendsAdapter( List<UserModel> userList,FriendRequestHandler frH){
        this.userList=userList;
        this.friendRequestHandler=frH;
    }

    @Override
    public SuggestedFriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.suggested_friend_row, parent, false);

        return new SuggestedFriendViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SuggestedFriendViewHolder holder, final int position) {




        holder.itemView.setTag(position);
        holder.userName.setText(userList.get(position).getName());
        Picasso.with(holder.itemView.getContext()).load(userList.get(position).getImageURL())
                .placeholder(R.drawable.witbee_loading)
                .into(holder.userImage);
        holder.userImage.setUserId(userList.get(position).getId());
        holder.userImage.setUserName(userList.get(position).getName());
        // Both buttons are set for every bind, as a recycled row may come from another user.
        boolean requested = userList.get(position).getStatus().equals("requested");
        holder.addFriendTextview.setVisibility(requested ? View.GONE : View.VISIBLE);
        holder.cancelFriendRequestTextview.setVisibility(requested ? View.VISIBLE : View.GONE);
        holder.addFriendTextview.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                FriendOperations.AddFriend(userList.get(position), new AsyncResponse(){
                    @Override
                    public void processFinish(Object output){
                        // The cast throws if the output is null or not a Boolean.
                        if((Boolean)output){
                            // The status is written back to the model so a later rebind of this
                            // row shows the cancel button rather than going back to add.
                            userList.get(position).setStatus("requested");
                            holder.addFriendTextview.setVisibility(View.GONE);
                            holder.cancelFriendRequestTextview.setVisibility(View.VISIBLE);
                            friendRequestHandler.onAddFriendRequest();

                        }else{
                            Log.e("Add Friend","Reject Friend is not rejected, Internal Server Error!");
                        }
                    }
                });

            }
        });
        holder.cancelFriendRequestTextview.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                FriendOperations.CancelFriendRequest(userList.get(position),  new AsyncResponse(){
                    @Override
                    public void processFinish(Object output){
                        if((Boolean)output){
                            // Setting "suggested" makes a later bind show the add button again,
                            // since only "requested" hides it.
                            userList.get(position).setStatus("suggested");
                            holder.addFriendTextview.setVisibility(View.VISIBLE);
                            holder.cancelFriendRequestTextview.setVisibility(View.GONE);
                            friendRequestHandler.onCancelFriendRequest();

                        }else{
                            Log.e("Add Friend","Reject Friend is not rejected, Internal Server Error!");
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }
}
