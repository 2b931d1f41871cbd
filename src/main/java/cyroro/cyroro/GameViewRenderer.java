/*
 * Binds one game session to a newsfeed view holder. It sets up the embedded web view that shows
 * the board, then fills in the players' avatars, names, cheer counts and cheer gauge, the turn
 * marker, the last-move line and the latest comments, and wires the click listeners for cheering,
 * stepping through move history, opening comments and sharing. render is the only public entry
 * point that does binding, and it registers a SessionModelCommHandler on the model so later pushes
 * re-render the same holder. Cheer state is kept both in the PlayerModels and in the holder's
 * counters and flags, and refreshCheerCounts reconciles the two. Most view updates are posted to
 * the target view so they run on the UI thread whatever thread the callback came from.
 */
package cyroro.cyroro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import cyroro.APIOperations.GameOperations;
import cyroro.APIOperations.SessionOperations;
import cyroro.Activity.CommentActivity;
import cyroro.Activity.GameViewActivity;
import cyroro.Activity.HomeActivity;
import cyroro.Adapter.ShortenedCommentAdapter;
import cyroro.Global;
import cyroro.Model.CheerModel;
import cyroro.Model.CommentModel;
import cyroro.Model.GameModel;
import cyroro.Model.GameStatusModel;
import cyroro.Model.GameViewEvent;
import cyroro.Model.PlayerModel;
import cyroro.Model.SessionModel;
import cyroro.Model.SessionModelCommHandler;
import cyroro.Views.NewsfeedViewHolder;
import cyroro.events.ClickEvent;
import cyroro.utils.LocaleManager;

/**
 * Stateless apart from the static page-load flag. Every method is static and works on the holder
 * and model it is given.
 */
public class GameViewRenderer {
    private static final String TAG = "GameViewRenderer";
    /**
     * Players are numbered 1 and 2 here, while the model's player list is 0-based. A list index is
     * therefore the constant minus 1, as in loadImageView(holder, sessionModel, PLAYER_ONE - 1).
     */
    private final static int PLAYER_ONE = 1;
    private final static int PLAYER_TWO = 2;

    /**
     * Static, so one flag is shared by the web view clients of every holder. onPageStarted sets it
     * to true and onReceivedError sets it to false. onPageFinished reads whatever value it holds
     * at that moment.
     */
    private static boolean pageLoadedSuccefully;

    /**
     * Binds sessionModel to holder. It requires at least two players, because indexes 0 and 1 are
     * read unguarded, and a current player index of 1 or 2, because that index minus 1 is used as
     * a list index. isDetailView decides whether the web view takes touches directly and whether
     * online status dots are rendered.
     */
    public static void render(NewsfeedViewHolder holder,
                              SessionModel sessionModel,
                              Context context,
                              Activity activityContext,
                              boolean isDetailView) {

        holder.setSessionID(sessionModel.getSessionId());
        // Listeners created below (comments, move history, share, double tap) read the model back
        // from this tag instead of capturing it, so they act on whatever session the item view is
        // currently tagged with.
        holder.itemView.setTag(R.string.session_id, sessionModel);


        // Runs before the rest of the binding; it configures the web view, installs its client and
        // queues the first page load.
        render_webview(holder, sessionModel, context, activityContext, isDetailView);

        // Reading players 0 and 1 here throws if the model has fewer than two players.
        Log.d(TAG, "onBindViewHolder: " + sessionModel.getPlayers().get(0).getCheerCount() + "  " + sessionModel.getPlayers().get(1).getCheerCount());

        // Seeds the holder's local cheer counts. refreshCheerCounts below overwrites them, and the
        // players' toggle state, from the model, so a holder bound before keeps no stale state.
        holder.player1CheerCount = sessionModel.getPlayers().get(0).getCheerCount();
        holder.player2CheerCount = sessionModel.getPlayers().get(1).getCheerCount();

        // Whether the current user has cheered each player, seeded from the model like the counts
        // above.
        holder.player1HasCheered = sessionModel.getPlayers().get(0).isCurrentUserCheerStatus();
        holder.player2HasCheered = sessionModel.getPlayers().get(1).isCurrentUserCheerStatus();



        // Replaces the model's delegate, so only the holder bound last gets pushed updates for
        // this model. Every callback below redraws part of this captured holder from the model's
        // current values.
        sessionModel.setSessionModelCommHandlerDelegate(new SessionModelCommHandler() {
            @Override
            public void onCommentReceived() {
                // Redraws the last four comments and the view-all label from the model's comment
                // list and total count as they stand when the push arrives.
                populateComments(holder, sessionModel.getComments(),sessionModel.getSessionId(), sessionModel.getCommentCount(), 4, context,  activityContext, true);
            }

            @Override
            public void onCheerReceived() {
                // true makes refreshCheerCounts take counts and flags from the model and overwrite
                // the holder's local counters, so a pushed cheer replaces any optimistic local
                // value.
                refreshCheerCounts(holder, sessionModel,true);
            }

            @Override
            public void onCheerDeleted() {
                refreshCheerCounts(holder, sessionModel,true);
            }

            @Override
            public void onCurrentPlayerChanged() {
                renderPlayerRole(holder, sessionModel.getCurrentPlayerIndex());

                if (sessionModel.getLastMoveDate() != null) {
                    // With a recorded last move, the line names the player who does not hold the
                    // turn now. Example: current index 1 gives previous index 2, then 2 - 1 = 1,
                    // so players.get(1).getName() is used.
                    renderLastMovmentDate(holder, Utitlity.computeDatesDifference(sessionModel.getLastMoveDate(), sessionModel.getSessionFetchDate(), context), sessionModel.getPlayers().get(getPreviouspalyerIndex(sessionModel.getCurrentPlayerIndex()) - 1).getName(), context);
                } else {
                    // Without a last move, the sentinel "Next to move " (trailing space included)
                    // makes renderLastMovmentDate show the next-to-move text with the current
                    // player's name. The string must match the check there exactly.
                    renderLastMovmentDate(holder, "Next to move ", sessionModel.getPlayers().get(sessionModel.getCurrentPlayerIndex() - 1).getName(), context);

                }
            }

            @Override
            public void onGameOver() {
                renderGameStatus(holder, sessionModel.getGameStatus());
            }

            @Override
            public void onUpdateViewerCount() {
                // Posted to the text view so setText runs on the UI thread even when the push
                // arrives on another thread.
                holder.getViewerCountTextView().post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "run: " + sessionModel.getViewerCount());
                        holder.getViewerCountTextView().setText(sessionModel.getViewerCount());
                    }
                });
            }

            @Override
            public void onUpdateAudienceCount() {
                holder.getAudienceCountTextView().post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "run: ");
                        holder.getAudienceCountTextView().setText(sessionModel.getAudienceCount());
                    }
                });
            }

            @Override
            public void onApplyMove(JSONObject observation) {

                String jsonString = observation.toString();
                try {
                    jsonString = URLEncoder.encode(jsonString, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUserOnlineStatusChanged(String userId, boolean isOnline) {
                // Runs on the activity's UI thread. The user id is matched against both players,
                // and an id that matches neither player changes nothing.
                activityContext.runOnUiThread(new Runnable() {
                    public void run() {
                        if (sessionModel.getPlayers().get(0).getId().equals(userId)) // Player 1 status changed
                        {
                            renderOnlineStatusLocally( holder.getPlayer1OnlineStatus(), isOnline);
                        } else if (sessionModel.getPlayers().get(1).getId().equals(userId)) // Player 2 status changed
                        {
                            renderOnlineStatusLocally(holder.getPlayer2OnlineStatus(),isOnline);

                        }

                    }
                });
            }
        });

        // Asynchronous. The game name and icons are set only when the reply arrives; without a
        // game (a failed or incomplete reply) they stay unset.
        GameOperations.getGameById(sessionModel.getGameId(), context, new AsyncResponse() {

            @Override
            public void processFinish(Object output) {
                Log.d(TAG, "processFinish: dont need POST ");
                // Unchecked cast of the async result.
                final GameModel game = (GameModel) output;
                if (game == null)
                    return;
                holder.getOverlayGameNameTextView().setText(game.getName());

                // Each Picasso request shows the loading drawable until the image arrives: the
                // game icon, then a separate icon for each player's side.
                Picasso.with(holder.getOverlayGameIconImageView().getContext())
                        .load(game.getBasicIcon())
                        .placeholder(R.drawable.witbee_loading)
                        .into(holder.getOverlayGameIconImageView());

                Picasso.with(holder.getPlayer1IconImageView().getContext())
                        .load(game.getPlayer1Icon())
                        .placeholder(R.drawable.witbee_loading)
                        .into(holder.getPlayer1IconImageView());

                Picasso.with(holder.getPlayer2IconImageView().getContext())
                        .load(game.getPlayer2Icon())
                        .placeholder(R.drawable.witbee_loading)
                        .into(holder.getPlayer2IconImageView());

            }
        });
        // Load player user images
        // =======================
        loadImageView(holder, sessionModel, PLAYER_ONE -1);
        // Indexes 0 and 1: the avatar image, user id and name for each player.
        loadImageView(holder, sessionModel, PLAYER_TWO -1);

        // Online status dots are drawn only in the detail view. In the feed they get pushed
        // updates through onUserOnlineStatusChanged only.
        if (isDetailView) {
            holder.renderPlyer1OnlineStatus();
            holder.renderPlyer2OnlineStatus();
        }


        // Current movement history translation
        // ====================================
        if (LocaleManager.isArabic(context))
        {
            // For Arabic, the back and forward arrow images and the two cover backgrounds are
            // swapped, so the history controls read right to left.
            holder.getMoveBackImageView().setImageResource(R.drawable.move_forward);
            holder.rightCoverView.setBackgroundResource(R.drawable.left_cover_view);
            holder.getMoveForwardImageView().setImageResource(R.drawable.move_back);
            holder.leftCoverView.setBackgroundResource(R.drawable.right_cover_view);
        }
        else {
            holder.getMoveBackImageView().setImageResource(R.drawable.move_back);
            holder.rightCoverView.setBackgroundResource(R.drawable.right_cover_view);
            holder.getMoveForwardImageView().setImageResource(R.drawable.move_forward);
            holder.leftCoverView.setBackgroundResource(R.drawable.left_cover_view);

            // Only the non-Arabic branch resets the cheer image and button scaleX to 1. The Arabic
            // branch leaves their current scale unchanged.
            holder.player1CheerUpImage.setScaleX(1);
            holder.player2CheerUpImage.setScaleX(1);

            holder.player1CheerUpButton.setScaleX(1);
            holder.player2CheerUpButton.setScaleX(1);


        }

        if (sessionModel.getLastMoveDate() != null) {
            // Same last-move logic as onCurrentPlayerChanged, applied once at bind time.
            renderLastMovmentDate(holder, Utitlity.computeDatesDifference(sessionModel.getLastMoveDate(), sessionModel.getSessionFetchDate(), context), sessionModel.getPlayers().get(getPreviouspalyerIndex(sessionModel.getCurrentPlayerIndex()) - 1).getName(), context);
        } else {
            renderLastMovmentDate(holder,"Next to move ", sessionModel.getPlayers().get(sessionModel.getCurrentPlayerIndex() - 1).getName(),context);
        }


        // Current player display
        // ======================
        renderPlayerRole(holder, sessionModel.getCurrentPlayerIndex());

        // Display players names on cheers buttons
        // =======================================
        holder.getPlayer1NameTextView().setText(sessionModel.getPlayers().get(0).getName());
        // The name views also carry the player's user id, set through this custom text view's
        // setUserId.
        holder.getPlayer1NameTextView().setUserId(sessionModel.getPlayers().get(0).getId());
        holder.getPlayer2NameTextView().setText(sessionModel.getPlayers().get(1).getName());
        holder.getPlayer2NameTextView().setUserId(sessionModel.getPlayers().get(1).getId());

        // populate cheers buttons status
        // ==============================
        refreshCheerCounts(holder, sessionModel,true);


        // Display comments section
        // =========================
        if(sessionModel.getComments().size()==0) {

            // Fetched only when the model holds no comments. The result is stored in the model, so
            // later binds reuse it; a session whose comment list is still empty is fetched again
            // on every bind.
            SessionOperations.getCommentsAsync(sessionModel.getSessionId(), null, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    Pair<String,ArrayList<CommentModel>> outputPair = (Pair<String,ArrayList<CommentModel>>) output;
                    // The reply is applied only if the session id it carries equals this model's
                    // id; any other reply is dropped.
                    if( outputPair.first.equals(sessionModel.getSessionId()))
                    {
                        ArrayList<CommentModel> comments = outputPair.second;

                        sessionModel.setComments( comments);
                        populateComments(holder, sessionModel.getComments(), sessionModel.getSessionId(), sessionModel.getCommentCount(), 4, context, activityContext, false);
                    }
                }
            });
        }
        else
            populateComments(holder, sessionModel.getComments(), sessionModel.getSessionId(), sessionModel.getCommentCount(), 4, context, activityContext, false);


        // Click listeners for the logic of cheering
        // =========================================
        holder.getPlayer1CheersButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: ");

                // The branch follows player1.isGameCheered(), which refreshCheerCounts keeps in
                // step with the current user's cheer status.
                final PlayerModel player1 = sessionModel.getPlayers().get(0);
                Log.d(TAG, "onClick: ");

                // Un-cheer path: the image, flags and count change at once, before the server
                // replies. Example: 5 cheers becomes 4 on screen; if the delete then fails, the
                // rollback below restores 5.
                if (player1.isGameCheered()) {
                    ///-----render button status
                    player1.setGameCheered(false);
                    holder.player1CheerUpImage.setImageResource(R.drawable.cheer_blue);

                    holder.player1HasCheered = false;

                    sessionModel.getPlayers().get(0).setCurrentUserCheerStatus(false);


                    Log.v("hello", "inside cheer off");
                    // Deletes the current user's cheer on player one in this session. The callback
                    // receives a Boolean success flag.
                    SessionOperations.deleteCheerAsync(sessionModel.getPlayers().get(0).getId(), sessionModel.getSessionId(), new AsyncResponse() {
                        @Override
                        public void processFinish(Object output) {
                            Boolean status = (Boolean) output;
                            Log.v("hello", "inside cheer off response");
                            if (!status) {
                                // The delete failed: the un-cheer is rolled back.
                                player1.setGameCheered(true);
                                sessionModel.getPlayers().get(0).setCurrentUserCheerStatus(true);
                                holder.player1HasCheered = true;
                                holder.player1CheerCount++;
                                refreshCheerCounts(holder, sessionModel, false);
                            }

                            // Enables player one's button once the reply arrives, whatever the
                            // outcome.
                            changeCheerImageButtonStatus(holder, PLAYER_ONE, true);


                        }

                    });


                    // Optimistic decrement. renderCheersCount shows any negative value as 0, and
                    // refreshCheerCounts(false) redraws from these holder counters, including the
                    // gauge.
                    holder.player1CheerCount--;
                    renderCheersCount(holder, holder.getPlayer1cheersCountTextView(), PLAYER_ONE);
                    refreshCheerCounts(holder, sessionModel,false);
                } else {
                    // Cheer path: the state is flipped and the count incremented locally first,
                    // then the cheer is posted.
                    holder.player1HasCheered = true;
                    holder.player1CheerUpImage.setImageResource(R.drawable.cheer_blue_glowed);

                    player1.setGameCheered(true);
                    player1.setCurrentUserCheerStatus(true);
                    holder.player1CheerCount++;

                    renderCheersCount(holder, holder.getPlayer1cheersCountTextView(), PLAYER_ONE);
                    refreshCheerCounts(holder, sessionModel,false);

                    // Send Cheer to server
                    final CheerModel cheerModel = new CheerModel(ApplicationGlobals.getMe(), new Date());

                    // The reply is Pair<Boolean, String>: the success flag and, on success, the
                    // server's id for the new cheer. On failure every local change is undone. On
                    // success the id is stored on the CheerModel, which is then attached to player
                    // one.
                    SessionOperations.postCheerAsync(sessionModel.getPlayers().get(0).getId(), cheerModel, sessionModel.getSessionId(), new AsyncResponse() {
                        @Override
                        public void processFinish(Object output) {

                            Pair<Boolean, String> outputPair = (Pair<Boolean, String>) output;
                            Boolean cheerPostedSuccefully = outputPair.first;
                            if (!cheerPostedSuccefully) {
                                Log.d(TAG, "processFinish: ");
                                // The post failed: the cheer is rolled back.
                                player1.setGameCheered(false);
                                sessionModel.getPlayers().get(0).setCurrentUserCheerStatus(false);
                                holder.player1HasCheered = false;
                                holder.player1CheerCount--;
                                refreshCheerCounts(holder, sessionModel, false);

                            } else {
                                Log.d(TAG, "processFinish: ");
                                cheerModel.setCheerId(outputPair.second);
                                sessionModel.getPlayers().get(0).setCheer(cheerModel);

                            }

                            changeCheerImageButtonStatus(holder, PLAYER_ONE, true);


                        }
                    });
                }
            }
        });

        holder.getPlayer2CheersButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final PlayerModel player2 = sessionModel.getPlayers().get(1);

                // Mirror of player one's handler. In this un-cheer path the button is also
                // disabled before the delete request and re-enabled when the reply arrives, so no
                // second tap can be made meanwhile.
                if (player2.isGameCheered()) {
                    player2.setGameCheered(false);
                    holder.player2CheerUpImage.setImageResource(R.drawable.cheer_red);

                    holder.player2HasCheered = false;

                    sessionModel.getPlayers().get(1).setCurrentUserCheerStatus(false);

                    // Disables player two's button until the delete reply re-enables it below.
                    changeCheerImageButtonStatus(holder, PLAYER_TWO, false);

                    SessionOperations.deleteCheerAsync(sessionModel.getPlayers().get(1).getId(), sessionModel.getSessionId(), new AsyncResponse() {
                        @Override
                        public void processFinish(Object output) {
                            Boolean status = (Boolean) output;
                            Log.d(TAG, "processFinish: " + output);

                            if (!status) {
                                // Delete failed: flags, PlayerModel status and the count are put
                                // back, e.g. 3 shown after the tap becomes 4 again.
                                player2.setGameCheered(true);
                                sessionModel.getPlayers().get(1).setCurrentUserCheerStatus(true);
                                holder.player2HasCheered = true;
                                holder.player2CheerCount++;
                                refreshCheerCounts(holder, sessionModel, false);
                            }

                            changeCheerImageButtonStatus(holder, PLAYER_TWO, true);

                        }
                    });

                    // Optimistic decrement for player two, drawn right away from the holder
                    // counter.
                    holder.player2CheerCount--;
                    renderCheersCount(holder, holder.getPlayer2CheersCountTextView(), PLAYER_TWO);
                    refreshCheerCounts(holder, sessionModel,false);
                } else {
                    // Cheer path for player two. The button is not disabled while the post is
                    // pending; the reply still enables it.
                    holder.player2HasCheered = true;
                    holder.player2CheerUpImage.setImageResource(R.drawable.cheer_red_glowed);

                    player2.setGameCheered(true);
                    player2.setCurrentUserCheerStatus(true);
                    holder.player2CheerCount++;

                    renderCheersCount(holder, holder.getPlayer2CheersCountTextView(), PLAYER_TWO);
                    refreshCheerCounts(holder, sessionModel,false);

                    final CheerModel cheerModel = new CheerModel(ApplicationGlobals.getMe(), new Date());

                    // Same Pair<Boolean, String> reply as player one's post: roll back on failure,
                    // store the returned cheer id on success.
                    SessionOperations.postCheerAsync(sessionModel.getPlayers().get(1).getId(), cheerModel, sessionModel.getSessionId(), new AsyncResponse() {
                        @Override
                        public void processFinish(Object output) {

                            Pair<Boolean, String> outputPair = (Pair<Boolean, String>) output;


                            Boolean cheerPostedSuccefully = outputPair.first;
                            if (!cheerPostedSuccefully) {
                                player2.setGameCheered(false);
                                sessionModel.getPlayers().get(1).setCurrentUserCheerStatus(false);
                                holder.player2HasCheered = false;
                                holder.player2CheerCount--;
                                refreshCheerCounts(holder, sessionModel, false);
                            } else {
                                cheerModel.setCheerId(outputPair.second);
                                sessionModel.getPlayers().get(1).setCheer(cheerModel);
                            }

                            changeCheerImageButtonStatus(holder, PLAYER_TWO, true);

                        }
                    });
                }
            }
        });

        //*********************
        //go to comments
        //*********************
        holder.getHiddenView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the comments screen with the id and comment count of the session currently
                // tagged on the item view. It uses plain startActivity, so no result is returned
                // here.
                Intent it = new Intent(context, CommentActivity.class);
                it.putExtra("sessionId", ((SessionModel) holder.itemView.getTag(R.string.session_id)).getSessionId());
                it.putExtra("commentCount", ((SessionModel) holder.itemView.getTag(R.string.session_id)).getCommentCount());
                view.getContext().startActivity(it);
            }
        });


        // Moves forward and back ends
        // ===========================
        holder.getMoveBackLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Already at the first move (count 0 or less): the tap does nothing.
                if (sessionModel.getCurrentMovementCount() <= 0) {
                    return;
                }
                holder.getDoubleClickToPlayTextView().setVisibility(View.GONE);

                holder.resetGameHistoryHidTimer();

                // Decremented before the URL is built, so the page shows the earlier move.
                // Example: at move 5, a tap loads moveCount=4.
                sessionModel.decrementCurrentMovementCount();
                int moveCount = sessionModel.getCurrentMovementCount();

                Log.d(TAG, "onClick: " + moveCount);
                // Unlike the URL built in render_webview, this one carries no lang parameter.
                String Url = ApplicationGlobals.ServerRoot +  "sessiondisplay?sessionId=" + ((SessionModel) holder.itemView.getTag(R.string.session_id)).getSessionId() + "&userId=" + ApplicationGlobals.getMe().getId() + "&moveCount=" + moveCount ;


                loadWebview(holder, Url, activityContext);


            }

        });

        holder.getMoveForwardLayout().setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Validate that the current movement is not the last
                if (sessionModel.getCurrentMovementCount() >= sessionModel.getMovementCount()) {
                    return;
                }

                holder.getDoubleClickToPlayTextView().setVisibility(View.GONE);

                holder.resetGameHistoryHidTimer();

                // Incremented before the URL is built, so the page shows the next move.
                sessionModel.incrementCurrentMovementCount();
                int moveCount = sessionModel.getCurrentMovementCount();

                String Url = ApplicationGlobals.ServerRoot + "sessiondisplay?sessionId=" + ((SessionModel) holder.itemView.getTag(R.string.session_id)).getSessionId() + "&userId=" + ApplicationGlobals.getMe().getId() + "&moveCount=" + moveCount;


                loadWebview(holder, Url, activityContext);
            }

        });

        // Initialize viewer and audience numbers
        // ========================================
        holder.getViewerCountTextView().setText(((SessionModel) holder.itemView.getTag(R.string.session_id)).getViewerCount());
        // On this text view the session_id key holds the session id string, while on itemView the
        // same key holds the whole SessionModel.
        holder.getViewerCountTextView().setTag(R.string.session_id, sessionModel.getSessionId());
        holder.getAudienceCountTextView().setText(((SessionModel) holder.itemView.getTag(R.string.session_id)).getAudienceCount());


        // Display share popup
        // =================
        holder.getShareTextview().setOnClickListener(new View.OnClickListener() {
                                                         @Override
                                                         public void onClick(View view) {

                                                             String ShareText;

                                                             String p1_id = sessionModel.getPlayers().get(0).getId();
                                                             String p2_id = sessionModel.getPlayers().get(1).getId();

                                                             String p1_name = sessionModel.getPlayers().get(0).getName();
                                                             String p2_name = sessionModel.getPlayers().get(1).getName();

                                                             // The text depends on the viewer. A participant gets
                                                             // "Chess with @" followed by the opponent's name;
                                                             // anyone else gets both names. The text reads
                                                             // "Chess" for every game.
                                                             if (p1_id.equals(ApplicationGlobals.getMe().getId()))
                                                                 ShareText = "Chess with @" + p2_name;
                                                             else if (p2_id.equals(ApplicationGlobals.getMe().getId()))
                                                                 ShareText = "Chess with @" + p1_name;
                                                             else
                                                                 ShareText = "Chess Game Between @" + p1_name + " @" + p2_name;

                                                             // A fresh random double is appended as the dummy
                                                             // parameter to each URL, so every generated share
                                                             // link and snapshot URL differs from earlier ones.
                                                             Random random = new Random();
                                                             final String language = LocaleManager.getLanguage(context);
                                                             String ShareLink = ApplicationGlobals.ServerRoot + "shareGame?sessionId=" + ((SessionModel) holder.itemView.getTag(R.string.session_id)).getSessionId() + "&userId=" + ApplicationGlobals.getMe().getId() + "&lang=" + language + "&dummy=" + random.nextDouble();
                                                             String ShareImage = ApplicationGlobals.ServerRoot + "snapshot?sessionId=" + ((SessionModel) holder.itemView.getTag(R.string.session_id)).getSessionId() + "&userId=" + ApplicationGlobals.getMe().getId() + "&lang=" + language + "&dummy=" + random.nextDouble();
                                                             // Nothing is shown here. The SHARE_GAME event
                                                             // carries the text, link and image URL to whatever
                                                             // EventBus subscriber handles it.
                                                             EventBus.getDefault().post(new GameViewEvent(GameViewEvent.GameViewEventActions.SHARE_GAME, new GameViewEvent.ShareModel(ShareText, ShareLink, ShareImage)));
                                                         }

                                                     }

        );
    }

    /**
     * Configures the holder's web view and starts loading the session page. In the feed the page
     * itself takes no touches and the cover view interprets taps. In the detail view the cover is
     * hidden and the page is interactive. The retry button is wired to reload the initial URL.
     */
    private static void render_webview(final NewsfeedViewHolder holder,
                                       SessionModel sessionModel,
                                       final Context context,
                                       final Activity activityContext,
                                       boolean isDetailView)
    {
        // Webview Url
        // ===========
        final String language = LocaleManager.getLanguage(context);

        // Initial page URL: session id, current user id and the app language.
        final String webViewUrl =  ApplicationGlobals.ServerRoot + "sessiondisplay?sessionId=" + sessionModel.getSessionId() + "&userId=" + ApplicationGlobals.getMe().getId() + "&lang=" + language;

        holder.getNewsfeedWebView().getSettings().setUseWideViewPort(true);

        // The session page needs JavaScript and DOM storage turned on.
        holder.getNewsfeedWebView().getSettings().setJavaScriptEnabled(true);
        holder.getNewsfeedWebView().getSettings().setDomStorageEnabled(true);


        // Remove Scrollbar from the news feed
        // ===================================
        holder.getNewsfeedWebView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        holder.getNewsfeedWebView().setVerticalScrollBarEnabled(false);
        holder.getNewsfeedWebView().setHorizontalScrollBarEnabled(false);

        holder.getNewsfeedWebView().getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


        // Feed mode: returning true consumes every touch on the page, so it cannot be scrolled or
        // clicked. Interaction goes through the cover's gesture detector instead.
        if (!isDetailView) {

            // Consume all touches on the webview
            // ==================================
            holder.getNewsfeedWebView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });


        } else {
            // Detail mode: a GONE cover receives no touches, so the listener set below never fires
            // and the page gets touches directly.
            holder.getWebViewCover().setVisibility(View.GONE);

        }

        // Intercept all press clicks to receieve double click
        // ==================================================
        holder.getWebViewCover().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Any touch on the cover shows the hint. The move buttons hide it again.
                holder.getDoubleClickToPlayTextView().setVisibility(View.VISIBLE);
                // The detector is created once per holder and kept, so it keeps its state between
                // touches. A new detector for each event would not remember a first tap and could
                // never report a double tap.
                if (holder.getWebViewCoverGesture() == null) {
                    GestureDetector gestrureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {

                            // Show history
                            RelativeLayout rl = holder.getMovementHistoryView();
                            rl.setVisibility(View.VISIBLE);


                            // Single click on the webview displays the history control
                            // ========================================================


                            boolean playerHasPlayed = false;

                            // Checks whether the current user is one of the session's players, to
                            // choose the hint text: participants get the double-click-to-play
                            // string, anyone else gets the real-time-game string.
                            for (int i = 0; i < sessionModel.getPlayers().size(); i++) {
                                if (sessionModel.getPlayers().get(i).getId().equals(ApplicationGlobals.getMe().getId())) {
                                    playerHasPlayed = true;
                                    break;
                                }


                            }
                            if (playerHasPlayed) {
                                holder.getDoubleClickToPlayTextView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.getDoubleClickToPlayTextView().setText(R.string.news_feed_double_click_to_play);
                                    }
                                });
                            } else {
                                holder.getDoubleClickToPlayTextView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.getDoubleClickToPlayTextView().setText(R.string.DoubleClickForRealTimeGame);
                                    }
                                });
                            }

                            // Reset whenever the history controls are shown by a tap.
                            holder.resetGameHistoryHidTimer();


                            return super.onSingleTapUp(e);
                        }

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            // Double clicking on the webview starts the game activity
                            // =======================================================
                            SessionModel session = (SessionModel) holder.itemView.getTag(R.string.session_id);

                            // A double tap announces a ClickEvent, opens the game screen with the
                            // "SessionId" extra (capital S, unlike the comment screens'
                            // "sessionId"), and records this session as active in HomeActivity.
                            EventBus.getDefault().post(new ClickEvent(session.getSessionId()));
                            Log.e("SESSION ID Double click", session.getSessionId());
                            Intent it = new Intent(context, GameViewActivity.class);
                            it.putExtra("SessionId",session.getSessionId());
                            context.startActivity(it);
                            HomeActivity.setActiveSession(session.getSessionId());

                            return true;

                        }

                        @Override
                        public boolean onDoubleTapEvent(MotionEvent e) {
                            // Claims every event of the double-tap gesture.
                            return true;
                        }


                    });

                    holder.setWebViewCoverGesture(gestrureDetector);
                }
                holder.getWebViewCoverGesture().onTouchEvent(motionEvent);
                // Returns false, so the event is not consumed here and goes on to the cover's own
                // onTouchEvent.
                return false;
            }


        });



        // Define WebViewClient for the newsfeed webview
        // =============================================
        WebViewClientImpl webViewClient  = new WebViewClientImpl(activityContext, new WebViewClientInterface() {
            @Override
            public void onPageFinished() {
                // The loader is hidden when any load finishes. The page is shown again only if no
                // error was flagged after the last start.
                holder.getWebviewLoader().setVisibility(View.GONE);
                if (pageLoadedSuccefully) {
                    holder.getNewsfeedWebView().setVisibility(View.VISIBLE);
                    holder.getNoInternetLV().setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted() {
                // Each page start clears the error state before the load runs.
                pageLoadedSuccefully = true;
            }

            @Override
            public void onReceivedError(WebResourceError error) {
                // On error the page is hidden and the no-internet layout is shown. Its retry
                // button reloads webViewUrl, the initial session URL, not the move currently
                // viewed.
                pageLoadedSuccefully = false;
                holder.getNewsfeedWebView().setVisibility(View.GONE);
                Log.i("WebviewClient", "onReceivedError " + error.toString());
                holder.getNoInternetLV().setVisibility(View.VISIBLE);
                holder.getRetryBotton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadWebview(holder,webViewUrl,activityContext);
                    }
                });
            }


        });
        holder.getNewsfeedWebView().setWebViewClient(webViewClient);

        // The first load is queued only after the settings and client above are in place.
        loadWebview(holder, webViewUrl,activityContext);

    }

    /**
     * Redraws both cheer counts, both cheer buttons and the cheer gauge. With loadFromServer true,
     * or on the holder's first render, counts and flags come from the model and overwrite the
     * holder's counters, flags and each PlayerModel's gameCheered. Otherwise the holder's counters
     * are used, so optimistic local changes show before the server confirms them.
     */
    private static void refreshCheerCounts(final NewsfeedViewHolder holder, final SessionModel sessionModel, boolean loadFromServer) {

        int p1cheerCount;
        int p2cheerCount;
        boolean p1cheered;
        boolean p2cheered;

        // Pull cheer numbers and statuses
        if (holder.firstTimeRendering || loadFromServer) {
            p1cheerCount = sessionModel.getPlayers().get(0).getCheerCount();
            p2cheerCount = sessionModel.getPlayers().get(1).getCheerCount();

            p1cheered = sessionModel.getPlayers().get(0).isCurrentUserCheerStatus();
            p2cheered = sessionModel.getPlayers().get(1).isCurrentUserCheerStatus();

            // Init player game cheers
            sessionModel.getPlayers().get(0).setGameCheered(p1cheered);
            sessionModel.getPlayers().get(1).setGameCheered(p2cheered);

            // Cleared here, so only the first call per holder is forced to read the model.
            holder.firstTimeRendering = false;

            holder.player1CheerCount = p1cheerCount;
            holder.player2CheerCount = p2cheerCount;

            holder.player1HasCheered = p1cheered;
            holder.player2HasCheered = p2cheered;
        }
        else
        {
            // Local mode: the cheer flags are not re-read here, because renderCheerStates reads
            // the holder flags directly.
            p1cheerCount = holder.player1CheerCount;
            p2cheerCount = holder.player2CheerCount;
        }

        // Render cheer counts
        renderCheersCount(holder, holder.getPlayer1cheersCountTextView(), PLAYER_ONE);
        renderCheersCount(holder, holder.getPlayer2CheersCountTextView(), PLAYER_TWO);

        // Render cheer status
        renderCheerStates(holder, holder.player1CheerUpImage, PLAYER_ONE);
        renderCheerStates(holder, holder.player2CheerUpImage, PLAYER_TWO);

        // Render Cheer gauge
        float p1_percentage_f = 1.0f;
        float p2_percentage_f = 1.0f;

        int total_cheers = p1cheerCount + p2cheerCount;

        if (total_cheers != 0) {

            // Share of player one. Example: 3 and 1 cheers give 0.75 and 0.25.
            p1_percentage_f = p1cheerCount * 1.0f / total_cheers;
            p2_percentage_f = 1.0f - p1_percentage_f;
        }

        // Rounded to at most six decimals, player one up and player two down. US symbols keep a
        // '.' decimal separator, which Float.parseFloat needs; a comma-separator locale would make
        // the parse fail.
        DecimalFormat p1_df = new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.US));
        p1_df.setRoundingMode(RoundingMode.CEILING);
        float roundedp1_up = Float.parseFloat(p1_df.format(p1_percentage_f));

        DecimalFormat p2_df = new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.US));
        p2_df.setRoundingMode(RoundingMode.FLOOR);
        float roundedp2_down = Float.parseFloat(p2_df.format(p2_percentage_f));

        // Zero width with a weight, so the two gauge halves share their LinearLayout parent in
        // proportion to the weights.
        final LinearLayout.LayoutParams paramsPalyer1 = new LinearLayout.LayoutParams(
                0, // width
                LinearLayout.LayoutParams.MATCH_PARENT, // height
                roundedp1_up // weight
        );

        LinearLayout.LayoutParams paramsPalyer2 = new LinearLayout.LayoutParams(
                0, // width
                LinearLayout.LayoutParams.MATCH_PARENT, // height
                roundedp2_down // weight
        );

        // The larger share shows its arrowhead: player one's for "Right", player two's for "Left".
        // Equal weights give "None" and hide both.
        final String directionFinal = (roundedp1_up > roundedp2_down ? "Right" : (roundedp2_down > roundedp1_up ? "Left" : "None"));

        // Render cheer battle line colors
        // ===============================

        holder.getPlayer1CheerGauge().post(new Runnable() {
            @Override
            public void run() {
                holder.getPlayer1CheerGauge().setLayoutParams(paramsPalyer1);
                holder.getPlayer2CheerGauge().setLayoutParams(paramsPalyer2);

                if (directionFinal.equals("Right")) {
                    holder.getPlayer1ArrowHead().setVisibility(View.VISIBLE);
                    holder.getPlayer2ArrowHead().setVisibility(View.GONE);
                } else if (directionFinal.equals("Left")) {
                    holder.getPlayer1ArrowHead().setVisibility(View.GONE);
                    holder.getPlayer2ArrowHead().setVisibility(View.VISIBLE);
                } else {
                    holder.getPlayer1ArrowHead().setVisibility(View.GONE);
                    holder.getPlayer2ArrowHead().setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * The text depends on the sentinel "Next to move ". Any other value is treated as the
     * elapsed-time string and shown as last move, time, "by" and name, padded with spaces. The
     * sentinel shows the next-to-move text and the name.
     */
    private static void renderLastMovmentDate(final NewsfeedViewHolder holder, final String lastMovementDateString, final String playerName, final Context context) {

        final TextView lastMovement = holder.getLastMove();
        if (!lastMovementDateString.equals("Next to move ")) {
            lastMovement.post(new Runnable() {
                @Override
                public void run() {
                    lastMovement.setText(" " + context.getResources().getString(R.string.last_move) + " " + lastMovementDateString + " " + context.getResources().getString(R.string.by) + " " + playerName + " ");
                }
            });
        } else {
            lastMovement.post(new Runnable() {
                @Override
                public void run() {
                    lastMovement.setText(context.getResources().getString(R.string.next_to_move) + " " + playerName);
                }
            });

        }

    }

    private static void loadWebview(final NewsfeedViewHolder holder, final String Url, final Activity activity) {
        // Queued with a 1 ms delay on the web view's handler, so loadUrl runs on the UI thread
        // after the work already queued there.
        holder.getNewsfeedWebView().postDelayed(new Runnable() {
            @Override
            public void run() {

                holder.getNewsfeedWebView().loadUrl(Url);
            }
        },1);
    }

    /**
     * Sets the glowing or plain cheer image from the holder's flag for the given player, and the
     * matching checked state of that player's cheers button. Any value other than PLAYER_ONE is
     * treated as player two.
     */
    private static void renderCheerStates(NewsfeedViewHolder holder, final ImageView cheerImageView, int player){
        if (player == PLAYER_ONE ? holder.player1HasCheered : holder.player2HasCheered)

        {
            // Mark the the button with cheer color

            if (player == PLAYER_ONE) {
                cheerImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        cheerImageView.setImageResource(R.drawable.cheer_blue_glowed);
                        holder.getPlayer1CheersButton().setChecked(true, false);
                    }
                });

            }
            else {
                cheerImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        cheerImageView.setImageResource(R.drawable.cheer_red_glowed);
                        holder.getPlayer2CheersButton().setChecked(true, false);
                    }
                });
            }
        }
        else
        {
            // Unmark the cheer button
            if (player == PLAYER_ONE) {
                cheerImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        cheerImageView.setImageResource(R.drawable.cheer_blue);
                        holder.getPlayer1CheersButton().setChecked(false, false);
                    }
                });
            }
            else {
                cheerImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        cheerImageView.setImageResource(R.drawable.cheer_red);
                        holder.getPlayer2CheersButton().setChecked(false, false);
                    }
                });
            }
        }
    }

    /**
     * Formats the holder's count for the player. Negative counts show as 0, and values below 1000
     * show in full. From 1000 up, the count is shown in thousands with at most one decimal,
     * truncated: 1000 shows "1K", 1250 shows "1.2K", 999999 shows "999.9K".
     */
    private static void renderCheersCount(NewsfeedViewHolder holder, final TextView cheerTextView, int player){
        int cheerCount;

        if (player == PLAYER_ONE)
            cheerCount = holder.player1CheerCount;
        else
            cheerCount = holder.player2CheerCount;

        if (cheerCount < 0) {
            cheerCount = 0;
        }

        final String countText;

        if (cheerCount < 1000) {
            countText = Integer.toString(cheerCount);
        } else 
        {
            // US symbols keep the decimal separator a '.', whatever the device locale.
            DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
            df.setRoundingMode(RoundingMode.DOWN);

            String originalCount = df.format(cheerCount / 1000.0);
            countText = originalCount + "K";
        }

        cheerTextView.post(new Runnable() {
            @Override
            public void run() {
                cheerTextView.setText(countText);
            }
        });
    }

    /**
     * Public, so other code can also enable or disable a cheer button. The change is posted to the
     * button, and any value other than PLAYER_ONE targets player two.
     */
    public static void changeCheerImageButtonStatus(final NewsfeedViewHolder holder, int player, final boolean activate) {
        if (player == PLAYER_ONE) {
            holder.getPlayer1CheersButton().post(new Runnable() {
                @Override
                public void run() {
                    holder.getPlayer1CheersButton().setEnabled(activate);
                }
            });
        } else {
            holder.getPlayer2CheersButton().post(new Runnable() {
                @Override
                public void run() {
                    holder.getPlayer2CheersButton().setEnabled(activate);
                }
            });
        }
    }

    /**
     * Index 1 colours player one's turn borders and clears player two's; index 2 does the reverse.
     * Any other value leaves both unchanged.
     */
    private static void renderPlayerRole(final NewsfeedViewHolder holder, int playerIndex){
        if (playerIndex == PLAYER_ONE) {
            holder.getPlayer1TurnView().post(new Runnable() {
                @Override
                public void run() {
                    holder.getPlayer1TurnView().setBackgroundResource(R.color.Player1ImageBorderColor);
                    holder.getPlayer1TurnViewTop().setBackgroundResource(R.color.Player1ImageBorderColor);
                }
            });

            holder.getPlayer2TurnView().post(new Runnable() {
                @Override
                public void run() {
                    holder.getPlayer2TurnView().setBackgroundResource(R.color.transparent);
                    holder.getPlayer2TurnViewTop().setBackgroundResource(R.color.transparent);
                }
            });
        } else if (playerIndex == PLAYER_TWO) {
            holder.getPlayer1TurnView().post(new Runnable() {
                @Override
                public void run() {
                    holder.getPlayer1TurnView().setBackgroundResource(R.color.transparent);
                    holder.getPlayer1TurnViewTop().setBackgroundResource(R.color.transparent);
                }
            });
            holder.getPlayer2TurnView().post(new Runnable() {
                @Override
                public void run() {
                    holder.getPlayer2TurnView().setBackgroundResource(R.color.Player2ImageBorderColor);
                    holder.getPlayer2TurnViewTop().setBackgroundResource(R.color.Player2ImageBorderColor);
                }
            });
        }
    }

    /**
     * The status dot is filled with a plain colour resource: green when online, gray when offline.
     */
    private static void renderOnlineStatusLocally(WitbeeAvatarImageView playerOnlineStatus, boolean isOnline) {
        if (isOnline) {
            playerOnlineStatus.setImageResource(R.color.green);
        } else {
            playerOnlineStatus.setImageResource(R.color.gray);
        }
    }

    private static void renderGameStatus(NewsfeedViewHolder holder, GameStatusModel status) {

    }

    /**
     * Accepts list index 0 or 1. Any other value leaves playerView null and does nothing. The
     * avatar shows the blank portrait until Picasso loads the player's image.
     */
    private static void loadImageView(NewsfeedViewHolder holder, SessionModel sessionModel, int playerIndex) {
        WitbeeAvatarImageView playerView = null;
        WitbeeAvatarImageView playerOnlineView = null;

        if (playerIndex == 0) {
            playerView = holder.getPlayer1ImageView();
            playerOnlineView = holder.getPlayer1OnlineStatus();

        } else if (playerIndex == 1) {
            playerView = holder.getPlayer2ImageView();
            playerOnlineView = holder.getPlayer2OnlineStatus();
        }

        if (playerView != null) {
            Picasso.with(playerView.getContext())
                    .load(sessionModel.getPlayers().get(playerIndex).getImageURL())
                    .placeholder(R.drawable.com_facebook_profile_picture_blank_portrait)
                    .into(playerView);


            // Set player user id/name
            playerView.setUserId(sessionModel.getPlayers().get(playerIndex).getId());
            playerView.setUserName(sessionModel.getPlayers().get(playerIndex).getName());
            // The online-status view carries the same user id and name as the avatar.
            playerOnlineView.setUserId(sessionModel.getPlayers().get(playerIndex).getId());
            playerOnlineView.setUserName(sessionModel.getPlayers().get(playerIndex).getName());
        }
    }

    /**
     * Shows the last maxCommentsToShow comments and sets the view-all label from
     * totalCommentCounts, not from the list size.
     */
    private static void populateComments(NewsfeedViewHolder holder, ArrayList<CommentModel> commentsLocal, final String sessionId, final int totalCommentCounts, int maxCommentsToShow, final Context context, final Activity activityContext, boolean dataFetchedAsynchronously) {
        // Take last maxCommentsToShow comments only
        // ==============================================
        commentsLocal = new ArrayList(commentsLocal.subList(Math.max(0, commentsLocal.size() - maxCommentsToShow), commentsLocal.size()));

        final ShortenedCommentAdapter commentAdapter = new ShortenedCommentAdapter(activityContext, commentsLocal);

        holder.getCommentsListView().post(new Runnable() {
            @Override
            public void run() {
                // Posted so the adapter is set on the UI thread.
                holder.getCommentsListView().setAdapter(commentAdapter);
            }
        });

        holder.getCommentsListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> widget, View v, int position, long id) {
                Intent it;
                it = new Intent(context, CommentActivity.class);
                Log.e("SESSION ID COMMENTS", sessionId);
                it.putExtra("sessionId", sessionId);
                it.putExtra("commentCount", totalCommentCounts);
                // Opened for a result with request code Global.COMMENT, unlike the hidden view's
                // click, which uses plain startActivity.
                activityContext.startActivityForResult(it, Global.COMMENT);
            }
        });
        //***********************************//
        // Display vie all label with comment counts
        int visibilityViewAllComments = TextView.VISIBLE;
        final String viewAllCommentString;
        // Above the limit the label reads view-all, then the total, then the comments string, e.g.
        // 9 comments with a max of 4. Locale.ENGLISH fixes how %d formats the number.
        if (totalCommentCounts > maxCommentsToShow )
        {
            viewAllCommentString = String.format(Locale.ENGLISH, "%s %d %s", context.getResources().getString(R.string.view_all), totalCommentCounts, context.getResources().getString(R.string.comments__));
        }
        else if (totalCommentCounts == 0)
        {
            // No comments at all: the label invites the first comment instead of being hidden.
            viewAllCommentString = context.getResources().getString(R.string.be_the_first_to_comment);
        }
        else
        {
            // Between 1 and maxCommentsToShow comments, every comment is already listed, so the
            // label is hidden.
            viewAllCommentString = "";
            visibilityViewAllComments = TextView.GONE;
        }

        final int viewAllVisibility =visibilityViewAllComments;
        holder.getViewAllCommentsTextView().post(new Runnable() {
            @Override
            public void run() {
                if (viewAllVisibility == TextView.GONE) {
                    holder.getViewAllCommentsTextView().setVisibility(TextView.GONE);
                } else {
                    holder.getViewAllCommentsTextView().setVisibility(TextView.VISIBLE);
                }

                holder.getViewAllCommentsTextView().setText(viewAllCommentString);
            }
        });
        // The view is tagged with itself under the default tag, and below with the session id and
        // total count under keyed tags.
        holder.getViewAllCommentsTextView().setTag(holder.getViewAllCommentsTextView());

        holder.getViewAllCommentsTextView().setTag(R.string.session_id, sessionId);
        holder.getViewAllCommentsTextView().setTag(R.string.total_comment_counts, totalCommentCounts);
    }


    /**
     * Returns the other player's number: 1 gives 2, and any other value, including 2, gives 1.
     */
    private static int getPreviouspalyerIndex(int palyerIndex) {
        int index = PLAYER_ONE;
        if (palyerIndex == PLAYER_ONE)
            index = PLAYER_TWO;
        return index;
    }
}
