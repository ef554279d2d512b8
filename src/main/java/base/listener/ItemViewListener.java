package base.listener;

import android.view.View;

/**
 * Told what happens on a focusable item: the D-pad moves that leave it (View.FOCUS_LEFT, UP,
 * RIGHT, DOWN), its focus changes and its clicks. A listener overrides the calls that it hears.
 */
public interface ItemViewListener {

    default void onKeyAction(int action, View v) {
    }

    /**
     * @param action View.FOCUS_FORWARD when the item gains the focus, View.FOCUS_BACKWARD when it
     *               loses it
     */
    default void onFocusAction(int action, View v) {
    }

    default void onItemClick(View v) {
    }
}
