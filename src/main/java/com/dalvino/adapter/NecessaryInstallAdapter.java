package com.dalvino.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.nview.DangbeiNecessaryMoveLayout;

import com.dalvino.R;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.NecessaryInstallBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the must-have page's tiles: each column's apps in rows of two under its title, each
 * tile with the app's icon, its name and its state.
 */
public class NecessaryInstallAdapter {

    /** The left edge of each column, under its title, in design pixels. */
    private static final int[] COLUMN_X = {126, 756, 1373};
    private static final int TOP = 420;
    private static final int TILE = 192;
    private static final int STEP_X = 220;
    private static final int STEP_Y = 220;

    private final Context context;
    private final List<List<NecessaryInstallBean.App>> columns;
    private final List<TextView> labels = new ArrayList<>();

    public NecessaryInstallAdapter(Context context, List<List<NecessaryInstallBean.App>> columns) {
        this.context = context;
        this.columns = columns;
    }

    /**
     * Puts the tiles into the grid, one column after another.
     */
    public void bind(DangbeiNecessaryMoveLayout layout) {
        layout.removeAllViews();
        labels.clear();
        for (int c = 0; c < columns.size() && c < COLUMN_X.length; c++) {
            List<NecessaryInstallBean.App> apps = columns.get(c);
            for (int i = 0; i < apps.size(); i++) {
                layout.addView(tile(apps.get(i)), LayoutHelper.createParams(COLUMN_X[c] + i % 2 * STEP_X,
                        TOP + i / 2 * STEP_Y, TILE, TILE));
            }
        }
    }

    /**
     * Shows the state of the app at this place of the grid.
     */
    public void setLabel(int position, String label) {
        if (position >= 0 && position < labels.size()) {
            labels.get(position).setText(label);
        }
    }

    private LinearLayout tile(NecessaryInstallBean.App app) {
        LinearLayout tile = new LinearLayout(context);
        tile.setOrientation(LinearLayout.VERTICAL);
        tile.setGravity(Gravity.CENTER);
        tile.setBackgroundResource(R.color.necessary_tile);
        ImageView icon = new ImageView(context);
        ImageLoader.load(app.getIcon(), icon, 0);
        tile.addView(icon, new LinearLayout.LayoutParams(DimenUtils.scaleX(96), DimenUtils.scaleX(96)));
        tile.addView(text(app.getTitle(), R.color.necessary_title));
        TextView label = text("", R.color.necessary_label);
        labels.add(label);
        tile.addView(label);
        return tile;
    }

    private TextView text(String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setSingleLine(true);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(context.getResources().getColor(color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleTextSize(26));
        return view;
    }
}
