/*
 * A click listener that opens an IconizedMenu anchored on the tapped view, where the current user
 * can cheer for one of the first two players in a session. Each of the first two menu items shows
 * a player's name. If the user already cheered that player, the icon turns blue and the item is
 * disabled. Choosing an item posts a cheer through SessionOperations.postCheer with the current
 * user and time; on success it marks the player as cheered and updates the icon. The session needs
 * at least two players and the menu at least two items, since indexes 0 and 1 are read directly.
 */
package cyroro.Adapter;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import java.util.Date;

import cyroro.APIOperations.SessionOperations;
import cyroro.Model.CheerModel;
import cyroro.Model.SessionModel;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.IconizedMenu;
import cyroro.cyroro.R;

public class popUpListner implements View.OnClickListener {
    SessionModel sessionModel;
    Context context;

    public popUpListner(SessionModel sessionModel, Context context){
        this.sessionModel = sessionModel;
        this.context = context;
    }
    @Override
    public void onClick(View view) {
        //Creating the instance of the popup menu
        final IconizedMenu popmenue = new IconizedMenu(context, view);
        //Inflating the Popup using xml file
        popmenue.getMenuInflater().inflate(R.menu.popup_menu, popmenue.getMenu());

        //registering popup with OnMenuItemClickListener


        popmenue.getMenu().getItem(0).setTitle(sessionModel.getPlayers().get(0).getName());
        // An already-cheered player's item is disabled, so the same cheer cannot be posted again
        // from this menu.
        if(sessionModel.getPlayers().get(0).isCurrentUserCheerStatus()) {
            popmenue.getMenu().getItem(0).setIcon(R.drawable.single_cheer_blue);
            popmenue.getMenu().getItem(0).setEnabled(false);
        }
        popmenue.getMenu().getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // The boolean from postCheer is used directly: true means the cheer was recorded,
                // and only then is the local model updated to match.
                if(SessionOperations.postCheer(sessionModel.getPlayers().get(0).getId(),new CheerModel(ApplicationGlobals.getMe(),new Date()),sessionModel.getSessionId())) {
                    // With the flag set on the model, the next popup built from this session shows
                    // this item disabled.
                    sessionModel.getPlayers().get(0).setCurrentUserCheerStatus(true);
                    popmenue.getMenu().getItem(0).setIcon(R.drawable.single_cheer_blue);
                }
                return false;
            }
        });


        popmenue.getMenu().getItem(1).setTitle(sessionModel.getPlayers().get(1).getName());
        // The second player gets the same check as the first: a blue icon and a disabled item if
        // already cheered.
        if(sessionModel.getPlayers().get(1).isCurrentUserCheerStatus()) {
            popmenue.getMenu().getItem(1).setIcon(R.drawable.single_cheer_blue);
            popmenue.getMenu().getItem(1).setEnabled(false);
        }
        popmenue.getMenu().getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if(SessionOperations.postCheer(sessionModel.getPlayers().get(1).getId(),new CheerModel(ApplicationGlobals.getMe(),new Date()),sessionModel.getSessionId())) {
                    sessionModel.getPlayers().get(1).setCurrentUserCheerStatus(true);
                    popmenue.getMenu().getItem(1).setIcon(R.drawable.single_cheer_blue);
                }

                return false;
            }
        });

        popmenue.show();//showing popup menu
    }

};
