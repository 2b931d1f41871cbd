/*
 * Shows a paged list of viewers in a RecyclerView. onCreate asks for page 1 using the "sessionId"
 * intent extra and, when the reply arrives, installs a ViewerAdapter over the returned list. A
 * scroll listener then asks for the next page whenever a downward scroll brings the last visible
 * row near the end of the list. Each non-empty page is appended, and the adapter is rebuilt over
 * the whole list.
 */
package cyroro.Activity;

import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import cyroro.APIOperations.GameOperations;
import cyroro.Adapter.ViewerAdapter;
import cyroro.Model.UserModel;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.R;

public class ViewerActivity extends BaseActivity {

    RecyclerView recyclerView;
    ViewerAdapter mAdapter;
    protected static LinearLayoutManager mLayoutManager;
    /**
     * True from the start of a next-page request until its reply, so scrolling starts at most one
     * such request at a time.
     */
    boolean isFetchingData = false;
    String sessionId;
    /**
     * Number of the next page to ask for. It grows by one after the first reply and after each
     * later non-empty page, so an empty page is asked for again on the next near-end scroll.
     */
    int pageNo = 1;
    ArrayList<UserModel> users = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer);

        recyclerView = findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        String sessionId = getIntent().getStringExtra("sessionId");

        GameOperations.getViewers(pageNo, sessionId, new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                // The first page replaces the initial empty list; later pages are appended to this
                // same list object.
                users = (ArrayList) output;
                mAdapter = new ViewerAdapter(users);
                recyclerView.setAdapter(mAdapter);
                pageNo++;
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                if (dy > 0) {
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    Log.d("lastVisibleItem", Integer.toString(lastVisibleItem));
                    // Near the end means the last visible row is within the final four positions.
                    // With 20 users the threshold is 16, so positions 16 to 19 start a fetch.
                    boolean isNearEnd = lastVisibleItem >= users.size() - 4;

                    if (isNearEnd && !isFetchingData) {
                        isFetchingData = true;

                        GameOperations.getViewers(pageNo, sessionId, new AsyncResponse() {
                            @Override
                            public void processFinish(Object output) {
                                ArrayList<UserModel> result = (ArrayList) output;

                                if (result.size() > 0) {

                                    pageNo++;
                                    users.addAll(result);
                                    mAdapter = new ViewerAdapter(users);
                                    recyclerView.setAdapter(mAdapter);
                                }
                                isFetchingData = false;
                            }
                        });
                    }
                }
            }
        });
    }
}
