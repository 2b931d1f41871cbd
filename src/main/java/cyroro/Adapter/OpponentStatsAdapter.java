package cyroro.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import cyroro.Model.ProfileOpponentModel;
import cyroro.Views.OpponentStatsViewHolder;
import cyroro.cyroro.R;

public class OpponentStatsAdapter extends RecyclerView.Adapter<OpponentStatsViewHolder> {

    ArrayList<ProfileOpponentModel> opponentsModelArrayList;
    Activity mContext;

    public OpponentStatsAdapter(ArrayList<ProfileOpponentModel> opponentsModelArrayList,Activity mContext) {
        this.opponentsModelArrayList = opponentsModelArrayList;
        this.mContext = mContext;
        // Entries with neither an image URL nor a user name are removed from the backing list
        // before any row is laid out.
        for (int i = opponentsModelArrayList.size() - 1; i >= 0; i--) {
            if (opponentsModelArrayList.get(i).getmUserImageUrl().isEmpty() && opponentsModelArrayList.get(i).getmUserName().isEmpty()) {
                opponentsModelArrayList.remove(i);
            }
        }
    }

    @Override
    public OpponentStatsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.opponent_single_row, parent, false);
        return new OpponentStatsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OpponentStatsViewHolder holder, int position) {

        ProfileOpponentModel profileOpponentModel = opponentsModelArrayList.get(position);
        // A row is shown when it has an image URL or a user name; the constructor removed the
        // others. Both getters must return non-null strings. Without an image URL the placeholder
        // shows (Picasso rejects an empty path, not a null one).
        if(!profileOpponentModel.getmUserImageUrl().isEmpty() || !profileOpponentModel.getmUserName().isEmpty()) {
            Picasso.with(mContext).load(profileOpponentModel.getmUserImageUrl().isEmpty() ? null : profileOpponentModel.getmUserImageUrl())
                    .placeholder(com.facebook.R.drawable.com_facebook_profile_picture_blank_portrait)
                    .into(holder.opponentImageView);
            holder.opponentImageView.setUserId(profileOpponentModel.getmUserId());
            holder.opponentImageView.setUserName(profileOpponentModel.getmUserName());
            holder.opponentUserNameTextView.setUserId(profileOpponentModel.getmUserId());
            holder.opponentUserNameTextView.setText(profileOpponentModel.getmUserName());
            holder.totalCountTextView.setText(getNormailzedString(profileOpponentModel.getmTotalPlayed()));
            holder.winsTextView.setText(getNormailzedString(profileOpponentModel.getmWins()));
            holder.viewsTextView.setText(getNormailzedString(profileOpponentModel.getmViews()));
        }
    }

    @Override
    public int getItemCount() {
        return opponentsModelArrayList.size();
    }

    /**
     * Shortens a count for display. Negative values become 0. Numbers below 1000 show as they are,
     * e.g. 999 gives "999". Numbers up to 999999 show as whole thousands, cut down by integer
     * division, e.g. 1999 gives "1k". Numbers of 1000000 and above show as "+1m".
     */
    String getNormailzedString(int number) {
        if (number < 0)
            number = 0;
        if (number <1000 & number >=0)
            return Integer.toString(number);
        else if (number < 1000000)
            return Integer.toString(number/1000)+"k";
        else
            return "+1m";
    }

}
