/*
 * Caches the views of one received-invitation row for a RecyclerView: sender name and avatar,
 * date, accept and reject controls, and game name and icon. All of them are looked up once by
 * resource id in the constructor.
 */
package cyroro.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cyroro.cyroro.R;
import cyroro.cyroro.WitbeeAvatarImageView;
import cyroro.cyroro.WitbeeUserNameTextView;

public class InvitationsHolder extends RecyclerView.ViewHolder{

	public WitbeeUserNameTextView senderName;
    public TextView dateTv;
    /**
     * The constructor never assigns this field, so it stays null until it is set from outside.
     */
    public TextView statusTv;
    public WitbeeAvatarImageView senderImage;
    public TextView acceptInvitationTextView;
    public TextView rejectInvitationTextView;
    public TextView gameName;
    public ImageView gameIcon;

	public InvitationsHolder(View itemView) {
		super(itemView);
		// findViewById's result is cast to the field's type, so the layout's sender_name view must
		// be a WitbeeUserNameTextView or this assignment throws ClassCastException.
		senderName=itemView.findViewById(R.id.sender_name);
        dateTv=itemView.findViewById(R.id.invitation_date_tx);
        senderImage =itemView.findViewById(R.id.sender_img);
        acceptInvitationTextView=itemView.findViewById(R.id.acceptInvitationTextView);
        rejectInvitationTextView=itemView.findViewById(R.id.rejectInvitationTextView);
        gameName=itemView.findViewById(R.id.game_name);
        gameIcon=itemView.findViewById(R.id.game_icon);
	}
}
