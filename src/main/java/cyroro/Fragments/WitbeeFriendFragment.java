/*
 * Shows the user's friends in a paged RecyclerView, with a button that shares an invite and a
 * label shown when the list is empty. onCreateView only wires the views and the scroll listener.
 * Loading starts in onViewCreated, and again each time setUserVisibleHint reports the fragment
 * visible, through fetchFriends, which reloads page 1 into a fresh adapter. The scroll listener
 * then appends later pages into the same users list that the adapter holds. The fetch paths share
 * pageNo and isFetchingData, and checkEmptyView reads users' size to toggle the label.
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
import cyroro.Adapter.WitbeeFriendsAdapter;
import cyroro.Model.UserModel;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.R;

public class WitbeeFriendFragment extends Fragment {

    ArrayList<UserModel> users;
    WitbeeFriendsAdapter mAdapter;
    RecyclerView mRecyclerView;
    TextView emptyListTV;
    /**
     * Set before a next-page request and cleared in its callback, so scrolling starts at most one
     * next-page request at a time.
     */
    boolean isFetchingData = false;
    /**
     * Static, so each onCreateView replaces the instance that the scroll listener reads the last
     * visible position from.
     */
    protected static LinearLayoutManager mLayoutManager;
    /**
     * The page the scroll listener asks for next; fetchFriends sets it back to 1 before reloading.
     */
    int pageNo = 1;
    private MKLoader mkLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.friends_fragment, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        emptyListTV = view.findViewById(R.id.emptyListTV);
        mkLoader = view.findViewById(R.id.mkLoader);
        Button inviteBTN = view.findViewById(R.id.invite_friends_button);
        inviteBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationGlobals.Share(getActivity());
            }
        });

        mRecyclerView.setOnScrollListener(recyclerViewListner);
        return view;

    }

    /**
     * Discards any appended pages: the callback casts the result to ArrayList<UserModel>, wraps it
     * in a new adapter, updates the empty label and hides the loader.
     */
    private void fetchFriends(){
        pageNo = 1;
        FriendOperations.getWitbeeFriend(pageNo, new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                users = (ArrayList<UserModel>) output;
                mAdapter = new WitbeeFriendsAdapter(users);
                mRecyclerView.setAdapter(mAdapter);
                // If page 1 comes back empty, pageNo stays 1, so a later scroll asks for page 1
                // again.
                if (users.size() != 0) {
                    // After the first page this becomes 2, so the scroll listener asks for page 2
                    // next, even when two first-page requests overlap.
                    pageNo = 2;
                }
                checkEmptyView();
                mkLoader.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchFriends();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // This runs alongside the load from onViewCreated, so page 1 is fetched again on each
        // return to visibility.
        if (isVisibleToUser)
        {
            fetchFriends();
        }
    }

    RecyclerView.OnScrollListener recyclerViewListner = new RecyclerView.OnScrollListener(){
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if(dy > 0){
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                Log.d("lastVisibleItem", Integer.toString(lastVisibleItem));
                // Starts loading once the last visible row is one of the final four: with 20
                // users, positions 16 to 19 pass, since 20 - 4 = 16.
                if(lastVisibleItem >= users.size()-4  && !isFetchingData) {
                    isFetchingData = true;
                    FriendOperations.getWitbeeFriend(pageNo, new AsyncResponse() {
                        @Override
                        public void processFinish(Object output) {
                            ArrayList<UserModel> moreUsers = (ArrayList<UserModel>) output;
                            // An empty page leaves pageNo unchanged, so the same page is requested
                            // on the next qualifying scroll; non-empty pages go into the list the
                            // adapter already holds, so notifyDataSetChanged is enough to show
                            // them.
                            if (moreUsers.size() != 0) {
                                users.addAll(moreUsers);
                                mAdapter.notifyDataSetChanged();
                                pageNo++;
                            }
                            isFetchingData = false;
                        }
                    });
                }
                // Runs on every downward scroll, before any page request started here has
                // returned.
                checkEmptyView();
            }
        }
    };

    private void checkEmptyView() {
        if (users.size() > 0) {
            emptyListTV.setVisibility(View.GONE);
        } else {
            emptyListTV.setVisibility(View.VISIBLE);
        }
    }
}
