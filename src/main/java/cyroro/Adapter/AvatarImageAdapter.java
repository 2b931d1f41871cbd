/*
 * Adapts an array of image URIs for a grid, giving each cell a square ImageView that Picasso fills
 * from its URI, with a blank portrait shown until the image loads. SetImages swaps in a new array
 * and notifies observers so the grid redraws.
 */
package cyroro.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import cyroro.cyroro.R;

public class AvatarImageAdapter extends BaseAdapter {
    private Context mContext;
    private Uri[] mImages;

    public AvatarImageAdapter(Context c) {
        mContext = c;
        // Starting from an empty array keeps getCount at 0 until SetImages is called.
        mImages = new Uri[0];
    }

    public void SetImages(Uri[] images) {
        mImages = images;
        notifyDataSetChanged();
    }

    public int getCount() {
        return mImages.length;
    }

    public Object getItem(int position) {
        return mImages[position];
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call builds and styles a new view.
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setCropToPadding(true);

        imageView.setBackgroundResource(R.drawable.grid_selector);
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // 64 dp in pixels: at a density of 2.0 each cell is 128 by 128 pixels.
        int size = (int) (64.0f * scale);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setPadding(3, 3, 3, 3);

        Picasso.with(mContext)
                .load(mImages[position])
                .placeholder(com.facebook.R.drawable.com_facebook_profile_picture_blank_portrait)
                .into(imageView);

        return imageView;
    }
}
