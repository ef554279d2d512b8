package com.dalvino.view.popup;

/**
 * Told when a popup's score is submitted or the popup is cancelled.
 */
public interface PopViewEventClickListener {

    /**
     * @param score   the score given, out of 10
     * @param content the words picked or written with it
     */
    void onScoreSubmit(float score, String content);

    void onCancel();
}
