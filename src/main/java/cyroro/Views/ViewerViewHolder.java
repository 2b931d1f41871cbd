/*
 * Caches a row's name text view and rounded user image, found by id in the constructor, so an
 * adapter can fill viewer rows without repeated lookups.
 */
package cyroro.Views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import cyroro.cyroro.R;

public class ViewerViewHolder  extends  RecyclerView.ViewHolder {

    public TextView userName;
    public RoundedImageView userImage;
    public View mView;

    public ViewerViewHolder(View view) {
        super(view);
        mView = view;

        userName = view.findViewById(R.id.user_name);
        userImage = view.findViewById(R.id.user_image);
    }
}
