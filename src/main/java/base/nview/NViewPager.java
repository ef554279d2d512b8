package base.nview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the store's pages: a ViewPager whose pages its owner turns by code.
 */
public class NViewPager extends ViewPager {

    public NViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
