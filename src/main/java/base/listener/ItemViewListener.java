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

    /**
     * A D-pad move (View.FOCUS_LEFT, UP, RIGHT, DOWN) from the item, for its sound.
     */
    default void playFocusSound(int direction, View itemView) {
    }

    /**
     * A D-pad move within a grid, for its sound.
     */
    default void playGridFocusSound(int direction, View itemView) {
    }
}
