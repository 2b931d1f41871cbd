/*
 * Shows a short preview of a session's comments plus a link to the full comment screen. getBundle
 * flattens CommentModels into three parallel string lists, along with the total count and the
 * session id. onViewCreated reads them back and rebuilds models for at most the last four entries.
 * It then hands them to viewHolder, which sets the list adapter, a label and the click handlers
 * that open CommentActivity. Index i across the three lists forms one comment, so their lengths
 * and order must match.
 */
package cyroro.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Date;

import cyroro.Activity.CommentActivity;
import cyroro.Adapter.ShortenedCommentAdapter;
import cyroro.Model.CommentModel;
import cyroro.Model.UserModel;
import cyroro.cyroro.R;

public class CommentFragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.comment_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The preview cap. It is also passed to bind, which shows the "View all" label only when
        // the total count exceeds it.
        Integer initialCommentsCount = 4;

        Bundle args = getArguments();
        ArrayList<String> userNames = args.getStringArrayList("userNames");
        ArrayList<String> userNameIds = args.getStringArrayList("userNameIds");
        ArrayList<String> comments = args.getStringArrayList("comments");
        Integer totalCommentCount = args.getInt("totalCommentCount");
        String sessionId = args.getString("sessionId");
        ArrayList<CommentModel> userComments = new ArrayList<>();

        // The start index keeps only the newest entries at the end. With 6 comments, i runs from 2
        // to 5. With 3 comments, max(0, -1) gives 0, so all three are kept.
        for (int i = Math.max(0, comments.size() - initialCommentsCount); i < comments.size(); i++){
            // The bundle carries no timestamp, so each rebuilt comment gets the time at which the
            // view was created. The third UserModel argument is an empty string.
            userComments.add(new CommentModel(new UserModel(userNameIds.get(i), userNames.get(i), ""), new Date(), comments.get(i)));
        }

        viewHolder holder = new viewHolder();
        holder.initialize(view);
        holder.bind(userComments, sessionId, totalCommentCount, initialCommentsCount);
        view.setTag(holder);

    }

    /**
     * Keeps the order of comments. totalCommentCount is unboxed for putInt, so passing null throws
     * a NullPointerException.
     */
    public static Bundle getBundle(ArrayList<CommentModel> comments, Integer totalCommentCount, String sessionId){
        Bundle bundle = new Bundle();
        ArrayList<String> userNames = new ArrayList<>();
        ArrayList<String> commentTexts = new ArrayList<>();
        ArrayList<String> userNameIds = new ArrayList<>();

        for (Integer i = 0; i < comments.size(); i++){
            userNames.add(comments.get(i).getCommentOwnerInfo().getName());
            commentTexts.add(comments.get(i).getCommentText());
            userNameIds.add(comments.get(i).getCommentOwnerInfo().getId());
        }

        bundle.putStringArrayList("userNames", userNames);
        bundle.putStringArrayList("userNameIds", userNameIds);
        bundle.putStringArrayList("comments", commentTexts);
        bundle.putInt("totalCommentCount", totalCommentCount);
        bundle.putString("sessionId", sessionId);

        return bundle;
    }

    /**
     * Inner class, so its listeners can call the fragment's getActivity, getContext and
     * startActivityForResult.
     */
    class viewHolder{
        ListView commentListView;
        TextView viewAllCommentsTextView;

        public void initialize(View view){
            commentListView = view.findViewById(R.id.CommentsList);
            viewAllCommentsTextView = view.findViewById(R.id.viewAllCommentsTextView);
        }

        public void bind(ArrayList<CommentModel> comments, final String sessionId, final int totalCommentCounts, int initialCommentsCount){
            final ShortenedCommentAdapter adapter = new ShortenedCommentAdapter(getActivity(), comments);
            // The adapter is posted to the list's message queue, so it is attached after the
            // current UI work ends.
            commentListView.post(new Runnable() {
                @Override
                public void run() {
                    commentListView.setAdapter(adapter);
                }
            });
            // Tapping any row opens the full comment screen with request code 10. The tapped
            // position is ignored.
            commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Log.e("CommentsClicked", "CommentsClicked");
                    Intent intent = new Intent(getContext(), CommentActivity.class);
                    intent.putExtra("sessionId", sessionId);
                    intent.putExtra("commentCount", totalCommentCounts);
                    startActivityForResult(intent, 10);
                }
            });

            // Example: a total of 10 with a cap of 4 shows "View all 10 comments...". A total of 0
            // shows "Be the first to comment...". For totals from 1 to 4, the label's visibility
            // and text are left as the layout set them.
            int visibility = View.GONE;

            String labelText = "";
            if (totalCommentCounts > initialCommentsCount){
               labelText = "View all " + totalCommentCounts + " comments...";
               visibility = View.VISIBLE;
            }else if (totalCommentCounts == 0){
                labelText = "Be the first to comment...";
                visibility = View.VISIBLE;
            }
            if (visibility == View.VISIBLE){
                viewAllCommentsTextView.setVisibility(View.VISIBLE);
                final String finalLabelText = labelText;
                viewAllCommentsTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        viewAllCommentsTextView.setText(finalLabelText);
                    }
                });
            }
            // Attached whatever the label's visibility. It opens the same screen, with the same
            // extras and request code, as a row tap.
            viewAllCommentsTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), CommentActivity.class);
                    intent.putExtra("sessionId", sessionId);
                    intent.putExtra("commentCount", totalCommentCounts);
                    startActivityForResult(intent, 10);
                }
            });
        }
    }
}
