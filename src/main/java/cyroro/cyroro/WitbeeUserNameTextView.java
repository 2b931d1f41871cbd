/*
 * A text view showing a user name that opens that user's profile when tapped. All three
 * constructors attach the same click listener. The user id comes from the userId XML attribute or
 * from setUserId, and the listener reads it at click time. One hard-coded id shows a dialog
 * instead of opening a profile.
 */
package cyroro.cyroro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import cyroro.Activity.UserProfileActivity;

public class WitbeeUserNameTextView extends AppCompatTextView {

    private static final String TAG = "WitbeeUserNameTextView";
    private String userId;
    /**
     * Reads the userId field on each click, so a later setUserId changes where the next tap goes.
     */
    View.OnClickListener clickListener = new OnClickListener() {

        public void onClick(View v) {
            // While no id is set, a tap does nothing.
            if (userId != null) {
                Log.d(TAG, "onClick: " + userId);
                // For this one fixed id, a cancelable dialog with a single button is shown and no
                // activity starts.
                if (userId.equals("111111111111111111111111")) {
                    new AlertDialog.Builder(new ContextThemeWrapper(
                            getContext(), R.style.AlertDialogCustom))
                            .setCancelable(true)
                            .setMessage(R.string.cant_review_bots_profile)
                            .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                } else {
                    // UserProfileActivity receives the id under the extra key "userId".
                    Intent intent = new Intent(getContext(), UserProfileActivity.class);

                    intent.putExtra("userId", userId);

                    getContext().startActivity(intent);

                }
            }
        }

    };

    /**
     * A view built with this constructor has no user id until setUserId.
     */
    public WitbeeUserNameTextView(Context context) {
        super(context);
        this.setOnClickListener(clickListener);
    }

    public WitbeeUserNameTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(clickListener);

        // The userId attribute is taken as the initial user id; it is null when the attribute is
        // absent.
        TypedArray arr = context
                .obtainStyledAttributes(attrs, R.styleable.WitbeeAvatarImageView, 0, 0);

        try {
            userId = arr.getString(R.styleable.WitbeeAvatarImageView_userId);
        }
        finally {
            // Recycling in finally returns the TypedArray even if reading the attribute throws.
            arr.recycle();
        }

    }

    /**
     * Reads the attribute the same way as the two-argument constructor; defStyleAttr goes only to
     * super, and the attribute lookup itself passes 0 for both style arguments.
     */
    public WitbeeUserNameTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnClickListener(clickListener);

        TypedArray arr = context
                .obtainStyledAttributes(attrs, R.styleable.WitbeeAvatarImageView, 0, 0);

        try {
            userId = arr.getString(R.styleable.WitbeeAvatarImageView_userId);
        }
        finally {
            arr.recycle();
        }
    }

    public String getUserId() {

        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
