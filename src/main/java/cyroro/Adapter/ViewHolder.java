/*
 * Holds the three views of one shortened comment row. Initalize looks them up once, and bind then
 * fills them, so Initalize must run first or bind and makeCommentActive hit null fields.
 * makeCommentActive highlights a row by setting a warm background and animating it back to white
 * over ten seconds.
 */
package cyroro.Adapter;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cyroro.CustomView.SingleLineTextView;
import cyroro.Model.CommentModel;
import cyroro.cyroro.R;

class ViewHolder
{
    LinearLayout commentLayout;
    TextView commentOwnerTextView;
    SingleLineTextView commentBodyTextView;

    public void Initalize(View row)
    {
        commentOwnerTextView = row.findViewById(R.id.commentOwnerNameTextView);
        commentBodyTextView = row.findViewById(R.id.commentBodyTextView);
        commentLayout = row.findViewById(R.id.commentLayout);
    }

    public void bind(CommentModel commentModel)
    {
        commentOwnerTextView.setText(commentModel.getCommentOwnerInfo().getName());
        commentBodyTextView.setText(commentModel.getCommentText());
    }

    public void makeCommentActive(){
        // The start colour is set before the animator runs so the highlight appears at once, not
        // from the first animation frame.
        commentLayout.setBackgroundColor(Color.parseColor("#ffd78d"));
        int colorFrom = Color.parseColor("#ffd78d");
        int colorTo = Color.WHITE;
        // ArgbEvaluator blends the alpha, red, green and blue channels separately, so each
        // intermediate value is a real colour between the two.
        ValueAnimator animation = ValueAnimator.ofObject(new ArgbEvaluator(),colorFrom ,colorTo);
        animation.setDuration(10000); // milliseconds
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Each frame writes the current blended colour to the layout until the ten seconds
                // have run out.
                commentLayout.setBackgroundColor((Integer)animator.getAnimatedValue());
            }

        });
        animation.start();

    }

}
