package com.dalvino.widget.search;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.widget.search.listener.OnSearchKeyWordChangeListener;

/**
 * The hot keywords, shown while no keyword is typed: the apps' above, the films' below. OK on an
 * app keyword searches it as type 4, on a film keyword as type 5.
 */
public class HotKeywordView extends RelativeLayout {

    private static final int COLUMNS = 3;

    private String[] keywords = new String[0];
    private String[] filmKeywords = new String[0];
    private int firstItemId = View.NO_ID;
    private OnSearchKeyWordChangeListener onSearchKeyWordChangeListener;

    public HotKeywordView(Context context) {
        super(context);
    }

    public void setKeywords(String[] keywords, String[] filmKeywords) {
        this.keywords = keywords;
        this.filmKeywords = filmKeywords;
        refresh();
    }

    public boolean hasData() {
        return firstItemId != View.NO_ID;
    }

    /**
     * Lays out the two titles and the keywords held.
     */
    public void refresh() {
        removeAllViews();
        firstItemId = View.NO_ID;
        addTitle(R.string.search_hot_app, 60);
        addKeywords(keywords, 4, 150);
        addTitle(R.string.search_hot_film, 560);
        addKeywords(filmKeywords, 5, 650);
    }

    private TextView text(CharSequence text, int x, int y, int width) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(DimenUtils.scaleTextSize(36) / DimenUtils.getDensity());
        view.setGravity(Gravity.CENTER_VERTICAL);
        addView(view, LayoutHelper.createParams(x, y, width, 80));
        return view;
    }

    private void addTitle(int title, int y) {
        text(getContext().getString(title), 40, y, 600);
    }

    private void addKeywords(String[] words, final int type, int y) {
        int shown = 0;
        for (final String word : words) {
            if (word.trim().isEmpty()) {
                continue;
            }
            TextView item = text(word.trim(), 40 + shown % COLUMNS * 400, y + shown / COLUMNS * 100, 360);
            item.setGravity(Gravity.CENTER);
            item.setId(View.generateViewId());
            item.setFocusable(true);
            item.setBackgroundResource(R.drawable.button_bg);
            item.setOnClickListener(v -> {
                if (onSearchKeyWordChangeListener != null) {
                    onSearchKeyWordChangeListener.onSearchKeyWordChange(word.trim(), type);
                }
            });
            firstItemId = firstItemId == View.NO_ID ? item.getId() : firstItemId;
            shown++;
        }
    }

    /**
     * Takes the focus off the keyword that has it.
     */
    public void clearItemFocus() {
        View focused = findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
    }

    /**
     * The keyword that the focus goes to when it comes to this view, or NO_ID when none is shown.
     */
    public int getResumeFocusViewId() {
        return firstItemId;
    }

    public void setOnSearchKeyWordChangeListener(OnSearchKeyWordChangeListener listener) {
        onSearchKeyWordChangeListener = listener;
    }
}
