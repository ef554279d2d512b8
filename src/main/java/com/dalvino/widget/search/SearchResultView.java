package com.dalvino.widget.search;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.activity.PageNavigator;
import com.dalvino.api.URLs;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.SearchAppBean;
import com.dalvino.bean.SearchFilmBean;
import com.dalvino.widget.search.listener.ILoadPageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a keyword in three modules (pages): apps, games and films, each with its tab.
 * A module's first page is asked for with request type 5, 6 or 7, its next ones with 1, 2 or 3;
 * the next page is asked for when the focus reaches the last row of the results shown. OK on an
 * app opens its detail page, on a film its video page.
 */
public class SearchResultView extends RelativeLayout {

    private static final int[] FIRST_PAGE_TYPES = {5, 6, 7};
    private static final int[] PAGE_TYPES = {1, 2, 3};
    private static final int[] TITLES = {R.string.search_module_app, R.string.search_module_game, R.string.search_module_film};
    private static final int COLUMNS = 4;

    private final TextView[] tabs = new TextView[3];
    private final RelativeLayout grid;
    @SuppressWarnings("unchecked")
    private final List<Object>[] results = new List[]{new ArrayList<>(), new ArrayList<>(), new ArrayList<>()};
    private final int[] totals = new int[3];
    private final int[] pages = new int[3];
    private final int[] requestedPages = {-1, -1, -1};
    private int currentPage;
    private boolean autoLoadData = true;
    private boolean forceReload;
    private ILoadPageListener iLoadPageListener;

    public SearchResultView(Context context) {
        super(context);
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            tabs[i] = text(context.getString(TITLES[i]), this, 40 + i * 220, 60, 200, 80);
            tabs[i].setId(View.generateViewId());
            tabs[i].setFocusable(true);
            tabs[i].setBackgroundResource(R.drawable.search_tab_bg);
            tabs[i].setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus && page != currentPage) {
                    selectModule(page);
                    setCurrentPage(page, false);
                }
            });
        }
        ScrollView scroll = new ScrollView(context);
        grid = new RelativeLayout(context);
        scroll.addView(grid);
        addView(scroll, LayoutHelper.createParams(40, 180, 1220, 880));
    }

    private static TextView text(CharSequence text, RelativeLayout parent, int x, int y, int width, int height) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(DimenUtils.scaleTextSize(32) / DimenUtils.getDensity());
        view.setGravity(Gravity.CENTER);
        parent.addView(view, LayoutHelper.createParams(x, y, width, height));
        return view;
    }

    /**
     * Marks the module's tab and makes it the current page; -1 marks none and keeps the page.
     */
    public void selectModule(int module) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == module);
        }
        if (module >= 0) {
            currentPage = module;
        }
    }

    /**
     * Shows a module's results.
     *
     * @param clear drops every module's results first, as for a new keyword
     */
    public void setCurrentPage(int page, boolean clear) {
        if (clear) {
            for (int i = 0; i < results.length; i++) {
                results[i].clear();
                totals[i] = 0;
                pages[i] = 0;
                requestedPages[i] = -1;
            }
        }
        currentPage = page;
        show(0);
        if (autoLoadData && iLoadPageListener != null && (forceReload || results[page].isEmpty())) {
            iLoadPageListener.onLoadPage(0, FIRST_PAGE_TYPES[page]);
        }
    }

    public int getCurrentPageIndex() {
        return currentPage;
    }

    /**
     * The request type of the current module's first page.
     */
    public int getRequestType() {
        return FIRST_PAGE_TYPES[currentPage];
    }

    /**
     * Adds a page of apps (request types 1 and 5) or games (2 and 6); a first page replaces what
     * the module held.
     */
    public void addAppResult(int requestType, SearchAppBean result) {
        add(requestType == 2 || requestType == 6 ? 1 : 0, requestType > 3, result.getTotal(), result.getList());
    }

    /**
     * Adds a page of films (request types 3 and 7); a first page replaces what the module held.
     */
    public void addFilmResult(int requestType, SearchFilmBean result) {
        add(2, requestType > 3, result.getTotal(), result.getList());
    }

    private void add(int module, boolean firstPage, int total, List<?> list) {
        if (firstPage) {
            results[module].clear();
            pages[module] = 0;
            requestedPages[module] = -1;
        }
        int shown = results[module].size();
        results[module].addAll(list);
        totals[module] = total;
        pages[module]++;
        if (module == currentPage) {
            show(shown);
        }
    }

    /**
     * Shows the current module's results from the index on; from 0 it lays them out afresh.
     */
    private void show(int from) {
        if (from == 0) {
            grid.removeAllViews();
        }
        List<Object> list = results[currentPage];
        for (int i = from; i < list.size(); i++) {
            final int index = i;
            RelativeLayout item = new RelativeLayout(getContext());
            item.setId(View.generateViewId());
            item.setFocusable(true);
            item.setBackgroundResource(R.drawable.button_bg);
            ImageView icon = new ImageView(getContext());
            item.addView(icon, LayoutHelper.createParams(70, 20, 140, 140));
            Object result = list.get(i);
            if (result instanceof SearchAppBean.App) {
                final SearchAppBean.App app = (SearchAppBean.App) result;
                ImageLoader.load(app.getAppico(), icon, R.drawable.tui7);
                text(app.getApptitle(), item, 0, 180, 280, 60);
                item.setOnClickListener(v -> PageNavigator.openDetail(URLs.DETAIL_APP + app.getAppid(), "search",
                        false, getContext(), null));
            } else {
                final SearchFilmBean.Film film = (SearchFilmBean.Film) result;
                ImageLoader.load(film.getPic(), icon, R.drawable.tui7);
                text(film.getTitle(), item, 0, 180, 280, 60);
                item.setOnClickListener(v -> PageNavigator.openVideo(film.getUrl(), film.getTitle()));
            }
            item.setOnFocusChangeListener((v, hasFocus) -> {
                int module = currentPage;
                if (hasFocus && autoLoadData && iLoadPageListener != null && index >= list.size() - COLUMNS
                        && list.size() < totals[module] && requestedPages[module] != pages[module]) {
                    requestedPages[module] = pages[module];
                    iLoadPageListener.onLoadPage(pages[module], PAGE_TYPES[module]);
                }
            });
            grid.addView(item, LayoutHelper.createParams(i % COLUMNS * 300, i / COLUMNS * 280, 280, 260));
        }
    }

    /**
     * The view that the focus goes to when it comes to this view: the first result, or the
     * current module's tab when there is none.
     */
    public int getResumeFocusViewId() {
        return grid.getChildCount() > 0 ? grid.getChildAt(0).getId() : tabs[currentPage].getId();
    }

    public void setAutoLoadData(boolean autoLoadData) {
        this.autoLoadData = autoLoadData;
    }

    public void setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
    }

    public void setiLoadPageListener(ILoadPageListener listener) {
        iLoadPageListener = listener;
    }
}
