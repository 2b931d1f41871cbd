package net.grobas.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for the PolygonImageView library, which no registry here serves: a plain image view.
 * Images are shown as they are, not cut to a polygon, and the library's attributes are ignored.
 */
public class PolygonImageView extends AppCompatImageView {

    public PolygonImageView(Context context) {
        super(context);
    }

    public PolygonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PolygonImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
