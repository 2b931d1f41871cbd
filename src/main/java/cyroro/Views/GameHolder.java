/*
 * Caches a game row's views for a RecyclerView: name, description, icon and info image. mView
 * holds the child with id view inside the row, not the row view itself.
 */
package cyroro.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cyroro.cyroro.R;

public class GameHolder extends RecyclerView.ViewHolder{

    public TextView gameNameTv;
    public TextView gameDescTv;
    public View mView;
    public ImageView gameIconImg;
    public ImageView informationImageView;
    public GameHolder(View itemView) {
        super(itemView);
        mView=itemView.findViewById(R.id.view);
        gameNameTv=itemView.findViewById(R.id.game_name_tx);
        gameDescTv=itemView.findViewById(R.id.game_desc_tx);
        gameIconImg=itemView.findViewById(R.id.game_img);
        informationImageView=itemView.findViewById(R.id.infoImageView);
    }
}
