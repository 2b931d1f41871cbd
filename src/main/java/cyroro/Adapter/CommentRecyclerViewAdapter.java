/*
 * Binds a list of comments to RecyclerView rows. Each row loads the owner's avatar with Picasso,
 * passes the owner's id and name to the avatar and name views, and shows the body and a relative
 * date string computed from the comment date and the date the comment was fetched. Rows whose date
 * string is the localized "now" text are made active.
 */
package cyroro.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import cyroro.Model.CommentModel;
import cyroro.Views.CommentViewHolder;
import cyroro.cyroro.R;
import cyroro.cyroro.Utitlity;

public class CommentRecyclerViewAdapter extends RecyclerView.Adapter<CommentViewHolder> {

    ArrayList<CommentModel> mComments;
    Activity mContext;

    public CommentRecyclerViewAdapter(ArrayList<CommentModel> comments, Activity activity) {
        // The caller's list is held, not copied, so changes to it must be followed by notify
        // calls.
        this.mComments = comments;
        mContext = activity;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_comment_content, parent, false);
        return new CommentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, int position) {
        CommentModel commentModel = mComments.get(position);
        String commentDate = Utitlity.computeDatesDifference(commentModel.getCommentDate(),commentModel.getCommentFetchDate(),mContext);

        Picasso.with(mContext)
                .load(commentModel.getCommentOwnerInfo().getImageURL())
                .placeholder(com.facebook.R.drawable.com_facebook_profile_picture_blank_portrait)
                .into(holder.getComentOwnerImageView());

        holder.getComentOwnerImageView().setUserId(commentModel.getCommentOwnerInfo().getId());
        holder.getComentOwnerImageView().setUserName(commentModel.getCommentOwnerInfo().getName());

        holder.getCommentOwnerTextView().setUserId(commentModel.getCommentOwnerInfo().getId());
        holder.getCommentOwnerTextView().setText(commentModel.getCommentOwnerInfo().getName());
        holder.getCommentBodyTextView().setText(commentModel.getCommentText());

        holder.getCommentDateTextView().setText(commentDate);

        // The test is equality with the string resource, so a row is made active only when
        // computeDatesDifference returns exactly that localized text.
        if(mContext.getResources().getString(R.string.now).equals(commentDate))
        {
            holder.makeCommentActive();
        }

    }

    @Override
    public int getItemCount() {
        return mComments.size();
    }
}
