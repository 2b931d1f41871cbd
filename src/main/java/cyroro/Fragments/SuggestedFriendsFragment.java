/*
 * Lists suggested friends from FriendOperations one page at a time, with a button that shares an
 * invite. fetchFriends loads page 1 and installs a new adapter over the returned list whenever the
 * view is created or the page becomes visible. The scroll listener adds later pages to that same
 * list. pageNo holds the next page to request, and isFetchingData keeps scroll loads from
 * overlapping.
 */
package cyroro.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;

import cyroro.APIOperations.FriendOperations;
import cyroro.Adapter.SuggestedFriendsAdapter;
import cyroro.Model.UserModel;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.FriendRequestHandler;
import cyroro.cyroro.R;

public class SuggestedFriendsFragment extends Fragment {

    RecyclerView mRecyclerView;
    /**
     * Static, so it is shared by all instances. The scroll listener reads positions from it.
     */
    protected static LinearLayoutManager mLayoutManager;
    SuggestedFriendsAdapter mAdapter;
    private MKLoader mkLoader;
    /**
     * Set by each page-1 response. The adapter wraps this same list, so scroll pages and
     * findUserIndexById see the same items.
     */
    ArrayList<UserModel> users;
    boolean isFetchingData = false;
    /**
     * Next page for scroll loads. It stays 1 until a non-empty first page arrives.
     */
    int pageNo = 1;
    TextView emptyListTV;

    public SuggestedFriendsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.friends_suggested_fragment, container, false);

        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        emptyListTV = rootView.findViewById(R.id.emptyListTV);
        Button addFriend = rootView.findViewById(R.id.invite_friends_button);
        addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationGlobals.Share(getActivity());
            }
        });
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mkLoader = rootView.findViewById(R.id.mkLoader);
        mRecyclerView.setOnScrollListener(recyclerviewScrollListner);


        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        fetchFriends();
    }

    /**
     * Restarts at page 1 and sets a fresh adapter over the returned list, even an empty one.
     */
    private void fetchFriends() {
        pageNo = 1;
        FriendOperations.getSuggestedFriend(pageNo, new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                // Replacing the list here drops any pages added by earlier scroll loads.
                users = (ArrayList<UserModel>) output;

                // This fragment does nothing on either friend-request callback.
                mAdapter = new SuggestedFriendsAdapter(users, new FriendRequestHandler() {
                    @Override
                    public void onAddFriendRequest() {
                    }

                    @Override
                    public void onCancelFriendRequest() {
                    }
                });
                mRecyclerView.setAdapter(mAdapter);
                if (users.size() != 0) {
                    // The next scroll fetch asks for page 2, even when two first-page requests
                    // overlap.
                    pageNo = 2;
                }
                checkEmptyView();
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reloads from page 1 each time this page becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            fetchFriends();
        }

    }

    RecyclerView.OnScrollListener recyclerviewScrollListner = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (dy > 0) {
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                Log.d("lastVisibleItem", Integer.toString(lastVisibleItem));
                // Starts a load when the last visible row is within four of the end. With 12
                // users, row 8 triggers it.
                if (lastVisibleItem >= users.size() - 4) {
                    if (isFetchingData != true) {
                        isFetchingData = true;
                        FriendOperations.getSuggestedFriend(pageNo, new AsyncResponse() {
                            @Override
                            public void processFinish(Object output) {
                                ArrayList<UserModel> userList = (ArrayList<UserModel>) output;
                                // pageNo advances only on a non-empty page. After an empty page,
                                // the next near-end scroll asks for the same page again.
                                if (userList.size() != 0) {
                                    users.addAll(userList);
                                    mAdapter.notifyDataSetChanged();
                                    pageNo++;
                                }
                                // Cleared in the response only, so no second scroll load starts
                                // before this one returns.
                                isFetchingData = false;
                            }
                        });
                    }
                }
                // Runs on every downward scroll, whether or not a load started.
                checkEmptyView();
            }
        }
    };

    private void checkEmptyView() {
        if (users.size() > 0) {
            emptyListTV.setVisibility(View.GONE);
        } else
            emptyListTV.setVisibility(View.VISIBLE);
    }

    /**
     * Linear search that compares ids with equals and returns the index of the first match, or -1
     * when none matches. It needs users already loaded by fetchFriends.
     */
    int findUserIndexById(String id) {
        for (int index = 0; index < users.size(); index++) {
            if (users.get(index).getId().equals(id))
                return index;
        }

        return -1;
    }
}
