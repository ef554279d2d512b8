package com.dalvino.widget.search.listener;

/**
 * Told when the search view's QR code button is clicked.
 */
public interface OnQRcodeClickListener {

    void onQRcodeClick();
}
