package com.dalvino.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import base.nview.NGridView;

import com.dalvino.R;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.NewHotFilmBean;

import java.util.List;

/**
 * Lays out the film rankings in a grid: the recommendation's play button (id 101), then each
 * chart in a column with its name, its marker (id 103 + chart, shown while the chart has the
 * focus), its films (ids from 1002, chart after chart, each with its line of text at id 211) and
 * its "more" button (id 107 + chart).
 */
public class FilmRankAdapter {

    private static final int COLUMN_X = 440;
    private static final int COLUMN_STEP = 360;
    private static final int COLUMN_WIDTH = 330;
    private static final int ROW_Y = 70;
    private static final int ROW_STEP = 62;

    private final Context context;
    private List<NewHotFilmBean> films;
    private int groupCount = 1;

    public FilmRankAdapter(Context context, List<NewHotFilmBean> films) {
        this.context = context;
        this.films = films;
    }

    /**
     * The number of charts that the films are split into, in equal parts.
     */
    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public int getCount() {
        return films.size();
    }

    public NewHotFilmBean getItem(int position) {
        return films.get(position);
    }

    public void attachTo(NGridView grid) {
        grid.removeAllViews();
        TextView play = text(context.getString(R.string.filmrank_play), 101, true);
        play.setGravity(Gravity.CENTER);
        play.setBackgroundResource(R.color.list_rank);
        grid.addView(play, LayoutHelper.createParams(80, 40, 300, 120));
        String[] charts = context.getResources().getStringArray(R.array.filmrank_charts);
        int perGroup = films.size() / groupCount;
        for (int g = 0; g < groupCount; g++) {
            int x = COLUMN_X + g * COLUMN_STEP;
            grid.addView(text(g < charts.length ? charts[g] : "", View.NO_ID, false), LayoutHelper.createParams(x, 0, COLUMN_WIDTH, 50));
            View marker = new View(context);
            marker.setId(103 + g);
            marker.setBackgroundColor(0xFFFFC107);
            marker.setVisibility(View.INVISIBLE);
            grid.addView(marker, LayoutHelper.createParams(x, 54, COLUMN_WIDTH, 6));
            for (int i = 0; i < perGroup; i++) {
                int position = g * perGroup + i;
                TextView film = text((i + 1) + "  " + films.get(position).getYstitle(), 211, false);
                film.setTextColor(context.getResources().getColorStateList(R.color.top_label, null));
                android.widget.FrameLayout item = new android.widget.FrameLayout(context);
                item.setId(1002 + position);
                item.setFocusable(true);
                item.setBackgroundResource(R.color.list_tile);
                item.addView(film);
                grid.addView(item, LayoutHelper.createParams(x, ROW_Y + i * ROW_STEP, COLUMN_WIDTH, 56));
            }
            TextView more = text(context.getString(R.string.top_more), 107 + g, true);
            more.setGravity(Gravity.CENTER);
            more.setBackgroundResource(R.color.list_rank);
            grid.addView(more, LayoutHelper.createParams(x, ROW_Y + perGroup * ROW_STEP + 10, COLUMN_WIDTH, 60));
        }
    }

    /**
     * Takes new films; when they are as many as before, the grid's items keep their views and
     * only their text changes.
     */
    public void refresh(List<NewHotFilmBean> films, NGridView grid) {
        boolean same = films.size() == this.films.size();
        this.films = films;
        if (!same) {
            attachTo(grid);
            return;
        }
        int perGroup = films.size() / groupCount;
        for (int position = 0; position < perGroup * groupCount; position++) {
            TextView film = grid.findViewById(1002 + position).findViewById(211);
            film.setText((position % perGroup + 1) + "  " + films.get(position).getYstitle());
        }
    }

    private TextView text(String text, int id, boolean focusable) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setFocusable(focusable);
        view.setTextColor(Color.WHITE);
        view.setSingleLine(true);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(DimenUtils.scaleX(16), 0, 0, 0);
        view.setTextSize(DimenUtils.scaleTextSize(30) / DimenUtils.getDensity());
        return view;
    }
}
