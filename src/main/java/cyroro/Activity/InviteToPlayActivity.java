/*
 * Shows two expandable groups for choosing a partner in one game: friends who can play it (group
 * 0) and random opponents (group 1). Both groups share one map of child lists keyed by their
 * header strings, and the adapter reads from that map. onPostCreate loads the first friend page.
 * Scrolling near the end of the friend group pages in more friends, and expanding the opponent
 * group reloads recent opponents. A single isFetchingData flag keeps the two paged fetches from
 * overlapping. While started, the screen listens on the EventBus and closes with the invitee's
 * name and session id once an invitation is sent.
 */
package cyroro.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.tuyenmonkey.mkloader.MKLoader;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import cyroro.APIOperations.FriendOperations;
import cyroro.APIOperations.RandomOpponentOperations;
import cyroro.Adapter.InviteToPlayAdapter;
import cyroro.Model.GameModel;
import cyroro.Model.UserModel;
import cyroro.Views.AnimatedExpandableListView;
import cyroro.events.NavigationEvent;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.R;
import cyroro.cyroro.UserModelOpponentRequestId;

public class InviteToPlayActivity extends BaseActivity {
    private static final String TAG = InviteToPlayActivity.class.getSimpleName();
    Socket mSocket;

    InviteToPlayAdapter inviteToPlayAdapter;
    AnimatedExpandableListView expListView;

    GameModel interestedGame;
    /**
     * Keyed by header text, so if both header strings were equal the two groups would share a
     * single list.
     */
    HashMap<String, List<Object>> listDataChild;
    /**
     * This flag is shared by fetchFriendsData and fetchRandomOpponentNew. While either is waiting
     * for a reply, a request from the other is dropped, not queued.
     */
    boolean isFetchingData = false;
    /**
     * This is the next friend page to request. It starts at 1 and is only advanced after a page
     * comes back non-empty.
     */
    int friendPageNo = 1;
    int randomOpponentPageNo = 1;
    String[] listDataHeader = new String[2];
    int lastExpandedPosition = -1;
    int playWithOpponentGroupId = 1;
    int playWithFriendGroupId = 0;
    private MKLoader mkLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_to_play_with_fragment);
        prepareListData();

        mkLoader = findViewById(R.id.mkLoader);

        // The starting intent must carry this extra, because onPostCreate and every fetch call
        // getGameId on it.
        interestedGame = (GameModel) getIntent().getSerializableExtra("INTERESTED_GAME");

        expListView = findViewById(R.id.explv);
        inviteToPlayAdapter = new InviteToPlayAdapter(InviteToPlayActivity.this, Arrays.asList(listDataHeader), listDataChild, interestedGame);
        expListView.setAdapter(inviteToPlayAdapter);
        expListView.expandGroupWithAnimation(playWithFriendGroupId);
        expListView.expandGroupWithAnimation(playWithOpponentGroupId);
        expListView.scrollListBy(0);
        // Next, set the listener to know when a group has been expanded
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                lastExpandedPosition = groupPosition;
                // Only the opponent group triggers a reload on expansion. Expanding the friend
                // group just records the position for the scroll check.
                if (groupPosition == playWithOpponentGroupId) {
                    fetchRandomOpponentNew();
                }
            }
        });

        Button inviteFriendsButton = findViewById(R.id.invite_friends_button);
        inviteFriendsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationGlobals.Share(InviteToPlayActivity.this);
            }
        });

        expListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastVisible = absListView.getLastVisiblePosition();

                // Load the next page of friends when nearing the end of the list
                if (lastExpandedPosition == playWithFriendGroupId) {
                    // Example: with 20 friends loaded the limit is 17, so a last visible position
                    // of 18 requests the next page. lastVisible counts positions in the whole
                    // list, headers included.
                    if (lastVisible > listDataChild.get(listDataHeader[playWithFriendGroupId]).size() - 3) {
                        fetchFriendsData();
                    }
                }
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);


        // Resetting here means each time onPostCreate runs it starts again from the first page
        // with no fetch marked as pending.
        friendPageNo = 1;
        isFetchingData = false;
        mkLoader.setVisibility(View.VISIBLE);
        // The first page comes from getGamePlayableUsers for this game. Later pages come from
        // getWitbeeFriend in fetchFriendsData, and that call is not given the game id.
        FriendOperations.getGamePlayableUsers(interestedGame.getGameId(), friendPageNo, new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                ArrayList<UserModel> friendsList = (ArrayList<UserModel>) output;
                mkLoader.setVisibility(View.GONE);
                if (friendsList.size() != 0) {
                    (listDataChild.get(listDataHeader[playWithFriendGroupId])).addAll(friendsList);
                    inviteToPlayAdapter.notifyDataSetChanged();
                    friendPageNo++;
                    // Group 1 is the random-opponent group.
                    expListView.expandGroupWithAnimation(1);
                    expListView.scrollListBy(0);


                }

            }
        });

    }

    void fetchFriendsData() {
        if (!isFetchingData) {
            isFetchingData = true;
            // If the page comes back empty, friendPageNo is left unchanged. Later scrolls then ask
            // for the same page again.
            FriendOperations.getWitbeeFriend(friendPageNo, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    ArrayList<UserModel> friendsList = (ArrayList<UserModel>) output;
                    if (friendsList.size() != 0) {
                        (listDataChild.get(listDataHeader[playWithFriendGroupId])).addAll(friendsList);
                        inviteToPlayAdapter.notifyDataSetChanged();
                        friendPageNo++;
                    }
                    // The flag is cleared only inside the callback, so no further page can be
                    // requested until this reply arrives.
                    isFetchingData = false;
                }
            });
        }
    }


    void fetchRandomOpponentNew() {
        if (!isFetchingData) {
            isFetchingData = true;
            RandomOpponentOperations.getRecentActiveRandomOpponent(interestedGame.getGameId(), new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    ArrayList<UserModel> opponents = (ArrayList<UserModel>) output;
                    // The recent opponents replace those of an earlier expansion.
                    if (opponents.size() != 0) {
                        // The list is cleared only when new opponents arrived. An empty reply
                        // keeps whatever the group showed before.
                        listDataChild.get(listDataHeader[playWithOpponentGroupId]).clear();
                        (listDataChild.get(listDataHeader[playWithOpponentGroupId])).addAll(opponents);
                        inviteToPlayAdapter.notifyDataSetChanged();
                        // This counter is increased here, but the opponent request above does not
                        // send a page number.
                        randomOpponentPageNo++;
                    }
                    isFetchingData = false;
                }
            });
        }
    }

    /**
     * Loads open random-opponent requests for the game. A non-empty reply replaces the group's
     * contents. An empty reply, when the group is also empty, adds one entry that carries the
     * answer from isSubscribed.
     */
    void fetchRandomOpponentData() {

        mkLoader.setVisibility(View.VISIBLE);
        RandomOpponentOperations.getOpenRandomOpponentRequests(interestedGame.getGameId(), new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                ArrayList<UserModelOpponentRequestId> requestsList = (ArrayList<UserModelOpponentRequestId>) output;
                if (requestsList.size() > 0) {
                    listDataChild.get(listDataHeader[playWithOpponentGroupId]).clear();
                    (listDataChild.get(listDataHeader[playWithOpponentGroupId])).addAll(requestsList);
                    inviteToPlayAdapter.notifyDataSetChanged();
                } else {

                    if (listDataChild.get(listDataHeader[playWithOpponentGroupId]).size() == 0) {
                        RandomOpponentOperations.isSubscribed(interestedGame.getGameId(), new AsyncResponse() {
                            @Override
                            public void processFinish(Object output) {
                                String isSubscribed = (String) output;
                                ArrayList<UserModelOpponentRequestId> requestsList = new ArrayList<>();
                                // This entry's only data is the isSubscribed string. It is added
                                // only when the group had nothing to show.
                                requestsList.add(new UserModelOpponentRequestId(new UserModel("", "", ""), isSubscribed));
                                (listDataChild.get(listDataHeader[playWithOpponentGroupId])).addAll(requestsList);
                                inviteToPlayAdapter.notifyDataSetChanged();

                            }
                        });

                    }
                }
                // The loader is hidden once the first reply is handled. The nested isSubscribed
                // reply may arrive after that.
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe
    public void invitationSent(NavigationEvent navigationEvent) {
        if (navigationEvent.getAction() == NavigationEvent.INVITATION_SENT) {
            Intent result = new Intent();
            result.putExtra("userName", navigationEvent.getUserName());
            result.putExtra("sessionId", navigationEvent.getSessionId());
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Going back also reports RESULT_OK, but without the userName and sessionId extras. The
        // caller can tell a cancel from a sent invitation only by whether those extras are there.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means INVITATION_SENT is only received
        // while the screen is started.
        EventBus.getDefault().register(InviteToPlayActivity.this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(InviteToPlayActivity.this);
    }

    private void prepareListData() {
        listDataChild = new HashMap<>();
        listDataHeader[playWithOpponentGroupId] = getBaseContext().getResources().getString(R.string.play_with_random_opponent);
        listDataHeader[playWithFriendGroupId] = getBaseContext().getResources().getString(R.string.play_with_your_friend);


        // Index 0 and 1 match playWithFriendGroupId and playWithOpponentGroupId, so each group
        // gets its own empty list under its header.
        listDataChild.put(listDataHeader[0], new ArrayList<Object>()); // Header, Child data
        listDataChild.put(listDataHeader[1], new ArrayList<Object>());

    }


}
