/*
 * Shows a notification list that grows both ways: newer items go on top and older ones are added
 * at the bottom. Items come from NotificationOperations through fetchNotification, which runs when
 * the view is created, when the page becomes visible, on pull-to-refresh and when scrolling near
 * the end. Items also arrive as pushes from HomeActivity through notificationCommHandler. All
 * these paths share the static mRecivedNotifications list, which the adapter wraps directly, so
 * each change is followed by an adapter insert notice. isFetchingData lets one fetch run at a
 * time, and pushed items also send broadcasts that raise or lower a counter.
 */
package cyroro.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.FacebookSdk;
import com.tuyenmonkey.mkloader.MKLoader;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.Date;

import cyroro.APIOperations.NotificationOperations;
import cyroro.Activity.HomeActivity;
import cyroro.Adapter.NotificationRecyclerViewAdapter;
import cyroro.Model.NotificationModel;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.LayoutManagerType;
import cyroro.cyroro.NotificationCommHandler;
import cyroro.cyroro.R;
import cyroro.cyroro.SimpleDividerItemDecoration;

public class RecentFragment extends Fragment {
    private final static String TAG = "RecentFragment";

    RecyclerView mRecyclerView;
    /**
     * Static, so one manager is shared by all instances. The scroll listener reads the last
     * visible row from it, and setRecyclerViewLayoutManager replaces it.
     */
    protected static LinearLayoutManager mLayoutManager;
    NotificationRecyclerViewAdapter mAdapter;
    protected LayoutManagerType mCurrentLayoutManagerType;
    /**
     * Static, so the list outlives the fragment's view and any single instance. Index 0 holds the
     * newest item, and its date bounds later top fetches. The adapter is built over this same
     * list, so it must be changed in place and never reassigned.
     */
    public static ArrayList<NotificationModel> mRecivedNotifications = new ArrayList<>();
    Socket mSocket;
    private ViewGroup layout;
    RelativeLayout rl;
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    SwipeRefreshLayout mPullToReferesh;
    TextView emptyListTV;
    /**
     * True from the start of a fetchNotification request until its response is handled. While it
     * is true, fetchNotification ignores new calls, and their delegates never run.
     */
    boolean isFetchingData = false;
    /**
     * Mirrors the last setUserVisibleHint value and decides whether pushed items lower or raise
     * the counter.
     */
    boolean isVisible = false;
    MKLoader mkLoader;
    /**
     * Created in onCreateView on the main looper. Until then, pushed notifications are ignored.
     */
    Handler handler;

    public RecentFragment() {
    }

    /**
     * Registered with HomeActivity in onCreateView. Each incoming model is inserted at index 0, so
     * a batch [a, b, c] ends up on top as c, b, a. The list change, the adapter notification and
     * the scroll are posted to the main looper together, so a layout pass never sees them apart.
     */
    NotificationCommHandler notificationCommHandler = new NotificationCommHandler() {
        @Override
        public boolean onNewNotificationRecieved(ArrayList<NotificationModel> notificationModels, Integer totalCount) {
            // Pushes that arrive before onCreateView has created the handler are dropped, but the
            // method still returns true.
            if (handler != null) {
                // Ends equal to notificationModels.size(). The copy in a final variable is what
                // the posted Runnable reads.
                int toBeNotified = 0;
                for (int index = 0; index < notificationModels.size(); index++) {
                    toBeNotified++;
                }
                int finaltoBeNotified = toBeNotified;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int index = 0; index < notificationModels.size(); index++) {
                            mRecivedNotifications.add(0, notificationModels.get(index));
                        }
                        if (finaltoBeNotified > 0) {
                            mAdapter.notifyItemRangeInserted(0, finaltoBeNotified);
                            mRecyclerView.smoothScrollToPosition(0);
                        }
                    }
                });
                // This runs on the calling thread right away, not after the posted insert. When
                // the page is visible the items count as seen, so a decrease is broadcast;
                // otherwise an increase is broadcast.
                if (toBeNotified > 0) {
                    if (isVisible) {
                        decreaseNotificationCount();
                    } else
                        increaseNotificationCount();
                }

                if (toBeNotified > 0) {
                    if (emptyListTV != null) {
                        // Posted to the view so the visibility change runs on the UI thread.
                        emptyListTV.post(new Runnable() {
                            @Override
                            public void run() {
                                emptyListTV.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }

            return true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notification_list, container, false);

        // Registered before the handler exists, so pushes are ignored until the handler is set
        // further down.
        HomeActivity.setNotificationCommHandler(notificationCommHandler);
        // Starts as not visible, so pushes raise the counter until the pager marks this page
        // visible.
        setUserVisibleHint(false);
        mRecyclerView = rootView.findViewById(R.id.notificationsRecylerView);
        mPullToReferesh = rootView.findViewById(R.id.pullToRefresh);
        mkLoader = rootView.findViewById(R.id.mkLoader);
        // Replaced at once by setRecyclerViewLayoutManager below. The view has no manager yet, so
        // that call restores scroll position 0.
        mLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

        // Initializing the NotificationAdapter
        mAdapter = new NotificationRecyclerViewAdapter(mRecivedNotifications, getActivity());
        mRecyclerView.setAdapter(mAdapter);
        emptyListTV = rootView.findViewById(R.id.emptyListTV);

        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });

        handler = new Handler(Looper.getMainLooper());
        mPullToReferesh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Asks only for items newer than the current top. With an empty list, or while
                    // another fetch is running, it just stops the spinner.
                    if (mRecivedNotifications.size() > 0 && !isFetchingData) {
                        // get top
                        fetchNotification(mRecivedNotifications.get(0).getDate(), null, false, new AsyncResponse() {
                            @Override
                            public void processFinish(Object output) {
                                // fetchNotification passes the number of newly added items as an
                                // Integer.
                                if ((int) output > 0) {
                                    mRecyclerView.smoothScrollToPosition(0);
                                }
                                mPullToReferesh.setRefreshing(false);
                            }
                        });
                    } else mPullToReferesh.setRefreshing(false);
                } catch (Exception ex) {
                    mPullToReferesh.setRefreshing(false);
                }
            }
        });


        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Refreshes only when the list already has items; the first load is left to onViewCreated.
        // The call is silently dropped if another fetch is running.
        if (isVisibleToUser) {
            if (mRecivedNotifications != null && mRecivedNotifications.size() > 0) {
                fetchNotification(mRecivedNotifications.get(0).getDate(), null, false, new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {
                        if ((int) output > 0) {
                            mRecyclerView.smoothScrollToPosition(0);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mRecivedNotifications.isEmpty())
            showProgressbar();

        // With no date bounds this loads the first page, and the results are inserted at the top.
        // Items kept from an earlier view bound it, so only newer ones are added above them.
        fetchNotification(mRecivedNotifications.isEmpty() ? null : mRecivedNotifications.get(0).getDate(), null, false, null);

        // A positive dy means a downward scroll. With 20 items, the load starts once row 15 is
        // visible and asks for items older than the date at index 19. Calls repeated while that
        // load runs are dropped by isFetchingData.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) {
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    Log.d("lastVisibleItem", Integer.toString(lastVisibleItem));
                    if (lastVisibleItem >= mRecivedNotifications.size() - 5) {
                        Date lastDate = mRecivedNotifications.get(mRecivedNotifications.size() - 1).getDate();
                        fetchNotification(null, lastDate, true, null);
                    }
                }
            }
        });

    }

    /**
     * Requests notifications within the optional date bounds and merges them in. They are added at
     * the end when isScrollDown is set, and otherwise inserted at index 0 in the order returned.
     * The response is a Pair of list and total count, and only the list is used. Example: with 10
     * items and 3 returned, a scroll-down load fills positions 10 to 12; otherwise the new items
     * take 0 to 2 and the old ones shift to 3 to 12.
     */
    void fetchNotification(Date startDate, Date endDate, boolean isScrollDown, AsyncResponse delegate) {

        if (isFetchingData == false) {
            isFetchingData = true;
            NotificationOperations.getNotifiactions(startDate, endDate, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    Pair<ArrayList<NotificationModel>, Integer> data = (Pair<ArrayList<NotificationModel>, Integer>) output;
                    if (data.first.size() > 0) {
                        int index = mRecivedNotifications.size();
                        if (isScrollDown) {
                            mRecivedNotifications.addAll(index, data.first);
                            mAdapter.notifyItemRangeInserted(index, data.first.size());
                        } else {
                            mRecivedNotifications.addAll(0, data.first);
                            mAdapter.notifyItemRangeInserted(0, data.first.size());
                        }
                    }
                    if (mRecivedNotifications.size() > 0)
                        emptyListTV.setVisibility(View.GONE);
                    else emptyListTV.setVisibility(View.VISIBLE);

                    hideProgressbar();
                    // Cleared before the delegate runs, so a delegate can start another fetch.
                    isFetchingData = false;

                    if (delegate != null) {
                        // The delegate gets the returned count, which is 0 when nothing new came
                        // back.
                        delegate.processFinish(data.first.size());
                    }


                }
            });
        }

    }

    /**
     * Keeps the first fully visible row across the switch. GRID uses two columns, and any other
     * type falls back to a linear list.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (mRecyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                mLayoutManager = new GridLayoutManager(getActivity(), 2);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.scrollToPosition(scrollPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the current layout type as a Serializable under KEY_LAYOUT_MANAGER.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void showProgressbar() {
        mkLoader.setVisibility(View.VISIBLE);
    }


    private void hideProgressbar() {
        mkLoader.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Broadcasts only while attached to an activity; otherwise the counter change is lost.
     */
    private void decreaseNotificationCount() {
        final Intent intent = new Intent("DECREASE_RECENT_NOTIFICATION_COUNTER");

        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Like decreaseNotificationCount, nothing is sent once the fragment is detached.
     */
    private void increaseNotificationCount() {
        final Intent intent = new Intent("INCREASE_RECENT_NOTIFICATION_COUNTER");
        if (getActivity() != null)
            getActivity().sendBroadcast(intent);
    }


}
