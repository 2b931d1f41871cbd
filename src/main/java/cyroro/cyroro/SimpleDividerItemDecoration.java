/*
 * Draws a divider drawable below each child of a RecyclerView, spanning the list's width inside
 * its left and right padding. It uses onDrawOver, so the divider is painted on top of the
 * children.
 */
package cyroro.cyroro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public SimpleDividerItemDecoration(Context context){
        mDivider = context.getResources().getDrawable(R.drawable.recycler_view_divider);
    }
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height: a child bottom of 200, margin 8 and intrinsic height 2 give bounds
            // from 208 to 210.
            int top = child.getBottom() + layoutParams.bottomMargin ;
            int bottom = top + mDivider.getIntrinsicHeight() ;

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }
}
