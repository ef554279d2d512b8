package android.support.v4.view;

import android.content.Context;

/**
 * A ViewPager that the security check turns one page to the right at a time, as the scan
 * moves from one app to the next; it lives in ViewPager's package to open its pageRight.
 */
public class LinkagePager extends ViewPager {

    public LinkagePager(Context context) {
        super(context);
    }

    /** Turns to the next page, if there is one. */
    @Override
    public boolean pageRight() {
        return super.pageRight();
    }
}
