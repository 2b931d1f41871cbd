/*
 * Holds the views of one comment row in a RecyclerView list. The constructor looks up the owner
 * avatar, owner name, body, date and row layout by resource id. makeCommentActive then highlights
 * the row by fading the layout and avatar backgrounds from an amber tone to a light grey.
 */
package cyroro.Views;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cyroro.cyroro.R;
import cyroro.cyroro.WitbeeAvatarImageView;
import cyroro.cyroro.WitbeeUserNameTextView;

/**
 * This class deals with Comments.
 */

public class CommentViewHolder extends RecyclerView.ViewHolder {

    private WitbeeAvatarImageView comentOwnerImageView;
    private TextView commentOwnerTextView;
    private TextView commentBodyTextView;
    private TextView commentDateTextView;
    private LinearLayout commentLayout;

    public CommentViewHolder(View itemView){
        super(itemView);
        // findViewById returns null when the id is missing from the inflated layout, and
        // makeCommentActive needs the layout and avatar views to be non-null.
        this.setComentOwnerImageView(itemView.findViewById(R.id.commentOwnerImageView));
        this.setCommentOwnerTextView(itemView.findViewById(R.id.commentOwnerNameTextView));
        this.setCommentBodyTextView(itemView.findViewById(R.id.commentBodyTextView));
        this.setCommentDateTextView(itemView.findViewById(R.id.commentDate));
        this.setCommentLayout(itemView.findViewById(R.id.commentLayout));
    }

    public WitbeeAvatarImageView getComentOwnerImageView() {
        return comentOwnerImageView;
    }

    public void setComentOwnerImageView(WitbeeAvatarImageView comentOwnerImageView) {
        this.comentOwnerImageView = comentOwnerImageView;
    }

    /**
     * The stored field is a plain TextView, so this cast throws ClassCastException unless the view
     * set through the setter or constructor is really a WitbeeUserNameTextView.
     */
    public WitbeeUserNameTextView getCommentOwnerTextView() {
        return (WitbeeUserNameTextView)commentOwnerTextView;
    }

    public void setCommentOwnerTextView(TextView commentOwnerTextView) {
        this.commentOwnerTextView = commentOwnerTextView;
    }

    public TextView getCommentBodyTextView() {
        return commentBodyTextView;
    }

    public void setCommentBodyTextView(TextView commentBodyTextView) {
        this.commentBodyTextView = commentBodyTextView;
    }

    public TextView getCommentDateTextView() {
        return commentDateTextView;
    }

    public void setCommentDateTextView(TextView commentDateTextView) {
        this.commentDateTextView = commentDateTextView;
    }

    public LinearLayout getCommentLayout() {
            return commentLayout;
        }

    public void setCommentLayout(LinearLayout commentLayout) {
        this.commentLayout = commentLayout;
    }

    public void makeCommentActive(){
        // Setting the highlight right away makes it visible before the animator delivers its first
        // frame.
        commentLayout.setBackgroundColor(Color.parseColor("#ffd78d"));
        comentOwnerImageView.setBackgroundColor(Color.parseColor("#ffd78d"));

        int colorFrom = Color.parseColor("#ffd78d");
        int colorTo = Color.parseColor("#f6f6f6");
        // ArgbEvaluator interpolates alpha, red, green and blue separately, so the fade passes
        // through blends of the two colours rather than through the unrelated colours that raw
        // integer interpolation would give.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        // 10000 ms, so the highlight fades out over ten seconds.
        colorAnimation.setDuration(10000);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Both views take the same animated value on every frame, so they stay in step and
                // end at the grey end colour.
                commentLayout.setBackgroundColor((Integer)animator.getAnimatedValue());
                comentOwnerImageView.setBackgroundColor((Integer)animator.getAnimatedValue());
            }

        });
        // The animator is not kept in a field, so calling this again starts another animator
        // alongside any that are still running.
        colorAnimation.start();

    }
}
