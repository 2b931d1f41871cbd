/*
 * Holds the users that can be invited to a game, shown in an animated expandable list. String
 * headers are the groups, and the user models listed under each header in a map are the children.
 * Every group and child lookup goes through the header list: the header at a position is the key
 * into the map, so each header needs a list in the map. Child rows are bound by
 * FriendInviteToPlayViewHolder with the activity and the game model. Binding a bot row can show a
 * tap-target prompt over its invite button. Tapping that prompt sends the invitation and posts a
 * navigation event, and a shared-preferences flag keeps the prompt from returning.
 */
package cyroro.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTargetView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import cyroro.APIOperations.InvitationOperations;
import cyroro.Activity.BaseActivity;
import cyroro.Model.GameModel;
import cyroro.Model.UserModel;
import cyroro.Views.AnimatedExpandableListView;
import cyroro.Views.FriendInviteToPlayViewHolder;
import cyroro.events.NavigationEvent;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.InvitationResult;
import cyroro.cyroro.R;

public class InviteToPlayAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private BaseActivity mContext;
    List<String> mListDataHeaders;
    /**
     * Keyed by the strings in mListDataHeaders; each value holds that group's children, which
     * getRealChildView casts to UserModel.
     */
    HashMap<String, List<Object>> mListDataChilds;
    private GameModel mGameModel;
    /**
     * The tap-target view of the bot prompt while it is on screen, or null when none is showing;
     * both listener callbacks set it back to null.
     */
    private View botTutrialViewHolder;

    public InviteToPlayAdapter(BaseActivity context, List<String> listDataHeader, HashMap<String, List<Object>> listChildData, GameModel gameModel) {
        mListDataHeaders = listDataHeader;
        mListDataChilds = listChildData;
        mContext = context;
        mGameModel = gameModel;
    }

    @Override
    public int getGroupCount() {
        return this.mListDataHeaders.size();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        String key = mListDataHeaders.get(groupPosition);
        // Throws a NullPointerException when the header has no list in the map.
        return mListDataChilds.get(key).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        String key = mListDataHeaders.get(groupPosition);
        // Returns the group's child list rather than its header string.
        return mListDataChilds.get(key);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String key = mListDataHeaders.get(groupPosition);
        return this.mListDataChilds.get(key).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions inside their group, so they repeat across groups; hasStableIds
        // returns false to match.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = LayoutInflater.from(mContext);
            // Inflated with no parent, so the root layout parameters of the header layout are not
            // applied.
            convertView = infalInflater.inflate(R.layout.friend_to_play_group_item, null);
            HeaderViewHolder itemHolder = new HeaderViewHolder(convertView);
            convertView.setTag(itemHolder);
        }
        // A reused convertView already carries its holder in the plain tag set when it was
        // inflated above.
        final HeaderViewHolder holder = (HeaderViewHolder) convertView.getTag();
        String headerTitle = mListDataHeaders.get(groupPosition);
        holder.mGroupHeader.setText(headerTitle);
        return convertView;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {

        // Rows are built only for the first two groups; any later group gets no view.
        if (groupPosition != 0 && groupPosition != 1) return null;

        if (convertView == null || !(convertView.getTag() instanceof FriendInviteToPlayViewHolder)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_invite_friend_row, parent, false);
            FriendInviteToPlayViewHolder itemHolder = new FriendInviteToPlayViewHolder(convertView);
            convertView.setTag(R.id.view, itemHolder);
        }
        // The holder was stored under the R.id.view key, so it must be read back with that same
        // key.
        final FriendInviteToPlayViewHolder itemHolder = (FriendInviteToPlayViewHolder) convertView.getTag(R.id.view);

        // Children are cast to UserModel, so the first two groups may hold only UserModel objects.
        final UserModel userModel = (UserModel) getChild(groupPosition, childPosition);
        itemHolder.bindData(userModel, mContext, mGameModel);

        // check tutorial
        if (userModel.isBot()) {
            final View targetView = itemHolder.inviteButton;
            // Posted so showTutrial runs after this row has been laid out, when the invite button
            // has its size and position on screen. Every bind of a bot row posts again, so the
            // preference check and the prompt already on screen decide whether anything is shown.
            itemHolder.inviteButton.post(new Runnable() {
                @Override
                public void run() {
                    showTutrial(targetView, userModel);
                }
            });
        }
        return convertView;
    }

    /**
     * Shows the prompt only while INVITE_FRIEND_SHOW_TUTORIAL in the USER_INFO preferences is
     * false (its value when unset) and no prompt is on screen. The flag becomes true when the
     * prompt is cancelled, or when tapping it sends an invitation that succeeds. A tap whose
     * invitation fails leaves the flag false, so a later bot-row bind shows the prompt again.
     */
    private void showTutrial(final View view,final UserModel userModel) {
        final SharedPreferences prefs = mContext.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        boolean tutorial = prefs.getBoolean("INVITE_FRIEND_SHOW_TUTORIAL", false);
        // botTutrialViewHolder holds the prompt while it is on screen, so a later bind adds none.
        if (!tutorial && botTutrialViewHolder == null) {
            // The activity builds the target around the given invite button with the bot-invite
            // text; showFor returns the view now on screen.
            botTutrialViewHolder = TapTargetView.showFor(mContext, mContext.buildTapTargetView(view, R.string.tutorial_invite_witbee_bot), new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView view) {
                    super.onTargetClick(view);
                    botTutrialViewHolder = null;
                    // Sends the invitation for this row's user and the adapter's game; the result
                    // comes back through processFinish.
                    InvitationOperations.inviteFriend(userModel, mGameModel, new AsyncResponse() {
                        @Override
                        public void processFinish(Object output) {
                            // The output is cast to InvitationResult, so the operation must
                            // deliver that type.
                            InvitationResult inviteResult = (InvitationResult) output;
                            if (inviteResult.InvitationStatus) {
                                // The event carries the invited user's name and the new session id
                                // for subscribers on the default EventBus.
                                NavigationEvent navigationEvent = new NavigationEvent(NavigationEvent.INVITATION_SENT, true);

                                navigationEvent.setUserName(userModel.getName());
                                navigationEvent.setSessionId(inviteResult.SessionId);
                                // Posting game invitation event
                                EventBus.getDefault().post(navigationEvent);
                                prefs.edit().putBoolean("INVITE_FRIEND_SHOW_TUTORIAL", true).apply();
                            }
                        }
                    });

                }

                @Override
                public void onTargetCancel(TapTargetView view) {
                    super.onTargetCancel(view);
                    botTutrialViewHolder = null;
                    prefs.edit().putBoolean("INVITE_FRIEND_SHOW_TUTORIAL", true).apply();
                }
            });
        }
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private int mPreviouseSelectedPosition = -1;

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored rather than passed to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        mPreviouseSelectedPosition = selectedPosition;
    }

    /**
     * Caches the header TextView so it is looked up once for each inflated header view.
     */
    private static class HeaderViewHolder {
        final TextView mGroupHeader;

        private HeaderViewHolder(View convertView) {
            mGroupHeader = convertView.findViewById(R.id.headerName);
        }
    }

}
