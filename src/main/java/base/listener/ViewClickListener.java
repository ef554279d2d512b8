package base.listener;

import android.view.View;

/**
 * Told when a view that covers the screen is confirmed with OK or left with BACK.
 */
public interface ViewClickListener {

    void onViewClick(View v);

    void back(View v);
}
