/*
 * Clickable text span that forwards a tap to a listener with no arguments. It also has a helper
 * that makes the first occurrence of a substring in a TextView clickable.
 */
package cyroro.cyroro;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class ClickSpan extends ClickableSpan {
    public interface OnClickListener {
        void onClick();
    }

    private OnClickListener mListener;

    public ClickSpan(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        // A null listener makes the tap do nothing.
        if (mListener != null) mListener.onClick();
    }
    /**
     * For text "Read the terms" and clickableText "terms", start is 9 and end is 14. If the text
     * does not contain the substring, the method returns without changing anything.
     */
    public static void clickify(TextView view, final String clickableText,
                                final OnClickListener listener) {
        CharSequence text = view.getText();
        String string = text.toString();
        ClickSpan span = new ClickSpan(listener);

        int start = string.indexOf(clickableText);
        // end is computed before the -1 check but is used only after it.
        int end = start + clickableText.length();
        if (start == -1) return;

        // Text that is already Spannable gets the span in place; other text is copied into a
        // SpannableString and set back on the view.
        if (text instanceof Spannable) {
            ((Spannable)text).setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            SpannableString s = SpannableString.valueOf(text);
            s.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(s);
        }
        MovementMethod m = view.getMovementMethod();
        // A LinkMovementMethod is required for taps to reach a ClickableSpan, so it is installed
        // unless one is already set.
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
