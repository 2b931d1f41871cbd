/*
 * Holds a row view and its single text view, looked up by id once in the constructor, for an
 * adapter to fill.
 */
package cyroro.Views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cyroro.cyroro.R;

public class TextViewViewHolder extends RecyclerView.ViewHolder {

    public TextView textViewSplitter;
    public View mView;

    public TextViewViewHolder(View view) {
        super(view);
        mView = view;
        textViewSplitter = view.findViewById(R.id.textViewSplitter);
    }
}
