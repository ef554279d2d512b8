package base.nview;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Scrolls an NGridView wider than the screen; the grid moves it to its selected item.
 */
public class NHorizontalScrollView extends HorizontalScrollView {

    public NHorizontalScrollView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setFocusable(false);
    }
}
