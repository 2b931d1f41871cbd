/*
 * Lists the user's friends in a RecyclerView; each row has a name, a picture and an unfriend
 * button. A click sends FriendOperations.UnFriend for the user shown at that moment. When the
 * callback returns true, the user is removed from the shared list after a fresh lookup, and the
 * RecyclerView is told which row went away; false only logs. The list is shared with the caller by
 * reference, so removals here change the caller's list too.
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
import cyroro.Views.WitbeeFriendsViewHolder;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.R;

public class WitbeeFriendsAdapter extends RecyclerView.Adapter<WitbeeFriendsViewHolder>{
    private List<UserModel> userList;

    public WitbeeFriendsAdapter(List<UserModel> userList){
        this.userList=userList;
    }

    @Override
    public WitbeeFriendsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.witbee_friend_row, parent, false);

        return new WitbeeFriendsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final WitbeeFriendsViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        holder.userName.setText(userList.get(position).getName());
        Picasso.with(holder.itemView.getContext()).load(userList.get(position).getImageURL())
                .placeholder(com.facebook.R.drawable.com_facebook_profile_picture_blank_portrait)
                .into(holder.userImage);
        // Ids and the name are set on every bind, so a recycled holder reflects the current user
        // rather than the previous one.
        holder.userImage.setUserId(userList.get(position).getId());
        holder.userImage.setUserName(userList.get(position).getName());
        holder.userName.setUserId(userList.get(position).getId());
        holder.unFriendTextview.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Capturing the object as well as the position lets the response find the right
                // entry even after earlier rows were removed.
                final UserModel user = userList.get(position);
                FriendOperations.UnFriend(user, new AsyncResponse(){
                            @Override
                            public void processFinish(Object output){
                                // The output must be a non-null Boolean, or the cast throws.
                                if((Boolean)output){
                                    // Looked up again: by now the holder may show another row.
                                    int index = userList.indexOf(user);
                                    if (index >= 0) {
                                        userList.remove(index);
                                        WitbeeFriendsAdapter.this.notifyItemRemoved(index);
                                        // Rebinding the rows from the removed index onward
                                        // refreshes the positions captured in their click
                                        // listeners.
                                        WitbeeFriendsAdapter.this.notifyItemRangeChanged(index, getItemCount());
                                    }

                                }else{
                                    Log.e("Remove Friend","Remove Friend is not rejected, Internal Server Error!");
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
