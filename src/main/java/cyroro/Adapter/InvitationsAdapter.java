/*
 * Shows game invitations, each row with the sender's name and picture, the game's name and icon,
 * and a relative invite date. Accept and Reject each POST an "action" form field to the server's
 * invitations/<id> endpoint, and the reply's "ok" flag decides success. On success the
 * invitation's row is removed and a DECREASE_INVITATION_COUNTER broadcast is sent through the
 * RecyclerView's context. Accepting also reports the remaining count to the optional
 * NotificationCountHandler and posts a GO_TO_GAME NavigationEvent. Attaching to a RecyclerView
 * must come before any successful reply, since the broadcast uses the view saved on attach.
 */
package cyroro.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import cyroro.Model.InvitationModel;
import cyroro.Views.InvitationsHolder;
import cyroro.events.NavigationEvent;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.NotificationCountHandler;
import cyroro.cyroro.R;
import cyroro.cyroro.ServerRequest;
import cyroro.cyroro.ServerResponse;
import cyroro.cyroro.Utitlity;

public class InvitationsAdapter extends RecyclerView.Adapter<InvitationsHolder> {
    private List<InvitationModel> invitationList;
    private Activity mAtivity;
    /**
     * Set in onAttachedToRecyclerView; decreaseInvitationCounter and showProgressbar use its
     * context and root view.
     */
    private RecyclerView mRecycleView;
    /**
     * Optional listener; when it is null, a successful accept skips the count callback.
     */
    private NotificationCountHandler notificationCountHandler;
    private boolean downloadAllData = false;
    /**
     * Root view that holds the progress overlay. It is null until the first showProgressbar call,
     * which builds the overlay only once.
     */
    private ViewGroup layout;
    ProgressBar progressBar;
    RelativeLayout rl;

    public InvitationsAdapter(List<InvitationModel> invitations, Activity activity) {
        this.invitationList = invitations;
        // The list is held, not copied, so removals after accept or reject also change the
        // caller's list.
        this.mAtivity = activity;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecycleView = recyclerView;
    }

    @Override
    public InvitationsHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_invitation_content, parent, false);
        return new InvitationsHolder(itemView);
    }

    /**
     * Every bind sets new listeners on both buttons, so a recycled holder acts only for the row it
     * was last bound to.
     */
    @Override
    public void onBindViewHolder(final InvitationsHolder holder, final int position) {

        holder.senderName.setText(invitationList.get(position).getSenderName());
        holder.senderName.setUserId(invitationList.get(position).getSenderId());
        holder.gameName.setText(invitationList.get(position).getGameName());
        holder.gameName.setText(invitationList.get(position).getGameName());
        // The age text comes from the invite date and the date the list was fetched.
        holder.dateTv.setText(Utitlity.computeDatesDifference(invitationList.get(position).getInviteDate(),
                                                                invitationList.get(position).getInviteFetchDate(),
                                                                holder.itemView.getContext()));

        Picasso.with(holder.itemView.getContext())
                .load(invitationList.get(position).getGameUrl())
                .placeholder(R.drawable.ic_witbee_icon).into(holder.gameIcon);

        // The tags hold the position from the latest bind. The accept handler reads its tag at
        // click time, so a rebind after a removal moves it to the new position.
        holder.acceptInvitationTextView.setTag(position);
        holder.rejectInvitationTextView.setTag(position);

        holder.acceptInvitationTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

//                Dimming the view when touched for feedback
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Down dims the button to half opacity and schedules a reset to full opacity
                    // after 800 ms, which restores the view even if no up event arrives. Up
                    // restores it at once.
                    view.setAlpha((float) 0.5);
                    // A Handler created here posts to the looper of the UI thread that delivers
                    // the touch.
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            view.setAlpha((float) 1.0);
                        }
                    };

                    handler.postDelayed(r, 800);
                }else if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.setAlpha((float) 1.0);
                }
                // Returning false leaves the event to the view, so its click listener still fires.
                return false;

            }
        });

        holder.rejectInvitationTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

//                Dimming the view when touched for feedback
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setAlpha((float) 0.5);
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            view.setAlpha((float) 1.0);
                        }
                    };

                    handler.postDelayed(r, 800);
                }else if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.setAlpha((float) 1.0);
                }
                return false;

            }
        });

        // Both buttons are disabled before the request, so a second tap cannot start another
        // request for the same invitation. They are enabled again when the reply comes: after a
        // failure for another try, after a success for the next invitation this holder shows.
        holder.acceptInvitationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.rejectInvitationTextView.setEnabled(false);
                holder.acceptInvitationTextView.setEnabled(false);
                // Reads the position from the tag rather than from position; both come from the
                // latest bind of this holder.
                final InvitationModel invitation = invitationList.get((Integer) holder.acceptInvitationTextView.getTag());
                acceptInvitation(invitation, new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {
                        holder.rejectInvitationTextView.setEnabled(true);
                        holder.acceptInvitationTextView.setEnabled(true);
                        // acceptInvitation always passes a Boolean, which is true only when the
                        // server answered ok.
                        if ((Boolean) output) {

                            // After a successful accept, the invitation's row is removed where it
                            // is now (the holder may show another row by then, or a reload may
                            // have replaced the list) and the later rows are rebound so their tags
                            // move down. Removing index 2 of 5 rebinds the old rows 3 and 4 as 2
                            // and 3. The range count is read after removal.
                            int index = invitationList.indexOf(invitation);
                            if (index >= 0) {
                                invitationList.remove(index);
                                notifyItemRemoved(index);
                                notifyItemRangeChanged(index, getItemCount());
                            }
                            // The broadcast is sent even when the invitation was already gone from
                            // the list.
                            decreaseInvitationCounter();

                            if (notificationCountHandler != null) {
                                // Reports the size after removal, for example 4 after accepting
                                // one of 5.
                                notificationCountHandler.OnInvitationCountChanged(invitationList.size());
                            }
                            // A successful accept also asks, through the EventBus, to navigate to
                            // the game.
                            EventBus.getDefault().post(new NavigationEvent(NavigationEvent.GO_TO_GAME,true));

                        } else {
                            Toast.makeText(mAtivity, "Invitation is not accepted, Internal Server Error!", Toast.LENGTH_LONG).show();
                            Log.v("Invitation Content", "Invitation is not accepted, Internal Server Error!");
                        }
                    }
                });
            }
        });

        holder.rejectInvitationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.rejectInvitationTextView.setEnabled(false);
                holder.acceptInvitationTextView.setEnabled(false);
                // Uses the position captured at this bind. The listener is replaced at each bind,
                // so the position stays current.
                final InvitationModel invitation = invitationList.get(position);
                rejectInvitation(invitation, new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {
                        holder.rejectInvitationTextView.setEnabled(true);
                        holder.acceptInvitationTextView.setEnabled(true);

                        if ((Boolean) output) {

                            // Same removal as for accept. A reject only sends the counter
                            // broadcast; it does not notify the count handler or post navigation.
                            int index = invitationList.indexOf(invitation);
                            if (index >= 0) {
                                invitationList.remove(index);
                                notifyItemRemoved(index);
                                notifyItemRangeChanged(index, getItemCount());
                            }
                            decreaseInvitationCounter();

                        } else {
                            Toast.makeText(mAtivity, "Invitation is not rejected, Internal Server Error!", Toast.LENGTH_LONG).show();
                            Log.v("Invitation Content", "Invitation is not rejected, Internal Server Error!");
                        }
                    }
                });
            }
        });

        Picasso.with(holder.itemView.getContext())
                .load(invitationList.get(position).getSenderUrl())
                .placeholder(com.facebook.R.drawable.com_facebook_profile_picture_blank_portrait)
                .into(holder.senderImage);
        // The sender's id and name go to the picture view as well as to the name view.
        holder.senderImage.setUserId(invitationList.get(position).getSenderId());
        holder.senderImage.setUserName(invitationList.get(position).getSenderName());
    }

    @Override
    public int getItemCount() {
        return invitationList.size();
    }

//Server connection functions

    //POST to server
    private void acceptInvitation(final InvitationModel model, final AsyncResponse delgate) {
        // Sends one form pair, action=accept, as a POST to ServerRoot + "invitations/" + the
        // invitation id.
        ArrayList<NameValuePair> values = new ArrayList<>();
        NameValuePair action = new BasicNameValuePair("action", "accept");
        values.add(action);

        ServerRequest sRequest = new ServerRequest();

        sRequest.getAsyncJSON(ApplicationGlobals.ServerRoot + "invitations/" + model.getInvitationId(), values, "POST", new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                ServerResponse jsonResponse = (ServerResponse) output;
                // A reply without JSON counts as failure.
                if (jsonResponse.getJsonResponse() != null) {
                    try {
                        // getBoolean throws JSONException when "ok" is missing or not a boolean.
                        // That exception is logged and the call also ends in false, so the
                        // delegate gets one answer per reply.
                        if (jsonResponse.getJsonResponse().getBoolean("ok")) {
                            delgate.processFinish(true);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Any other outcome, including "ok" being false, reports false.
                delgate.processFinish(false);
            }
        });
    }

    //POST to server
    private void rejectInvitation(final InvitationModel model, final AsyncResponse delgate) {
        ArrayList<NameValuePair> values = new ArrayList<>();
        // Same request and reply handling as acceptInvitation, with action=reject.
        NameValuePair action = new BasicNameValuePair("action", "reject");
        values.add(action);

        ServerRequest sRequest = new ServerRequest();

        sRequest.getAsyncJSON(ApplicationGlobals.ServerRoot + "invitations/" + model.getInvitationId(), values, "POST", new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                ServerResponse jsonResponse = (ServerResponse) output;
                if (jsonResponse.getJsonResponse() != null) {
                    try {
                        if (jsonResponse.getJsonResponse().getBoolean("ok")) {
                            delgate.processFinish(true);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                delgate.processFinish(false);
            }
        });
    }

    private void setFadeInAnimation(View view) {
        // Fades from transparent to opaque over 1100 ms; fillAfter keeps the final alpha once the
        // animation ends.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1100);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    private void setFadeOutAnimation(View view) {
        // Fades to transparent over 500 ms. With fillAfter the view stays transparent while
        // keeping its visibility and layout space.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    private void decreaseInvitationCounter() {
        // An implicit broadcast carrying only an action; it reaches receivers registered for
        // DECREASE_INVITATION_COUNTER.
        Intent invitationCounterChanged = new Intent("DECREASE_INVITATION_COUNTER");
        mRecycleView.getContext().sendBroadcast(invitationCounterChanged);
    }

    private void showProgressbar() {
        try
        {
            // The overlay is built on the first call only; later calls just show the existing
            // progress bar.
            if (layout == null)
            {
                // The overlay is hosted by the root of the window's view tree, reached from the
                // content view, so it sits above the activity's content.
                layout = (ViewGroup)(mRecycleView.getRootView().findViewById(android.R.id.content)).getRootView();
                progressBar = new ProgressBar(mRecycleView.getContext(), null, android.R.attr.progressBarStyleLarge);
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);

                // A full-size RelativeLayout with centre gravity keeps the large spinner in the
                // middle.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                rl = new RelativeLayout(mRecycleView.getContext());
                rl.setGravity(Gravity.CENTER);
                rl.addView(progressBar);

                layout.addView(rl,params);
            }

            progressBar.setVisibility(View.VISIBLE);


        } catch( Exception e ) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void hideProgressbar()
    {
        try {

            // The null check lets this run before any showProgressbar call; other exceptions are
            // ignored.
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        } catch( Exception e ) {}
    }

    public NotificationCountHandler getNotificationCountHandler() { return  notificationCountHandler; }
    /**
     * Set this before any accept succeeds to receive the remaining invitation count.
     */
    public void setNotificationCountHandler( NotificationCountHandler handler) { notificationCountHandler = handler; }

}
