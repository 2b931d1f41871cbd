/*
 * Fills a list with short comment rows, creating a new row for each getView call and handing it to
 * ViewHolder to bind the owner name and text. A comment whose age equals the app's "now" string is
 * highlighted with ViewHolder's fading animation. The age comes from
 * Utitlity.computeDatesDifference applied to the comment and fetch dates.
 */
package cyroro.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import cyroro.Model.CommentModel;
import cyroro.cyroro.R;
import cyroro.cyroro.Utitlity;

public class ShortenedCommentAdapter extends ArrayAdapter<CommentModel> {
    final ArrayList<CommentModel> comments;
    final Activity context;
    LayoutInflater inflater;


    public ShortenedCommentAdapter(Activity context, ArrayList<CommentModel> comments){
        super(context, R.layout.shortened_single_comment_content_,comments);
        this.comments=comments;
        this.context=context;
        inflater=context.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused; a row is inflated on each call, so each row gets its own
        // freshly created ViewHolder.
        View rowView=inflater.inflate(R.layout.shortened_single_comment_content_, null, true);

        ViewHolder  holder=new ViewHolder();
        holder.Initalize(rowView);

        rowView.setTag(holder);

        CommentModel comment=  comments.get(position);
        holder.bind(comment);
        // The match is on the formatted text, so a comment counts as new only when its date
        // difference formats to exactly the localized "now" string.
        if(context.getResources().getString(R.string.now)
        .equals(Utitlity.computeDatesDifference(comment.getCommentDate(),comment.getCommentFetchDate(),context))){
                holder.makeCommentActive();
        }
        return rowView;

    }
}
