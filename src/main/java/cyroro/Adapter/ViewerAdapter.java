/*
 * A RecyclerView adapter that shows one row per UserModel with the user's name and profile picture
 * and no click handling. The list is stored by reference, so the caller must call a notify method
 * after changing it.
 */
package cyroro.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import cyroro.Model.UserModel;
import cyroro.Views.ViewerViewHolder;
import cyroro.cyroro.R;

public class ViewerAdapter extends RecyclerView.Adapter<ViewerViewHolder> {


    private List<UserModel> userList;

    public ViewerAdapter( List<UserModel> userList){
        this.userList=userList;
    }

    @Override
    public ViewerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.viewer_row_layout, parent, false);

        return new ViewerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewerViewHolder holder, int position) {
        holder.userName.setText(userList.get(position).getName());
        // Picasso loads the image asynchronously and shows the blank portrait until it arrives;
        // loading into the holder's view replaces any earlier request for a recycled row.
        Picasso.with(holder.itemView.getContext()).load(userList.get(position).getImageURL())
                .placeholder(com.facebook.R.drawable.com_facebook_profile_picture_blank_portrait)
                .into(holder.userImage);
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }
}
