/*
 * Runnable that hides the web-view progress image of the newsfeed holder given at construction; as
 * it touches a view, it must run on the UI thread.
 */
package cyroro.cyroro;

import android.view.View;

import cyroro.Views.NewsfeedViewHolder;

public class GameHolderRunnable implements Runnable {

    NewsfeedViewHolder gameHolder;

    public GameHolderRunnable(NewsfeedViewHolder holder) {
        gameHolder = holder;
    }

    @Override
    public void run() {
        gameHolder.getWebViewProgressImageView().setVisibility(View.GONE);
    }
}
