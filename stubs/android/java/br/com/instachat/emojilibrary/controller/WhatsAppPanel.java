package br.com.instachat.emojilibrary.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import br.com.instachat.emojilibrary.model.layout.EmojiCompatActivity;
import br.com.instachat.emojilibrary.model.layout.WhatsAppPanelEventListener;

/**
 * Stand-in for the instachat emoji library, which no registry here serves: a text field and a
 * "Send" button (no emoji keyboard, no recording) put at the bottom of the activity's screen. Build
 * it after setContentView: it moves the content view's root into a column and adds itself below.
 * The field and the button take the ids "input" and "send" when the app's resources define ids of
 * those names.
 */
public class WhatsAppPanel {
    private final EditText input;

    /**
     * colorRes is the colour resource of the send button's text.
     */
    public WhatsAppPanel(EmojiCompatActivity activity, final WhatsAppPanelEventListener listener, int colorRes) {
        input = new EditText(activity);
        input.setId(idNamed(activity, "input"));
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    listener.onCommentTextboxFocus();
                }
            }
        });

        Button send = new Button(activity);
        send.setId(idNamed(activity, "send"));
        send.setText("Send");
        send.setTextColor(ContextCompat.getColor(activity, colorRes));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSendClicked();
            }
        });

        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        panel.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The layout's own root keeps the space above the panel, whatever kind of view it is.
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        if (root != null) {
            content.removeView(root);
            column.addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        column.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public String getText() {
        return input.getText().toString();
    }

    public void setText(String text) {
        input.setText(text);
    }

    /**
     * The app's id of that name, or View.NO_ID when it has none.
     */
    private static int idNamed(EmojiCompatActivity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        return id != 0 ? id : View.NO_ID;
    }
}
