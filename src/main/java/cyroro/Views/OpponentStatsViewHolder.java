/*
 * Caches the avatar, the user name and the three count views of one opponent stats row as public
 * fields, so an adapter can fill them directly.
 */
package cyroro.Views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cyroro.cyroro.R;
import cyroro.cyroro.WitbeeAvatarImageView;
import cyroro.cyroro.WitbeeUserNameTextView;

public class OpponentStatsViewHolder extends RecyclerView.ViewHolder {
    public WitbeeAvatarImageView opponentImageView;
    public WitbeeUserNameTextView opponentUserNameTextView;
    public TextView totalCountTextView;
    public TextView winsTextView;
    public TextView viewsTextView;

    /**
     * Each view is found by id once here. A field stays null if the row layout lacks its id.
     */
    public OpponentStatsViewHolder(View view) {
        super(view);
        opponentImageView=view.findViewById(R.id.opponentImageView);
        opponentUserNameTextView=view.findViewById(R.id.opponentUserNameTextView);
        totalCountTextView=view.findViewById(R.id.totalCountTextView);
        winsTextView=view.findViewById(R.id.winsTextView);
        viewsTextView=view.findViewById(R.id.viewsTextView);

    }
}
