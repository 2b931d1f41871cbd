/*
 * Shows pending friend requests in a RecyclerView, one row per UserModel from the list given to
 * the constructor, and lets the user accept or reject each one. Binding fills in the name and
 * picture and wires two click listeners. Each click sends the chosen action through
 * FriendOperations.AcceptOrRejectFriend. When the callback reports true, the user is removed from
 * the shared list and the RecyclerView is notified; a false result only logs, so the row stays.
 * The list is stored by reference, so the caller and the adapter see the same contents.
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
import cyroro.Views.RequestFriendsViewHolder;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.R;

public class RequestFriendsAdapter extends RecyclerView.Adapter<RequestFriendsViewHolder> {

    /**
     * Backing list shared with the caller; its size is the item count, and entries are removed
     * from it in place after a successful accept or reject.
     */
    private List<UserModel> userList;

    public RequestFriendsAdapter(List<UserModel> userList){
        this.userList=userList;
    }

    @Override
    public RequestFriendsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.request_friend_row, parent, false);

        return new RequestFriendsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RequestFriendsViewHolder holder, final  int position) {
        holder.itemView.setTag(position);
        holder.userName.setText(userList.get(position).getName());
        Picasso.with(holder.itemView.getContext()).load(userList.get(position).getImageURL())
                .placeholder(com.facebook.R.drawable.com_facebook_profile_picture_blank_portrait)
                .into(holder.userImage);
        // Ids and the name go into the custom views on every bind, so a recycled holder does not
        // keep the previous user's values.
        holder.userImage.setUserId(userList.get(position).getId());
        holder.userImage.setUserName(userList.get(position).getName());
        holder.userName.setUserId(userList.get(position).getId());
        holder.acceptFriendTextView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user object is captured at click time so the async response can find the
                // same entry even if positions have shifted in the meantime.
                final UserModel user = userList.get(position);
                FriendOperations.AcceptOrRejectFriend(user, "accept", new AsyncResponse(){
                    @Override
                    public void processFinish(Object output){
                        // Output is cast straight to Boolean, so the callback must deliver a
                        // non-null Boolean or this line throws.
                        if((Boolean)output){
                            // Removed by identity: by now the holder may show another row.
                            userList.remove(user);
                            // A full refresh rebinds every visible row, so each holder's listeners
                            // pick up the new positions.
                            RequestFriendsAdapter.this.notifyDataSetChanged();
                        }else{
                            Log.e("accept Friend","accept Friend is not rejected, Internal Server Error!");
                        }
                    }
                });
            }
        });
        holder.rejectFriendTextView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final UserModel user = userList.get(position);
                FriendOperations.AcceptOrRejectFriend(user, "reject", new AsyncResponse(){
                    @Override
                    public void processFinish(Object output){
                        if((Boolean)output){
                            // indexOf matches by equals; -1 means the user is already gone, for
                            // example removed by an earlier response, and then nothing changes.
                            int index = userList.indexOf(user);
                            if (index >= 0) {
                                userList.remove(index);
                                RequestFriendsAdapter.this.notifyItemRemoved(index);
                                // Rows from the removed index on are rebound so their listeners
                                // see shifted positions; e.g. removing index 2 of 5 leaves 4
                                // items, and rows from position 2 on are refreshed.
                                RequestFriendsAdapter.this.notifyItemRangeChanged(index, getItemCount());
                            }

                        }else{
                            Log.e("reject Friend","reject Friend is not rejected, Internal Server Error!");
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
