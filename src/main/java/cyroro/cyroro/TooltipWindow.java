/*
 * Shows an image in a popup centred horizontally on an anchor view and closes it after eight
 * seconds or on an outside touch. The content view is inflated once in the constructor and reused
 * by every showToolTip call. Each call sets the drawable and recomputes the position from the
 * anchor's current screen location, so the anchor must already be laid out.
 */
package cyroro.cyroro;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

public class TooltipWindow {
    private static final int MSG_DISMISS_TOOLTIP = 100;

    private PopupWindow tipWindow;
    private Context ctx;

    private View contentView;
    private LayoutInflater inflater;
    private ImageView imageView;
    private Drawable mResource;


    public TooltipWindow(Context context, Drawable resource) {
        this.ctx = context;
        tipWindow = new PopupWindow(context);
        mResource = resource;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.information_tooltip_layout, null);
        imageView = contentView.findViewById(R.id.imageView);
    }


    public void showToolTip(View anchor) {
        tipWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        tipWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        tipWindow.setOutsideTouchable(true);

        tipWindow.setTouchable(true);

        // Focusable lets the back key dismiss the popup.
        tipWindow.setFocusable(true);

        // A non-null background lets the popup close on an outside touch on older Android
        // versions.
        tipWindow.setBackgroundDrawable(new BitmapDrawable());

        tipWindow.setContentView(contentView);

        imageView.setImageDrawable(mResource);

        int[] location = new int[2];

        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        // UNSPECIFIED lets the content take its natural size, and its width is needed before the
        // popup is shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        contentView.getMeasuredHeight();

        int contentViewWidth = contentView.getMeasuredWidth();

        // Example: an anchor from x 100 to 200 with content 60 wide gives x 120.
        int positonX = anchorRect.centerX() - contentViewWidth / 2;

        // This is the anchor's vertical centre: top 300 and height 40 give y 320, so the popup's
        // top edge sits halfway down the anchor.
        int positonY = anchorRect.bottom - anchorRect.height() / 2;

        tipWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, positonX, positonY);

        // dismiss the tooltip automatically after 8 seconds, from this showing on
        handler.removeMessages(MSG_DISMISS_TOOLTIP);
        handler.sendEmptyMessageDelayed(MSG_DISMISS_TOOLTIP, 8 * 1000);
    }

    public boolean isTooltipShown() {
        return tipWindow != null && tipWindow.isShowing();
    }

    /**
     * Leaves any queued dismiss message in place; when it arrives it finds the popup hidden and
     * does nothing.
     */
    void dismissTooltip() {
        if (tipWindow != null && tipWindow.isShowing()) {
            tipWindow.dismiss();
        }

    }
    /**
     * Bound to the looper of the thread that builds this object, so it must be built on a looper
     * thread such as the main thread. Each showToolTip replaces the queued dismiss message, which
     * closes the popup only if it is still showing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DISMISS_TOOLTIP) {
                if (tipWindow != null && tipWindow.isShowing()) {
                    tipWindow.dismiss();
                }
            }
        }
    };
}
