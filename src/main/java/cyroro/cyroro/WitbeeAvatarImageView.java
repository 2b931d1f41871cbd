/*
 * An avatar image view that opens a user's profile when tapped. A tap does nothing until a user
 * name is set. A name containing "Bot" or "Witbee" gets a dialog saying the profile can't be
 * reviewed, and any other name starts UserProfileActivity with the userId extra. userId can come
 * from the XML attribute or setUserId, and userName comes only from setUserName.
 */
package cyroro.cyroro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import net.grobas.view.PolygonImageView;

import cyroro.Activity.UserProfileActivity;

public class WitbeeAvatarImageView extends PolygonImageView {

    private String userId;
    private String userName;

    public WitbeeAvatarImageView(Context context) {
        super(context);
        // clickListener is a field initialiser, which runs right after super(), so it is already
        // set here; a later setOnClickListener by a caller replaces it.
        setOnClickListener(clickListener);
    }

    public WitbeeAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(clickListener);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.WitbeeAvatarImageView, 0,0);
        try {
            // Null when the layout does not set the attribute; recycling in finally releases the
            // TypedArray even if reading throws.
            userId = a.getString(R.styleable.WitbeeAvatarImageView_userId);
        } finally {
            a.recycle();
        }
    }

    public WitbeeAvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(clickListener);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.WitbeeAvatarImageView, 0,0);
        try {
            userId = a.getString(R.styleable.WitbeeAvatarImageView_userId);
        } finally {
            a.recycle();
        }
    }

    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if(getUserName()!=null) {
                // contains is case-sensitive, so a name holding only "bot" in lower case still
                // opens a profile.
                if (!getUserName().contains("Bot") && !getUserName().contains("Witbee")) {
                    Intent intent = new Intent(getContext(), UserProfileActivity.class);
                    intent.putExtra("userId", userId);
                    getContext().startActivity(intent);
                }else{
                    new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogCustom)).setCancelable(true)
                            .setMessage(R.string.cant_review_bots_profile)
                            .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                // The button only dismisses the dialog and takes no other action.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
            }
        }
    };
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
