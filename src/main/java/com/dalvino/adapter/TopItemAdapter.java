package com.dalvino.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.nview.DangbeiNecessaryMoveLayout;

import com.dalvino.R;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.AppData;
import com.dalvino.mvp.model.imodel.modelBean.AppTopModelBean;

import java.util.List;

/**
 * Makes the rankings page's tiles, column after column: the first app large under the column's
 * title, the next ones in rows, then the tile that opens the whole ranking. Every column has
 * APPS app tiles, empty where its ranking is shorter, so a tile's index tells its column and row.
 */
public class TopItemAdapter {

    /** App tiles a column. */
    public static final int APPS = 6;

    /** The left edge of each column, in design pixels, and its tiles' tops below the layout's. */
    private static final int[] COLUMN_X = {173, 718, 1263};
    private static final int WIDTH = 485;

    private final Context context;
    private final List<AppTopModelBean> columns;

    public TopItemAdapter(Context context, List<AppTopModelBean> columns) {
        this.context = context;
        this.columns = columns;
    }

    public void bind(DangbeiNecessaryMoveLayout layout) {
        layout.removeAllViews();
        for (int c = 0; c < columns.size() && c < COLUMN_X.length; c++) {
            AppTopModelBean column = columns.get(c);
            for (int row = 0; row < APPS; row++) {
                AppData app = row < column.apps.size() ? column.apps.get(row) : null;
                String name = app == null ? "" : (row + 1) + "  " + app.getTitle();
                if (row == 0) {
                    RelativeLayout first = new RelativeLayout(context);
                    first.setBackgroundResource(R.color.list_tile);
                    first.addView(label(column.title, R.id.activity_top_item_title), LayoutHelper.createParams(20, 10, 440, 60));
                    ImageView icon = new ImageView(context);
                    if (app != null) {
                        ImageLoader.load(app.getIcon(), icon, R.drawable.icon1);
                    }
                    first.addView(icon, LayoutHelper.createParams(20, 80, 120, 120));
                    first.addView(label(name, R.id.activity_top_item_first_label), LayoutHelper.createParams(160, 110, 300, 60));
                    layout.addView(first, LayoutHelper.createParams(COLUMN_X[c], 80, WIDTH, 220));
                } else {
                    TextView normal = label(name, R.id.activity_top_item_normal_label);
                    normal.setBackgroundResource(R.color.list_tile);
                    layout.addView(normal, LayoutHelper.createParams(COLUMN_X[c], 320 + (row - 1) * 100, WIDTH, 84));
                }
            }
            TextView more = label(context.getString(R.string.top_more), R.id.activity_top_item_normal_label);
            more.setGravity(Gravity.CENTER);
            more.setBackgroundResource(R.color.list_rank);
            layout.addView(more, LayoutHelper.createParams(COLUMN_X[c], 820, WIDTH, 80));
        }
    }

    private TextView label(String text, int id) {
        TextView label = new TextView(context);
        label.setId(id);
        label.setText(text);
        label.setSingleLine(true);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setPadding(DimenUtils.scaleX(20), 0, 0, 0);
        label.setTextColor(context.getResources().getColorStateList(R.color.top_label, null));
        label.setTextSize(DimenUtils.scaleTextSize(32) / DimenUtils.getDensity());
        return label;
    }
}
