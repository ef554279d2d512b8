package base.nview;

import android.view.View;

/**
 * What an NGridView tells of its items.
 */
public class NItemListeners {

    public interface OnItemFocusChangedListener {
        void onItemFocusChanged(View v, boolean hasFocus);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View v);
    }

    public interface OnItemClickListener {
        void onItemClick(View v);
    }
}
