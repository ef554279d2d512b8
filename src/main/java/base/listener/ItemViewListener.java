package base.listener;

import android.view.View;

/**
 * Told what happens on a focusable item: the D-pad moves that leave it (View.FOCUS_LEFT, UP,
 * RIGHT, DOWN), its focus changes and its clicks.
 */
public interface ItemViewListener {

    void onKeyAction(int action, View v);

    /**
     * @param action View.FOCUS_FORWARD when the item gains the focus, View.FOCUS_BACKWARD when it
     *               loses it
     */
    void onFocusAction(int action, View v);

    void onItemClick(View v);
}
