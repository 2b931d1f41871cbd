/*
 * Lists games in a RecyclerView. Each row shows a name, description and icon, and opens
 * InviteToPlayActivity for a result with the tapped game under "INTERESTED_GAME"; its information
 * icon opens a tooltip with a picture chosen by game name and language. The adapter registers with
 * the default EventBus when built and unregisters when detached from its RecyclerView. While
 * registered, a ShowTutorialEvent with action 7 shows a tap target over the icon of the last bound
 * chess row. Touching or dismissing that target stores a flag in the "USER_INFO" preferences so it
 * is not shown again.
 */
package cyroro.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import cyroro.Activity.BaseActivity;
import cyroro.Activity.HomeActivity;
import cyroro.Activity.InviteToPlayActivity;
import cyroro.Global;
import cyroro.Model.GameModel;
import cyroro.Views.GameHolder;
import cyroro.events.ShowTutorialEvent;
import cyroro.cyroro.R;
import cyroro.cyroro.TooltipWindow;
import cyroro.utils.LocaleManager;

public class GamesListAdapter extends RecyclerView.Adapter<GameHolder> {
    private List<GameModel> games = new ArrayList<>();
    private BaseActivity mActivity;
    private static final String TAG = "GamesListAdapter";
    private GameHolder tutorialItemHolder;
    /**
     * Game of the row held in tutorialItemHolder. It is set together with that holder but not
     * cleared with it, so showGameTutorial checks both.
     */
    private GameModel tutorialIterestedGame;

    public GamesListAdapter(List<GameModel> games, BaseActivity activity) {
        this.games = games;
        this.mActivity = activity;
        // Registering here pairs with the unregister in onDetachedFromRecyclerView;
        // handleTutorialEvent is only called while registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public GameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_game_content, parent, false);
        return new GameHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final GameHolder holder, final int position) {
        // Both click listeners capture the final position. They are set again on every bind, so
        // each click uses the position this holder was last bound to.
        holder.gameNameTv.setText(games.get(position).getName());
        holder.gameDescTv.setText(games.get(position).getDescription());
        // The chess item is the target of the games list tutorial
        if(games.get(position).getName().equalsIgnoreCase("chess")){
             // Holds the last bound holder whose game name equals "chess" ignoring case. It is
             // null until such a row has been bound, or once that holder shows another game, and
             // then showGameTutorial does nothing.
             tutorialItemHolder = holder;
             tutorialIterestedGame = games.get(position);
        } else if (holder == tutorialItemHolder) {
             tutorialItemHolder = null;
        }
        // An exception while starting the icon load only prints a stack trace, and the rest of the
        // row stays bound.
        try {
            Picasso.with(mActivity)
                    .load(games.get(position).getIconURL())
                    .placeholder(R.drawable.witbee_loading).into(holder.gameIconImg);
        } catch( Exception e ) {
            e.printStackTrace();
        }

        holder.mView.setOnClickListener(
                new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        Intent intent = new Intent(mActivity,
                            InviteToPlayActivity.class);
                    intent.putExtra("INTERESTED_GAME",
                        games.get(position));
                    // The result returns to the activity under Global.INVITE; the tutorial path
                    // uses a different request code.
                    mActivity.startActivityForResult(intent, Global.INVITE);
                        }
                }
        );

        holder.informationImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TooltipWindow tipWindow = new TooltipWindow(mActivity, getResource(games.get(position)));
                         if(!tipWindow.isTooltipShown())
                                tipWindow.showToolTip(v);
                    }
                }
        );

    }

    @Override
    public int getItemCount() {
        return games.size();
    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Replaced by a newer adapter (a search, the clear button, a reload): its rows are gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void handleTutorialEvent(ShowTutorialEvent showTutorialEvent) {
        // Events with any other action are ignored.
        if (showTutorialEvent.getAction() == 7){
            showGameTutorial();
        }
    }

    /**
     * Matches the lowercase name against "chess", "connect" and "dots" in that order, so the first
     * hit wins: "Chess Dots" gets the chess picture. An Arabic locale selects the _ar drawable,
     * and a name matching none of the three falls back to the English chess picture.
     */
    Drawable getResource(GameModel game){
        if(game.getName().toLowerCase().contains("chess")){
            if (LocaleManager.isArabic(mActivity))
                return mActivity.getResources().getDrawable(R.drawable.chess_ar);
            else
                return mActivity.getResources().getDrawable(R.drawable.chess_en);
        }else if(game.getName().toLowerCase().contains("connect")){
            if (LocaleManager.isArabic(mActivity))
                return mActivity.getResources().getDrawable(R.drawable.connect_four_ar);
            else
                return mActivity.getResources().getDrawable(R.drawable.connect_four_en);

        }else if(game.getName().toLowerCase().contains("dots")){
            if (LocaleManager.isArabic(mActivity))
                return mActivity.getResources().getDrawable(R.drawable.dots_and_boxes_ar);
            else
                return mActivity.getResources().getDrawable(R.drawable.dots_and_boxs_en);
        }else{
            return mActivity.getResources().getDrawable(R.drawable.chess_en);
        }
    }

    void showGameTutorial(){
        final SharedPreferences prefs = mActivity.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        // The flag defaults to false, so the tutorial is offered until the user taps or cancels
        // the target, and each of those sets the flag to true.
        if(!prefs.getBoolean("GAMES_LIST_SHOW_TUTORIAL",false) ){
            // With no chess row bound yet, nothing is shown and the flag stays false, so a later
            // event can still show the tutorial.
            if(tutorialItemHolder != null && tutorialIterestedGame != null){
                TapTargetView.showFor(mActivity,
                        mActivity.buildTransparentTapTargetView(tutorialItemHolder.gameIconImg,
                                R.string.tutorial_more_games_title), new TapTargetView.Listener() {
                            @Override
                            public void onTargetClick(TapTargetView view) {
                                super.onTargetClick(view);
                                Intent intent = new Intent(mActivity,
                                        InviteToPlayActivity.class);
                                intent.putExtra("INTERESTED_GAME",
                                        tutorialIterestedGame);
                                // Opens the same screen as a row tap, but with
                                // HomeActivity.REQUEST_CODE_INVITE_FRIEND as the request code.
                                mActivity.startActivityForResult(intent, HomeActivity.REQUEST_CODE_INVITE_FRIEND);
                                prefs.edit().putBoolean("GAMES_LIST_SHOW_TUTORIAL",true).apply();
                            }

                            @Override
                            public void onTargetCancel(TapTargetView view) {
                                super.onTargetCancel(view);
                                prefs.edit().putBoolean("GAMES_LIST_SHOW_TUTORIAL",true).apply();
                            }
                        });
            }
        }

    }
}
