package cyroro.Fragments;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Date;

import cyroro.APIOperations.InvitationOperations;
import cyroro.Adapter.FragmentViewPagerAdapter;
import cyroro.Adapter.InvitationsAdapter;
import cyroro.Model.InvitationModel;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.R;
import cyroro.cyroro.SimpleDividerItemDecoration;
import cyroro.cyroro.Utitlity;

/**
 * Home tab 3: the game invitations and the recent notifications, as two tabbed pages. SetActivePage
 * may come before the view exists; the page asked for is then shown once it does.
 */
public class NotificationFragment extends Fragment {
    private static final int INVITATION_PAGE = 0;
    private static final int RECENT_NOTIFICATION_PAGE = 1;

    RtlViewPager viewPager;
    FragmentViewPagerAdapter adapter;
    private int activePage = INVITATION_PAGE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(R.id.notificationViewPager);
        // Page indexes follow the order of addFragment: 0 invitations, 1 recent notifications.
        adapter = new FragmentViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new InvitationsPage(), getString(R.string.notification_page_invitations));
        adapter.addFragment(new RecentFragment(), getString(R.string.notification_page_recent));
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = view.findViewById(R.id.notificationTabs);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(activePage);
    }

    /**
     * "FRAGMENT_INVITATION" shows the invitations, "FRAGMENT_RECENT_NOTIFICATION" the recent
     * notifications; other values are ignored.
     */
    public void SetActivePage(String page) {
        if ("FRAGMENT_INVITATION".equals(page)) {
            activePage = INVITATION_PAGE;
        } else if ("FRAGMENT_RECENT_NOTIFICATION".equals(page)) {
            activePage = RECENT_NOTIFICATION_PAGE;
        } else {
            return;
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(activePage);
        }
    }

    /**
     * The home pager tells only this fragment when tab 3 is shown or left. The page on screen is
     * told too, so the recent list knows whether its new items are seen and each page refreshes
     * when shown again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewPager != null && adapter != null) {
            Fragment page = adapter.getItem(viewPager.getCurrentItem());
            if (page.isAdded()) {
                page.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    /**
     * The invitations page. The newest invitations are fetched when the view is made, again each
     * time the page is shown or pulled down, and older ones while scrolling to the end. Accept
     * and reject are handled by InvitationsAdapter, which removes the row.
     */
    public static class InvitationsPage extends Fragment {
        RecyclerView recyclerView;
        LinearLayoutManager layoutManager;
        SwipeRefreshLayout pullToRefresh;
        TextView emptyListTV;
        InvitationsAdapter invitationsAdapter;
        final ArrayList<InvitationModel> invitations = new ArrayList<>();
        boolean isFetchingData = false;
        /**
         * Set when a fetch of older invitations brings nothing new, so scrolling stops asking
         * until the list is fetched again from the top.
         */
        boolean noOlderInvitations = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.notification_page_invitations, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            recyclerView = view.findViewById(R.id.invitationsRecyclerView);
            pullToRefresh = view.findViewById(R.id.invitationsPullToRefresh);
            emptyListTV = view.findViewById(R.id.invitationsEmptyTV);

            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
            invitationsAdapter = new InvitationsAdapter(invitations, getActivity());
            recyclerView.setAdapter(invitationsAdapter);

            // Accepting or rejecting removes rows, which can leave the list empty.
            invitationsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    checkEmptyView();
                }
            });

            pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchInvitations(null);
                }
            });

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Asks for older invitations once the last visible row is within three of the
                    // end.
                    if (dy > 0 && !noOlderInvitations && !invitations.isEmpty()
                            && layoutManager.findLastVisibleItemPosition() >= invitations.size() - 3) {
                        fetchInvitations(invitations.get(invitations.size() - 1).getInviteDate());
                    }
                }
            });

            pullToRefresh.setRefreshing(true);
            fetchInvitations(null);
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            if (isVisibleToUser && invitationsAdapter != null) {
                fetchInvitations(null);
            }
        }

        /**
         * A null date fetches the newest invitations and replaces the list; otherwise the
         * invitations received before that date are appended, skipping any already listed. Only
         * one fetch runs at a time; a call made meanwhile is dropped.
         */
        void fetchInvitations(final Date receivedBefore) {
            // A pull-down spinner started meanwhile stops when the running fetch ends.
            if (isFetchingData) {
                return;
            }
            isFetchingData = true;
            String maxReceivedInvitationDate = receivedBefore == null ? null : Utitlity.Date2ISOStirng(receivedBefore);
            InvitationOperations.getInvitations(null, maxReceivedInvitationDate, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    isFetchingData = false;
                    // The view may be gone by the time the reply arrives.
                    if (getView() == null) {
                        return;
                    }
                    pullToRefresh.setRefreshing(false);
                    // null when the request or its parsing failed; the list is then left as it is.
                    Pair<ArrayList<InvitationModel>, Integer> result = (Pair<ArrayList<InvitationModel>, Integer>) output;
                    if (result != null) {
                        if (receivedBefore == null) {
                            invitations.clear();
                            invitations.addAll(result.first);
                            noOlderInvitations = false;
                            invitationsAdapter.notifyDataSetChanged();
                        } else {
                            int start = invitations.size();
                            for (InvitationModel invitation : result.first) {
                                if (!isListed(invitation)) {
                                    invitations.add(invitation);
                                }
                            }
                            noOlderInvitations = invitations.size() == start;
                            invitationsAdapter.notifyItemRangeInserted(start, invitations.size() - start);
                        }
                    }
                    checkEmptyView();
                }
            });
        }

        private boolean isListed(InvitationModel invitation) {
            for (InvitationModel listed : invitations) {
                if (listed.getInvitationId().equals(invitation.getInvitationId())) {
                    return true;
                }
            }
            return false;
        }

        private void checkEmptyView() {
            emptyListTV.setVisibility(invitations.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
