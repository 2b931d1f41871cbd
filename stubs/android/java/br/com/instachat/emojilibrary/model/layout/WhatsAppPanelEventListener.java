package br.com.instachat.emojilibrary.model.layout;

/**
 * Stand-in for the instachat emoji library, which no registry here serves: what a WhatsAppPanel
 * tells its host. The stand-in panel has no recording button, so the recording callbacks are never
 * called.
 */
public interface WhatsAppPanelEventListener {
    void onSendClicked();

    void onCommentTextboxFocus();

    void onStartRecording();

    void onCancelRecording();

    void onStopRecording();
}
