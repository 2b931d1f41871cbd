/*
 * Lists games from all categories in a RecyclerView, with a text search filter, a clear button, an
 * invite button and an offline toast. onCreateView wires the views and then asks GameOperations
 * for the categories. The callback flattens every category's games into the games field and
 * installs a new adapter. Typing filters a copy of games, and the clear button restores the full
 * list. A separate network check posts to a main-looper Handler, so the toast is shown on the UI
 * thread.
 */
package cyroro.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;

import cyroro.APIOperations.GameOperations;
import cyroro.Activity.HomeActivity;
import cyroro.Adapter.GamesListAdapter;
import cyroro.Model.GameCategoryModel;
import cyroro.Model.GameModel;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.R;
import cyroro.utils.NetworkUtils;

/**
 *
 * Games list fragment.
 *
 */
public class GamesListFragment extends Fragment {

    private static final String TAG = "GamesListFragment";
    RecyclerView recyclerView;
    /**
     * Replaced, not mutated, when the server list arrives. The search and clear handlers read
     * whichever reference is current when they run.
     */
    ArrayList<GameModel> games = new ArrayList<>();
    private Button inviteButton;
    private MKLoader mkLoader;
    GamesListAdapter mAdapter;
    /**
     * Set only when an activity is attached. The cast requires a HomeActivity host. It is passed
     * to every adapter and to Share.
     */
    private HomeActivity mParentActivity;

    View.OnClickListener InviteOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ApplicationGlobals.Share(mParentActivity);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.game_list_frgment, container, false);

        if (getActivity() != null) {
            mParentActivity = ((HomeActivity) getActivity());
        }

        recyclerView = view.findViewById(R.id.cat_games_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mkLoader = view.findViewById(R.id.mkLoader);
        inviteButton = view.findViewById(R.id.invite_friends_button);
        EditText searchEditView = view.findViewById(R.id.search_ed);
        Button clearBtn = view.findViewById(R.id.clearBtn);

        inviteButton.setOnClickListener(InviteOnclick);

        searchEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

                // The clone is shallow, so removing from it leaves games untouched. The loop walks
                // backward, so a removal never shifts an index not yet visited. The match is a
                // case-insensitive substring: "ches" keeps "Chess" and "Speed Chess". Empty text
                // keeps every game, because contains("") is true.
                ArrayList<GameModel> filterdNames = (ArrayList<GameModel>) games.clone();
                for (int i = filterdNames.size() - 1; i >= 0; i--) {
                    if (!filterdNames.get(i).getName().toLowerCase().contains(s.toString().toLowerCase())) {
                        filterdNames.remove(i);
                    }
                }
                mAdapter = new GamesListAdapter(filterdNames, mParentActivity);

                mAdapter.notifyDataSetChanged();
                recyclerView.setAdapter(mAdapter);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") also fires the watcher above, which with empty text keeps every
                // game. The line after that then installs an adapter over games itself.
                searchEditView.setText("");
                mAdapter = new GamesListAdapter(games, mParentActivity);
                mAdapter.notifyDataSetChanged();
                recyclerView.setAdapter(mAdapter);
            }
        });

        // Load the games from the server to fill the list
        if (games.isEmpty()) {
            mkLoader.setVisibility(View.VISIBLE);
        }
        GameOperations.getGameList(getContext(), new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                mkLoader.setVisibility(View.GONE);
                // The output is cast to a list of categories. games is rebuilt with each
                // category's games in category order.
                ArrayList<GameCategoryModel> gameCategoryList = (ArrayList<GameCategoryModel>) output;
                 games = new ArrayList<>();
                for (int i = 0 ; i < gameCategoryList.size() ; i++){
                    games.addAll(gameCategoryList.get(i).getGames());
                }
                mAdapter = new GamesListAdapter(games,mParentActivity);
                recyclerView.setAdapter(mAdapter);

            }
        });

        // Handler to handle not connected to internet
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                //display the message, unless the fragment has left its activity meanwhile
                if (getActivity() != null)
                    Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            }
        };

        // Check for internet connection
        NetworkUtils.isNetworkAvailable(new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                // The output must be a Boolean. false sends one empty message to the handler,
                // which shows the offline toast.
                Boolean connected = (Boolean) output;
                if (!connected) {
                    handler.obtainMessage().sendToTarget();
                }
            }
        });

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

        Log.d(TAG, "onStart: ");
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
