package com.dalvino.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog with a positive and a negative choice, whose DialogListener hears which was taken.
 */
public class DialogBase extends Dialog {

    public interface DialogListener {
        void onPositive(View marker, DialogBase dialog);

        void onNegative(View marker, DialogBase dialog);
    }

    protected DialogListener listener;

    public DialogBase(Context context, int themeResId) {
        super(context, themeResId < 0 ? 0 : themeResId);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }
}
