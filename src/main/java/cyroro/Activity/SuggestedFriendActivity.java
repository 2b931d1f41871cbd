/*
 * Paged list of suggested friends. onCreate asks FriendOperations for page 1. A non-empty result
 * builds the adapter over the shared users list; an empty one shows the no-friends message and the
 * invite button. The scroll listener requests the next page near the end of the list and appends
 * it to that same list. Skip opens HomeActivity, passing the FCM flag along, and finishes this
 * screen.
 */
package cyroro.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import cyroro.APIOperations.FriendOperations;
import cyroro.Adapter.SuggestedFriendsAdapter;
import cyroro.Model.UserModel;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.FriendRequestHandler;
import cyroro.cyroro.R;

public class SuggestedFriendActivity extends BaseActivity {
    RecyclerView mRecyclerView;
    TextView mSkipTextView;
    SuggestedFriendsAdapter mAdapter;
    TextView mNoFriendsFoundTV;
    /**
     * The next page to request; it advances only after a non-empty page arrives.
     */
    int pageNo = 1;
    protected LinearLayoutManager mLayoutManager;
    /**
     * Set while a page request is out so scrolling does not send another.
     */
    boolean isFetchingData = false;
    /**
     * Shared with the adapter; later pages are appended in place, so notifyDataSetChanged shows
     * them.
     */
    ArrayList<UserModel> users;
    Button inviteFriendBtn;
    FriendRequestHandler friendRequestHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_suggested_friends);

        mRecyclerView = findViewById(R.id.recyclerView);
        mSkipTextView = findViewById(R.id.skipTextview);
        mNoFriendsFoundTV = findViewById(R.id.noFriendsFoundTV);
        inviteFriendBtn = findViewById(R.id.invite_friends_button);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setOnScrollListener(recyclerviewScrollListner);
        mSkipTextView.setOnClickListener(skipOnClickListner);
        inviteFriendBtn.setOnClickListener(inviteFriendListener);


        pageNo = 1;
        FriendOperations.getSuggestedFriend(pageNo, new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                users = (ArrayList<UserModel>) output;
                if (users.size() != 0) {
                    mNoFriendsFoundTV.setVisibility(View.GONE);
                    inviteFriendBtn.setVisibility(View.GONE);


                    // Sending or cancelling a request changes the Skip label to "continue"; the
                    // change is posted to the view so it runs on the UI thread.
                    mAdapter = new SuggestedFriendsAdapter(users, new FriendRequestHandler() {
                        @Override
                        public void onAddFriendRequest() {

                            mSkipTextView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSkipTextView.setText(R.string.uContinue);
                                }
                            });
                        }

                        @Override
                        public void onCancelFriendRequest() {
                            mSkipTextView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSkipTextView.setText(R.string.uContinue);
                                }
                            });
                        }
                    });
                    mRecyclerView.setAdapter(mAdapter);
                    // After page 1 loads, the next request asks for page 2.
                    pageNo = pageNo + 1;
                } else {
                    mNoFriendsFoundTV.setVisibility(View.VISIBLE);
                    inviteFriendBtn.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    View.OnClickListener skipOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SuggestedFriendActivity.this.getApplicationContext(), HomeActivity.class);
            // The FCM flag is forwarded only when it was set to true.
            if (getIntent().getBooleanExtra("FCM", false) == true)
                intent.putExtra("FCM", true);

            startActivityForResult(intent, 10);
            // Finishing here means Back from Home does not return to this list.
            finish();
        }
    };
    RecyclerView.OnScrollListener recyclerviewScrollListner = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (dy > 0) //check for scroll down
            {
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                Log.d("lastVisibleItem", Integer.toString(lastVisibleItem));
                // Fetches when the last visible index is within four of the end; with 20 users,
                // index 16 meets 16 >= 16 and asks for pageNo.
                if (lastVisibleItem >= users.size() - 4) {
                    if (!isFetchingData) {
                        isFetchingData = true;
                        FriendOperations.getSuggestedFriend(pageNo, new AsyncResponse() {
                            @Override
                            public void processFinish(Object output) {
                                ArrayList<UserModel> tmpItems = (ArrayList<UserModel>) output;
                                // An empty page means no more data; fetching stays blocked
                                if (tmpItems.size() != 0) {
                                    mNoFriendsFoundTV.setVisibility(View.GONE);
                                    inviteFriendBtn.setVisibility(View.GONE);

                                    users.addAll(tmpItems);
                                    mAdapter.notifyDataSetChanged();
                                    // Both the page counter and the guard are reset only here,
                                    // after a non-empty page.
                                    pageNo = pageNo + 1;
                                    isFetchingData = false;
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    View.OnClickListener inviteFriendListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the shared invite flow from ApplicationGlobals.
            ApplicationGlobals.Share(SuggestedFriendActivity.this);
        }
    };

}
