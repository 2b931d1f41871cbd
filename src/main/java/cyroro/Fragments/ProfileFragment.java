/*
 * Shows a user's profile screen. onCreateView reads the target user id and browse flag from the
 * arguments, binds the views through initaliseViews, then starts three UserOperations requests
 * whose callbacks fill in the header, the recently played game, a top-three game pie chart, the
 * top opponents list and the friend button. The friend button's click handler switches on the
 * friendship status held in the loaded UserProfile. After a successful FriendOperations call it
 * updates both the label and that status, so the next click takes the matching branch. While
 * started, the fragment is registered with EventBus so a ShowTutorialEvent can run a tap-target
 * tutorial that a preferences flag limits to one run.
 */
package cyroro.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import net.grobas.view.PolygonImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import cyroro.APIOperations.FriendOperations;
import cyroro.APIOperations.UserOperations;
import cyroro.Activity.BaseActivity;
import cyroro.Activity.FriendsActivity;
import cyroro.Activity.HomeActivity;
import cyroro.Activity.SettingsActivity;
import cyroro.Adapter.OpponentStatsAdapter;
import cyroro.Model.ProfileOpponentModel;
import cyroro.Model.UserModel;
import cyroro.Model.UserProfile;
import cyroro.events.ShowTutorialEvent;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.R;
import cyroro.utils.LocaleManager;
import cyroro.utils.NetworkUtils;

public class ProfileFragment extends Fragment {

    private final static String TAG = ProfileFragment.class.getSimpleName();
    /**
     * Id of the profile being shown, taken from the "userId" argument and compared with the
     * signed-in user's id from ApplicationGlobals.getMe().
     */
    private String userId;
    private boolean isMyProfile;
    /**
     * From the "isBrowse" argument; only decides whether the back button is visible.
     */
    private boolean isBrowse;
    ArrayList<ProfileOpponentModel> profileOpponents;
    ImageView topGameIcon3;
    TextView topGameName3;
    ImageView topGameIcon2;
    TextView topGameName2;
    ImageView topGameIcon1;
    TextView topGameName1;
    TextView topGameCount3TextView;
    TextView topGameCount2TextView;
    TextView topGameCount1TextView;
    TextView recentlyPlayedGameTextView;
    ImageView recentlyPlayedGameImageView;
    LinearLayout recentlyPlayedGameInfoLayout;
    TextView userStatusTextView;
    TextView userNameTextView;
    TextView friendCountTextView;
    PolygonImageView userImageView;
    TextView accountSettingsTextView;
    TextView addasFrinedTextView;
    /**
     * Profile from the latest getUserProfileInfo response; the friend button handler reads and
     * updates its friendship status.
     */
    UserProfile myProfile;
    /**
     * Set in onCreateView; the locale check and showTutorial both use it for drawables and tap
     * targets.
     */
    private BaseActivity mParentActivity;
    LinearLayout statsEmptyLayout;
    PieChartView statsChartView;
    LinearLayout statsLayout;
    FrameLayout backButton;
    /**
     * Static, so it is shared by every instance, and each call to initaliseViews replaces it with
     * a manager bound to the current activity.
     */
    protected static LinearLayoutManager mLayoutManager;
    RecyclerView topOpponentRecylerView;
    View friendCountLayout;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.my_profile, container, false);



        // Without arguments, userId stays null and both flags stay false, so the views are set up
        // as someone else's profile.
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            isMyProfile= userId.equals(ApplicationGlobals.getMe().getId());
            isBrowse = getArguments().getBoolean("isBrowse");
        }

        // Views must be bound before the requests start, because every callback writes into these
        // fields.
        initaliseViews(view, isMyProfile, isBrowse);

        // An exception thrown while starting the three requests shows an error toast instead of
        // leaving onCreateView.
        try {
            // User  Information
            UserOperations.getUserProfileInfo(userId, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    // Rendering is skipped when the fragment is no longer attached by the time the
                    // response arrives.
                    if (getActivity() != null) {
                        myProfile = (UserProfile) output;
                        // renderUserProfile also sets the friend button label and the back button
                        // listener, so it runs before the stats are drawn.
                        renderUserProfile(myProfile);
                        renderRecentlyPlayedGame(myProfile);
                        renderGameStats(myProfile);

                    }

                }
            });

            //Top opponents
            UserOperations.getTopOpponents(userId, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    if (getActivity() != null) {
                        // The response is cast without a type check, and the list goes straight
                        // into a new adapter.
                        profileOpponents = (ArrayList<ProfileOpponentModel>) output;

                        renderTopOpponents(profileOpponents);

                    }

                }

            });

            //friends relation
            UserOperations.checkIfUserIsFriend(userId, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    // true hides the friend button; on the viewer's own profile nothing changes
                    // and the button stays as initaliseViews set it; otherwise the button is
                    // shown.
                    Boolean resault = (Boolean) output;
                    if(resault){
                        addasFrinedTextView.setVisibility(View.GONE);
                    }
                    else if (userId.equals(ApplicationGlobals.getMe().getId())){
                        // the user visiting him profile
                    }
                    else{
                        addasFrinedTextView.setVisibility(View.VISIBLE);
                    }
                }

            });

        }catch (Exception e){
            FancyToast.makeText(getContext() ,"Something goes wrong in the server",100, FancyToast.ERROR,false).show();
        }


        //check if locale is arabic to select background
        if (getActivity() != null) {
            // The locale check below needs this activity, so the assignment comes before it.
            mParentActivity = (BaseActivity) getActivity();
        }

        // Under an Arabic locale both buttons get the flipped background, which mirrors the shape
        // for right-to-left text.
        if (LocaleManager.isArabic(mParentActivity)) {
            accountSettingsTextView.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.account_settings_background_flipped));
            addasFrinedTextView.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.account_settings_background_flipped));
        } else {
            accountSettingsTextView.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.account_settings_background));
            addasFrinedTextView.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.account_settings_background));
        }



    //check if there is an internet connection
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {


                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();


                }
            }
        };

        // Only a false result posts a message; an available network produces no feedback.
        NetworkUtils.isNetworkAvailable(new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                final boolean isNetworkAvailable = (boolean) output;
                if (!isNetworkAvailable) {


                    // Sends an empty message; handleMessage ignores its contents and only shows
                    // the toast.
                    handler.obtainMessage().sendToTarget();
                }
            }
        });

        return view;

    }

    //find views and initialize them
    void initaliseViews(View view, boolean isMyProfile, boolean isBrowse){


        userImageView = view.findViewById(R.id.userNameImageView);
        userNameTextView=view.findViewById(R.id.userNameTextView);
        userStatusTextView = view.findViewById(R.id.userStatusTextView);
        friendCountTextView = view.findViewById(R.id.friendCountTextView);
        accountSettingsTextView  = view.findViewById(R.id.accountSettingsTextView);

        addasFrinedTextView = view.findViewById(R.id.addasFriendTextView);

        recentlyPlayedGameImageView = view.findViewById(R.id.recentlyPlayedGameImageView);
        recentlyPlayedGameTextView = view.findViewById(R.id.recentlyPlayedGameTextView);
        recentlyPlayedGameInfoLayout = view.findViewById(R.id.recentlyPlayedGameInfoLayout);

        statsChartView = view.findViewById(R.id.pie_chart);
        topGameCount1TextView = view.findViewById(R.id.topGameCount1);
        topGameCount2TextView = view.findViewById(R.id.topGameCount2);
        topGameCount3TextView = view.findViewById(R.id.topGameCount3);
        topGameName1 = view.findViewById(R.id.topGameName1);
        topGameName2 = view.findViewById(R.id.topGameName2);
        topGameName3 = view.findViewById(R.id.topGameName3);
        topGameIcon1 = view.findViewById(R.id.topGameIcon1);
        topGameIcon2 = view.findViewById(R.id.topGameIcon2);
        topGameIcon3 = view.findViewById(R.id.topGameIcon3);
        statsLayout = view.findViewById(R.id.statsLL);
        statsEmptyLayout = view.findViewById(R.id.statsEmptyLL);
        friendCountLayout = view.findViewById(R.id.friendCountLayout);

        topOpponentRecylerView = view.findViewById(R.id.OpponentRecyclerView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        topOpponentRecylerView.setLayoutManager(mLayoutManager);
        topOpponentRecylerView.setItemAnimator(new DefaultItemAnimator());

backButton = view.findViewById(R.id.backButtonFL);
        // Own profile: settings shown and friend button hidden; any other profile: the reverse.
        // The friendship check and renderUserProfile can still change the friend button later.
        if(!isMyProfile ) {
            accountSettingsTextView.setVisibility(View.GONE);
            addasFrinedTextView.setVisibility(View.VISIBLE);
        }else{
            accountSettingsTextView.setVisibility(View.VISIBLE);
            addasFrinedTextView.setVisibility(View.GONE);

        }

        // The listener is attached even when the settings button is hidden; a hidden view receives
        // no clicks.
        accountSettingsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SettingsActivity.getStartIntent(getActivity()));
            }
        });

        // The back button is shown only when browsing; its click listener is attached later in
        // renderUserProfile.
        if(isBrowse){
            backButton.setVisibility(View.VISIBLE);

        }
        else{
            backButton.setVisibility(View.GONE);

        }

    }

    //render user recnetly played game
    void renderRecentlyPlayedGame(UserProfile profile) {

        // A null recently played game hides the whole section instead of showing empty fields.
        if(profile.getmRecentlyPlayedGameInfo() != null) {

            recentlyPlayedGameInfoLayout.setVisibility(View.VISIBLE);
            // Picasso shows the my_game drawable while the icon loads.
            Picasso.with(getContext()).load(profile.getmRecentlyPlayedGameInfo().getIconURL()).placeholder(R.drawable.my_game).into(recentlyPlayedGameImageView);
            recentlyPlayedGameTextView.setText(profile.getmRecentlyPlayedGameInfo().getName());
        }
        else {
            recentlyPlayedGameInfoLayout.setVisibility(View.GONE);
        }

    }




    //render game stats
    void renderGameStats(UserProfile profile) {
        // Counts stay 0 for slots with no entry, and generateData leaves zero counts out of the
        // chart.
        int count1=0 ;
        int count2=0;
        int count3=0;

int length = profile.getGameStats().size();

        // With no stats at all, the empty-state layout replaces the stats layout and no chart data
        // is set.
        if(length == 0 ){
            statsLayout.setVisibility(View.GONE);
            statsEmptyLayout.setVisibility(View.VISIBLE);

        }
        else{
            statsEmptyLayout.setVisibility(View.GONE);
            statsLayout.setVisibility(View.VISIBLE);
            // The first three entries of getGameStats fill slots 1 to 3 in list order.
            count1 = profile.getGameStats().get(0).getGameCount();
            topGameCount1TextView.setText(Integer.toString(count1));
            topGameName1.setText(profile.getGameStats().get(0).getGameinfo().getName());
            Picasso.with(getContext()).load(profile.getGameStats().get(0).getGameinfo().getIconURL())
                    .placeholder(R.drawable.my_game).into(topGameIcon1);

            // Each extra slot is shown only if the list is long enough. For example, with two
            // entries slot 3 is hidden, count3 stays 0 and the chart is built from (count1,
            // count2, 0).
            if(profile.getGameStats().size() > 1){
        topGameCount2TextView.setVisibility(View.VISIBLE);
        topGameName2.setVisibility(View.VISIBLE);
        topGameIcon2.setVisibility(View.VISIBLE);
                count2 = profile.getGameStats().get(1).getGameCount();
                topGameCount2TextView.setText(Integer.toString(count2));
                topGameName2.setText(profile.getGameStats().get(1).getGameinfo().getName());
                Picasso.with(getContext()).load(profile.getGameStats().get(1).getGameinfo().getIconURL())
                        .placeholder(R.drawable.my_game).into(topGameIcon2);

        }else{
        topGameCount2TextView.setVisibility(View.GONE);
        topGameName2.setVisibility(View.GONE);
        topGameIcon2.setVisibility(View.GONE);
                count2=0;

                }

            if(profile.getGameStats().size() > 2){
        topGameCount3TextView.setVisibility(View.VISIBLE);
        topGameName3.setVisibility(View.VISIBLE);
        topGameIcon3.setVisibility(View.VISIBLE);
                count3 = profile.getGameStats().get(2).getGameCount();
                topGameCount3TextView.setText(Integer.toString(count3));
                topGameName3.setText(profile.getGameStats().get(2).getGameinfo().getName());
                Picasso.with(getContext()).load(profile.getGameStats().get(2).getGameinfo().getIconURL())
                        .placeholder(R.drawable.my_game).into(topGameIcon3);
    }else{
        topGameCount3TextView.setVisibility(View.GONE);
        topGameName3.setVisibility(View.GONE);
        topGameIcon3.setVisibility(View.GONE);
                count3=0;
  }

            // The chart is rebuilt on every profile response, replacing the previous data.
            PieChartData pie = generateData(count1,count2,count3);
            statsChartView.setPieChartData(pie);
        }

    }


    //render top opponents
    void renderTopOpponents (ArrayList<ProfileOpponentModel>  opponents){

        // A new adapter is created for each response, replacing whatever the list showed before.
        OpponentStatsAdapter mAdapter = new OpponentStatsAdapter(opponents, getActivity());
        topOpponentRecylerView.setAdapter(mAdapter);



    }


    // render user information
    void renderUserProfile(final UserProfile userProfile) {
        // While the photo loads, or if it is missing, Facebook's blank portrait drawable is shown.
        Picasso.with(getContext()).load(userProfile.getUserImageURL()).placeholder(com.facebook.R.drawable.com_facebook_profile_picture_blank_portrait).into(userImageView);
        userNameTextView.setText(userProfile.getUserFullName());
        userStatusTextView.setText(userProfile.getUserStatus());


        // Singular strings are the default and switch to plural only when the count is above 1, so
        // counts of 0 and 1 both read as singular.
        String friend = getString(R.string.friend);
        String newRequeste = getString(R.string.new_request) ;
        String outFriendtext;

        if(userProfile.getFriendsCount() > 1){
            friend = getString(R.string.friends);
                  }

         if(userProfile.getOutstandingFriendRequestCount() > 1){
             newRequeste = getString(R.string.new_requests);
        }

         // For example, 5 friends and 2 requests give "<u>5 friends (2 new requests)</u>" using
         // the string resources; with 0 requests only the friend count appears.
         if(userProfile.getOutstandingFriendRequestCount() != 0){

            outFriendtext = "<u>" + userProfile.getFriendsCount() + " " +friend + " ("
                     + userProfile.getOutstandingFriendRequestCount() + " " + newRequeste + ")</u>" ;
         }
         else{
             outFriendtext = "<u>" + userProfile.getFriendsCount() + " " +friend + " </u>" ;
         }
        // Html.fromHtml turns the u tags into underlined text.
        friendCountTextView.setText(Html.fromHtml(outFriendtext));

        // The friend count opens the friends list only on the viewer's own profile; elsewhere it
        // has no listener.
        if(userProfile.getUserId().equals(ApplicationGlobals.getMe().getId())){
           // only the own profile opens the friends list
            friendCountLayout.setOnClickListener(onFriendCountClickListner);
        }


        // Each known status maps to the action the button will take. An empty string is treated
        // like "suggested". Any other value hides the button.
        switch (userProfile.getFriendShipStatus()) {

            case "requested":
                addasFrinedTextView.setText(R.string.profile_cancel_friend_request);
                break;

            case "suggested":
            case "":
                addasFrinedTextView.setText(R.string.profile_add_as_friend);
                break;

            case "accepted":
                addasFrinedTextView.setText(R.string.unfriend);
                break;

            case "pending":

                addasFrinedTextView.setText(R.string.accept_friend_request);
                break;
            default:
                addasFrinedTextView.setVisibility(View.GONE);


        }

        // The status is read again at click time, so each click follows the change made by the
        // last successful call.
        addasFrinedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Identifies the profile's user to FriendOperations.
                UserModel user = new UserModel(userProfile.getUserId(), userProfile.getUserFullName(), userProfile.getUserImageURL());

                switch (userProfile.getFriendShipStatus()) {

                    case "requested":

                        // After a successful cancel, the status is reset to "" so the next click
                        // sends a new request.
                        FriendOperations.CancelFriendRequest(user, new AsyncResponse() {
                            @Override
                            public void processFinish(Object output) {
                                boolean accepted = (boolean) output;

                                if (accepted) {
                                    addasFrinedTextView.setText(R.string.profile_add_as_friend);
                                    userProfile.setFriendShipStatus("");
                                }
                                else {
                                    // On failure the label and status stay as they were and only
                                    // an error is logged; the other three branches behave the same
                                    // way.
                                    Log.e("Add Friend", "Reject Friend is not rejected, Internal Server Error!");
                                }
                            }
                        });


                        break;

                    case "suggested":
                    case "":
                        // After a successful request, the status becomes "requested" so the next
                        // click cancels it.
                        FriendOperations.AddFriend(user, new AsyncResponse() {
                            @Override
                            public void processFinish(Object output) {
                                boolean accepted = (boolean) output;

                                if (accepted) {
                                    addasFrinedTextView.setText(R.string.profile_cancel_friend_request);
                                    userProfile.setFriendShipStatus("requested");
                                }
                                else {
                                    Log.e("Add Friend", "Reject Friend is not rejected, Internal Server Error!");
                                }
                            }
                        });
                        break;

                    case "accepted":
                        // After a successful unfriend, the status returns to "" so the button
                        // offers to add the user again.
                        FriendOperations.UnFriend(user, new AsyncResponse() {
                            @Override
                            public void processFinish(Object output) {
                                boolean accepted = (boolean) output;

                                if (accepted) {
                                    addasFrinedTextView.setText(R.string.profile_add_as_friend);
                                    userProfile.setFriendShipStatus("");
                                }
                                else {
                                    Log.e("Add Friend", "Reject Friend is not rejected, Internal Server Error!");
                                }
                            }
                        });
                        break;

                    case "pending":

                        // Accepts the incoming request; on success the status becomes "accepted"
                        // and the button offers to unfriend.
                        FriendOperations.AcceptOrRejectFriend(user, "accept", new AsyncResponse() {
                            @Override
                            public void processFinish(Object output) {
                                boolean accepted = (boolean) output;

                                if (accepted) {
                                    addasFrinedTextView.setText(R.string.unfriend);
                                    userProfile.setFriendShipStatus("accepted");
                                }
                                else {
                                    Log.e("Add Friend", "Reject Friend is not rejected, Internal Server Error!");
                                }
                            }
                        });
                        break;

                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the press to the hosting activity's back handling.
                getActivity().onBackPressed();

            }
        });



    }

    // create pie chart data
    private PieChartData generateData(int c1, int c2, int c3) {
        // The total is a float, so the divisions below are done in floating point rather than
        // integer division.
        float TotalCount = c1 + c2 + c3;

        List<SliceValue> values = new ArrayList<SliceValue>();

        // Slices 2 and 3 are rounded, and slice 1 gets the remainder so the three labels add up to
        // 100. For example, 1/1/1 gives 33, 33 and 34 while each slice value stays 33.33.
        double persetage3 = Math.round(c3/TotalCount * 100);
        double persentage2 = Math.round(c2/TotalCount * 100);

        SliceValue sliceValue1 = new SliceValue(( c1 *100) /TotalCount, Color.parseColor("#00a651"));
        SliceValue sliceValue2 = new SliceValue(( c2 *100) /TotalCount, Color.parseColor("#ea4f55"));
        SliceValue sliceValue3 = new SliceValue(( c3 * 100) /TotalCount, Color.parseColor("#777676"));

        sliceValue1.setLabel(String.format("%1$.0f",  100-persetage3-persentage2) + "%");
        sliceValue3.setLabel(String.format("%1$.0f",  persetage3) + "%");
        sliceValue2.setLabel(String.format("%1$.0f",  persentage2) + "%");

        // Only non-zero counts get a slice; they are added in the order 1, 3, 2.
        if(c1 != 0) {
            values.add(sliceValue1);
        }
        if(c3 != 0) {
            values.add(sliceValue3);
        }
        if(c2 != 0) {
            values.add(sliceValue2);
        }
        //if c1 == c2== c3== 0 (empty) render gray diagram
        if(values.size() == 0){
            values.add(new SliceValue(100, Color.GRAY));
        }


        // Both label modes are switched off, so the percentage labels set above are not displayed
        // with these settings; the centre circle carries the title.
        Boolean hasLabels = false;
        Boolean hasLabelsOnlyForSelected = false;
        Boolean hasLabelsOutside = false;
        Boolean hasCenterCircle = true;
        PieChartData data = new PieChartData(values);

        data.setHasLabels(hasLabels);
        data.setHasLabelsOnlyForSelected(hasLabelsOnlyForSelected);
        data.setHasLabelsOutside(hasLabelsOutside);
        data.setHasCenterCircle(hasCenterCircle);
// The centre title is a fixed literal, drawn black at size 8.
data.setCenterText1("Top Games");
        data.setCenterText1Color(Color.BLACK);
data.setCenterText1FontSize(8);
return data;
    }

    //friend count buttin clicled
    View.OnClickListener onFriendCountClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), FriendsActivity.class);
            getActivity().startActivity(intent);
        }
    };



    /**
     * Returns early once PROFILE_SHOW_TUTORIAL is true. TutorialSequenceListener sets it when the
     * sequence finishes or is cancelled, so the tutorial runs once per stored preferences. Needs
     * mParentActivity to be set.
     */
    private void showTutorial() {
        SharedPreferences prefs = getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        if (prefs.getBoolean("PROFILE_SHOW_TUTORIAL", false)) return;
        new TapTargetSequence(getActivity()).targets(
                mParentActivity.buildTapTargetView(accountSettingsTextView, R.string.tutorial_profile_settings),
                mParentActivity.buildTapTargetView(friendCountLayout, R.string.tutorial_profile_friends))
                .listener(new TutorialSequenceListener(this, prefs)).start();
    }

    @Subscribe
    public void handleTutorialEvent(ShowTutorialEvent event) {
        // Runs only for action 2 and only when the host is HomeActivity.
        if (event.getAction() == 2) {
            if (getActivity() instanceof HomeActivity) {
                showTutorial();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so tutorial events reach the fragment
        // only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
