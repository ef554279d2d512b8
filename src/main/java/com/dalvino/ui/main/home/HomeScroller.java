package com.dalvino.ui.main.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Scrolls the featured tab in steps of about 35 pixels, 10 ms apart. A message's what names the
 * move (1 to the end, 2 to the start, 3 right by the "ss" distance, 4 left by it; 5 and 6 ask
 * the page how many steps the move to the end or start takes), arg1 the steps and arg2 those
 * taken. The page makes each step in Callback.jinpinScroll and sends the message on.
 */
public class HomeScroller {

    public interface Callback {
        void jinpinScroll(int what, Message msg);
    }

    private static final int STEP = 35;
    private static final int DELAY = 10;

    private final Callback callback;
    private View focusView;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            callback.jinpinScroll(msg.what, msg);
            if (focusView != null) {
                focusView.invalidate();
            }
        }
    };

    public HomeScroller(Context context, Callback callback) {
        this.callback = callback;
    }

    /** The view that draws the focus frame, redrawn after each step. */
    public void setFocusView(View focusView) {
        this.focusView = focusView;
    }

    public void scrollToEnd(int toXEnd) {
        stop();
        handler.sendEmptyMessage(5);
    }

    public void scrollToStart() {
        stop();
        handler.sendEmptyMessage(6);
    }

    public void scrollRightBy(int distance) {
        scrollBy(3, distance);
    }

    public void scrollLeftBy(int distance) {
        scrollBy(4, distance);
    }

    private void scrollBy(int what, int distance) {
        if (distance <= 0) {
            return;
        }
        stop();
        Message msg = handler.obtainMessage(what, distance / STEP + 1, 0);
        Bundle data = new Bundle();
        data.putInt("ss", distance);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Starts the move to the end (5) or to the start (6) in count steps.
     */
    public void startScroll(int what, int count) {
        handler.sendMessage(handler.obtainMessage(what == 5 ? 1 : 2, count, 0));
    }

    /**
     * Sends the move's next step; of a move by a distance, the rest of the distance goes with it.
     */
    public void sendScrollMessage(int what, Message msg) {
        Message next = handler.obtainMessage(what, msg.arg1, msg.arg2 + 1);
        if (what == 3 || what == 4) {
            int distance = msg.getData().getInt("ss");
            Bundle data = new Bundle();
            data.putInt("ss", distance - distance / (msg.arg1 - msg.arg2));
            next.setData(data);
        }
        if (next.arg1 - next.arg2 <= 0) {
            next.arg2 = next.arg1 - 1;
        }
        handler.sendMessageDelayed(next, DELAY);
    }

    private void stop() {
        for (int what = 1; what <= 6; what++) {
            handler.removeMessages(what);
        }
    }
}
