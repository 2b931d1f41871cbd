/*
 * Feeds a RecyclerView of game sessions, each drawn by GameViewRenderer into a NewsfeedViewHolder
 * inflated from one layout. View types are derived from game ids, so RecyclerView reuses a holder
 * only for sessions of the same game. When a row is attached, its web view is resumed and both
 * players' online status is drawn again.
 */
package cyroro.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Hashtable;

import cyroro.Model.SessionModel;
import cyroro.Views.NewsfeedViewHolder;
import cyroro.cyroro.GameViewRenderer;
import cyroro.cyroro.R;

public class NewsfeedRecyclerViewAdapter extends RecyclerView.Adapter<NewsfeedViewHolder> {

    private static final String TAG = "NewsfeedRecyclerViewAda";
    ArrayList<SessionModel> sessions;
    Activity activityContext;
    /**
     * Set from the parent in onCreateViewHolder and used by every bind; RecyclerView creates a
     * holder before binding it, so it is set by the first bind.
     */
    Context context;
    /**
     * A hashtable that keeps gameid as a key and its cardinal value as an entry
     */
    Hashtable<String, Integer> gameId2Index = new Hashtable<>();

    public NewsfeedRecyclerViewAdapter(ArrayList<SessionModel> sessions, Activity activityContext) {
        this.sessions = sessions;
        this.activityContext = activityContext;
    }

    @Override
    public NewsfeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_newsfeed_content, parent, false);
        context = parent.getContext();
        return new NewsfeedViewHolder(v);
    }

    @Override
    public void onViewRecycled(NewsfeedViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(final NewsfeedViewHolder holder, final int position) {
        // Any exception from rendering is logged and swallowed, so a session that fails to render
        // leaves the row as it was last drawn.
        try {
            Log.e("Position", String.valueOf(position));
            GameViewRenderer.render(holder, sessions.get(position), context, activityContext, false);
        } catch (Exception exp) {
            Log.e("EXP", String.valueOf(exp.getMessage()));
        }
    }

    @Override
    public void onViewAttachedToWindow(NewsfeedViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.getNewsfeedWebView().onResume();
        holder.renderPlyer1OnlineStatus();
        holder.renderPlyer2OnlineStatus();
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    @Override
    public int getItemViewType(int position) {
        String gameId = sessions.get(position).getGameId();
        // Each new game id gets the next number in first-seen order: ids A, B, A give types 0, 1,
        // 0. The id must not be null, because Hashtable rejects null keys, and entries are never
        // removed.
        if (!gameId2Index.containsKey(gameId)) {
            gameId2Index.put(gameId, gameId2Index.size());
        }
        return gameId2Index.get(gameId);
    }
}
