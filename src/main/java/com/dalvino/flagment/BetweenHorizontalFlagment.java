package com.dalvino.flagment;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;

import com.dalvino.bean.AllAppDetailbean;
import com.dalvino.view.AppIconTile;
import com.dalvino.view.BaseTile;
import com.dalvino.view.RecommendTile;

/**
 * A tab page of one screen's width laid out the same way: three category tiles (fui), four
 * recommend tiles and one at the bottom right (tui), and the right column's topic and editor's
 * tiles (tui2). Its tiles are numbered from the page's first tag number on (tileNum counts them),
 * and mSacType keeps each number's tile type, which the keys and OK switch on.
 */
public class BetweenHorizontalFlagment extends BaseFlagment {

    protected SparseArrayCompat<Integer> mSacType = new SparseArrayCompat<>();
    protected int tileNum;
    /** The page's name in its reports. */
    protected String EVENT_TAG;
    protected AppIconTile[] fui = new AppIconTile[3];
    protected RecommendTile[] tui = new RecommendTile[5];
    protected BaseTile[] tui2 = new BaseTile[3];
    protected AllAppDetailbean.LeftbgBean leftbgBean;

    public BetweenHorizontalFlagment(Context context) {
        super(context);
    }

    /**
     * Forgets the tiles, which the page has removed, and the focus layer.
     */
    protected void clean() {
        java.util.Arrays.fill(fui, null);
        java.util.Arrays.fill(tui, null);
        java.util.Arrays.fill(tui2, null);
        fv = null;
    }
}
