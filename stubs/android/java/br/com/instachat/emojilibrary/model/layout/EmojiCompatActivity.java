package br.com.instachat.emojilibrary.model.layout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the instachat emoji library, which no registry here serves: the activity that hosts
 * a WhatsAppPanel. It adds nothing to AppCompatActivity.
 */
public class EmojiCompatActivity extends AppCompatActivity {
}
