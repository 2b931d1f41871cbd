/*
 * Row with a single "search for random opponent" text view. Clicking it posts the user id and the
 * game id to the randomOpponentRequests endpoint. If the server answers 200 with a JSON body, the
 * click opens a full-width RandomOpponentDialog that waits for the match. The game id comes from
 * the constructor and is used by both the request and the dialog.
 */
package cyroro.Views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import cyroro.Model.UserModel;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.R;
import cyroro.cyroro.ServerRequest;
import cyroro.cyroro.ServerResponse;

public class RandomOpponentViewHolder extends RecyclerView.ViewHolder {
    public TextView searchForRanomOpponentTextview;
    public View mView;
    private String gameId;

    public RandomOpponentViewHolder(View itemView,String gameId) {
        super(itemView);
        this.mView = itemView;
        this.gameId = gameId;
        searchForRanomOpponentTextview = itemView.findViewById(R.id.search_for_random_opponent_text_view);
    }

    public void bindData(final UserModel userModel, final Activity mActivity){
        searchForRanomOpponentTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getJSON returns its response directly, so the click handler waits for the
                // request to finish before it decides whether to show the dialog.
                boolean isSuccess = searchForRandomOpponent(userModel);
                if (isSuccess) {
                    RandomOpponentDialog lDialog = new RandomOpponentDialog(mActivity, gameId);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = lDialog.getWindow();
                    // A transparent window background lets the dialog layout's own shape show.
                    lDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Copying the current attributes first means only the width and height change:
                    // full width and content height.
                    lp.copyFrom(window.getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    lDialog.show();
                } else {
                    // On failure the click only logs, and no dialog or message is shown to the
                    // user.
                    Log.e("Add Friend", "Reject Friend is not rejected, Internal Server Error!");
                }
            }
        });
    }

    private boolean searchForRandomOpponent(UserModel userModel){
        ArrayList<NameValuePair> randomOpponentListPostData = new ArrayList<>();
        randomOpponentListPostData.add(new BasicNameValuePair("userId", userModel.getId()));
        randomOpponentListPostData.add(new BasicNameValuePair("gameId",  gameId));
        ServerResponse serverResponse = new ServerRequest().getJSON(ApplicationGlobals.ServerRoot + "randomOpponentRequests/", randomOpponentListPostData, "POST");
        // Both a non-null JSON body and status 200 are required. A 200 response with a null body,
        // or a body with any other status, returns false.
        return (serverResponse.getJsonResponse() != null && serverResponse.getStatusCode() == 200);

    }
}
