/*
 * Draws a filled triangle that spans the whole view, pointing left or right. The two constructors
 * that take attributes read the color and direction from XML. The constructor that takes only a
 * context leaves the color at the int default 0 and the direction null. In that case the arrow
 * points right. onDraw rebuilds the path and paint on each call from the current width and height.
 */
package cyroro.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cyroro.cyroro.R;

public class ArrowHeadView extends View {

    private int arrowColor;
    private String direction;

    public ArrowHeadView(Context context) {
        super(context);
    }

    public ArrowHeadView(Context context, AttributeSet attributeSet, int defStyleAttribute) {
        super(context, attributeSet, defStyleAttribute);
        processCustomAttributes(context, attributeSet);
    }

    public ArrowHeadView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        processCustomAttributes(context, attributeSet);
    }

    /**
     * Recycling in finally returns the TypedArray even if a read throws. The color falls back to
     * black when it is not set, and getString gives null when no direction is given.
     */
    private void processCustomAttributes(Context context, AttributeSet attributeSet) {
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.ArrowHeadView, 0, 0);

        try {
            arrowColor = attributes.getColor(R.styleable.ArrowHeadView_arrowHeadColor, Color.BLACK);
            direction = attributes.getString(R.styleable.ArrowHeadView_arrowHeadDirection);
        } finally {
            attributes.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Triangle pointing left or right, filling the view bounds
        int width = getWidth();
        int height = getHeight();

        Path path = new Path();
        // The literal is on the left, so a null direction is allowed. The match is case-sensitive,
        // so "left" draws a right arrow. Example: a 40x20 view pointing Left traces (40,0) to
        // (0,10) to (40,20). Integer division rounds an odd height down, so 21 gives a tip at y
        // 10.
        if ( "Left".equals(direction) ) {
            path.moveTo(width, 0);
            path.lineTo(0, height / 2);
            path.lineTo(width, height);
            path.lineTo(width, 0);
        } else {
            path.moveTo(0,0);
            path.lineTo(width, height / 2);
            path.lineTo(0, height);
            path.lineTo(0, 0);
        }
        path.close();

        Paint paint = new Paint();
        paint.setColor( arrowColor );

        canvas.drawPath( path, paint );
    }
}
