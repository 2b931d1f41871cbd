/*
 * Fragment for guest signup. In onCreate it fetches guest avatar URLs asynchronously and passes
 * them to a grid adapter. After the view is created, the grid is bound to that adapter, and the
 * signup button sends the entered name and the checked avatar to WitbeeLoginManager. Success is
 * reported to the host activity, which must implement OnFragmentInteractionListener, or onAttach
 * throws. A failure hides the name title and shows an error message instead. The adapter exists
 * before the grid is bound, so avatars that arrive later only update it.
 */
package cyroro.cyroro;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyroro.Adapter.AvatarImageAdapter;

public class GuestSignup extends Fragment {
    /**
     * Created in onCreate and filled only when the avatar reply arrives, which may be after the
     * grid is bound to it.
     */
    AvatarImageAdapter imageAdapter;
    GridView avatarGridView;
    /**
     * Set in onAttach and cleared in onDetach.
     */
    OnFragmentInteractionListener mListener;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageAdapter = new AvatarImageAdapter(getContext());

        // GET request to ServerRoot + "users/guestAvatars" with no parameters.
        String url = ApplicationGlobals.ServerRoot + "users/guestAvatars";
        ArrayList params = new ArrayList<>();
        ServerRequest asyncServerRequest = new ServerRequest();
        asyncServerRequest.getAsyncJSON(url, params, "GET", new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                ServerResponse result = (ServerResponse) output;
                JSONObject jsonResponse = result.getJsonResponse();

                // A null reply leaves the adapter without images.
                if (jsonResponse != null) {
                    try {
                        ArrayList<Uri> avatars = new ArrayList<>();
                        // Expects {"Array":[{"url":...},...]}. A missing key or an entry without
                        // "url" throws before SetImages runs, so no avatars from that reply are
                        // shown.
                        JSONArray jsonArray = jsonResponse.getJSONArray("Array");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            avatars.add(Uri.parse(jsonObject.getString("url")));
                        }

                        imageAdapter.SetImages(avatars.toArray(new Uri[0]));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }


                }
            }
        });

        // ADJUST_RESIZE lets the window shrink when the soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_guest_signup, container, false);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // The grid is bound to the adapter made in onCreate, whether or not the avatars have
        // arrived.
        avatarGridView = view.findViewById(R.id.guest_avatar_grid);


        avatarGridView.setAdapter(imageAdapter);

        Button completeSignupButton = view.findViewById(R.id.complete_signup_button);
        completeSignupButton.setOnClickListener(v -> {
            EditText usernameText = view.findViewById(R.id.user_name_text);
            final TextView usernameTitle = view.findViewById(R.id.user_name_title_text_view);
            final TextView usernameErrorMessage = view.findViewById(R.id.user_name_error_message_text_view);

            String username = usernameText.getText().toString();

            // The title is shown and any earlier error message is hidden at the start of each
            // attempt.
            usernameTitle.setVisibility(View.VISIBLE);
            usernameErrorMessage.setVisibility(View.GONE);

            // getCheckedItemPosition returns -1 when no avatar is checked; in that case only a
            // toast is shown.
            if (avatarGridView.getCheckedItemPosition() > -1 ) {
                // The adapter's items must be Uri objects for this cast.
                Uri avatarImage = (Uri) avatarGridView.getItemAtPosition(avatarGridView.getCheckedItemPosition());
                // The name is not checked here; an empty or taken name comes back through OnError.
                WitbeeLoginManager loginManager = new WitbeeLoginManager(getContext());
                // The host activity's application must be a WitbeeApplication for this cast.
                loginManager.GuestSignup(username, avatarImage, (WitbeeApplication) getActivity().getApplication(), new WitbeeLoginManager.LoginCallback() {
                    @Override
                    public void OnSuccess() {
                        // The screen may have been left (detached) before the reply came.
                        if (mListener != null)
                            mListener.OnSignupComplete();
                    }

                    @Override
                    public void OnError(String error, String description) {
                        // The error code and description are not shown; only the title is swapped
                        // for the fixed error message view.
                        usernameTitle.setVisibility(View.GONE);
                        usernameErrorMessage.setVisibility(View.VISIBLE);

                    }
                });
            } else {
                Toast.makeText(getActivity(), R.string.ChooseAvatarIcon, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attaching fail with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that login replies arriving after detach skip the host.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void OnSignupComplete();
    }
}
