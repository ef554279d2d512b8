package com.dalvino.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import base.screen.FocusMidScrollGridView;
import base.screen.TypeGridView2;

import com.dalvino.R;
import com.dalvino.adapter.AppListAdapter3;
import com.dalvino.adapter.TypeListAdapter;
import com.dalvino.api.URLs;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.bean.AppClassificationThreeLevelBean;
import com.dalvino.bean.AppClassificationTwoLevelBean;
import com.dalvino.bean.AppData;
import com.dalvino.bean.TopListCommonBean;
import com.dalvino.helper.AppClassificationListHelper;
import com.dalvino.mvp.contract.view.TopListCommonView;
import com.dalvino.mvp.model.TopListCommonModel;
import com.dalvino.mvp.presenter.TopListCommonPresenter;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.NetErrorDirectionRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The list page of a category: its third-level categories in a column, and the apps of the
 * chosen one from the server, page by page, in a grid of three columns. It opens with the
 * "classification" extra (a tab's AppClassificationListHelper type) or the "menuType" extra (a
 * second- or third-level id, from the menu). OK on an app opens its detail page.
 */
public class ThreeLevelActivity extends BaseActivity implements TopListCommonView {

    private static final int COLUMNS = 3;

    private final List<AppData> apps = new ArrayList<>();
    private List<AppClassificationThreeLevelBean> categories = new ArrayList<>();
    private TopListCommonPresenter presenter;
    private TypeGridView2 typeGrid;
    private TypeListAdapter typeAdapter;
    private FocusMidScrollGridView appGrid;
    private AppListAdapter3 appAdapter;
    private NProgressBar progressBar;
    private NetErrorDirectionRelativeLayout netErrorLayout;
    private String currentUrl;
    private int pageNumber = 1;
    private int allnum;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_late_add);
        RelativeLayout root = findViewById(R.id.skin);
        int selected = findCategories();

        List<String> names = new ArrayList<>();
        for (AppClassificationThreeLevelBean category : categories) {
            names.add(category.getName());
        }
        typeAdapter = new TypeListAdapter(this, names);
        typeAdapter.selectedIndex = selected;
        typeGrid = new TypeGridView2(this) {
            @Override
            protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
                // The column keeps its selection when the focus comes in, not the item nearest
                // to the app that had it.
                super.onFocusChanged(gainFocus, direction, null);
            }
        };
        typeGrid.setId(R.id.id_search_film_grid);
        typeGrid.setSingleColoum(true);
        typeGrid.setFocusBitmap(R.drawable.liebiao_nav_focus);
        typeGrid.setDefalutPos(selected);
        typeGrid.setAdapter(typeAdapter);
        typeGrid.setInitLoading(false);
        typeGrid.setOnItemClickListener((parent, view, position, id) -> openCategory(position));
        typeGrid.setOnFocusChangeListener((v, hasFocus) -> {
            typeAdapter.unfocused = !hasFocus;
            typeAdapter.notifyDataSetChanged();
        });
        root.addView(typeGrid, LayoutHelper.createParams(22, 134, 240, 900));

        appGrid = new FocusMidScrollGridView(this);
        appGrid.setId(R.id.id_search_app_grid);
        appGrid.setNumColumns(COLUMNS);
        appGrid.setVerticalSpacing(18);
        appGrid.setFocusBitmap(R.drawable.liebiao_focus2);
        appGrid.setSelector(android.R.color.transparent);
        appAdapter = new AppListAdapter3(this, apps);
        appGrid.setAdapter(appAdapter);
        appGrid.setOnItemClickListener((parent, view, position, id) ->
                PageNavigator.openDetail(apps.get(position).getView(), "3", false, this, null));
        appGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The next page is asked for when the last row comes into view.
                if (!apps.isEmpty() && firstVisibleItem + visibleItemCount >= apps.size()
                        && apps.size() < allnum) {
                    loadPage();
                }
            }
        });
        root.addView(appGrid, LayoutHelper.createParams(290, 134, 1600, 920));

        progressBar = findViewById(R.id.npb);
        progressBar.setLayoutParams(LayoutHelper.createParams(1010, 590, 100, 100));
        netErrorLayout = findViewById(R.id.rl_neterror);
        netErrorLayout.setup();
        netErrorLayout.setClickListener(() -> openCategory(typeAdapter.selectedIndex));

        presenter = new TopListCommonPresenter(new TopListCommonModel(this), this);
        if (!categories.isEmpty()) {
            openCategory(selected);
        }
    }

    /**
     * Takes the third-level categories to show from the extras.
     *
     * @return the index of the category to show first
     */
    private int findCategories() {
        AppClassificationListHelper helper = AppClassificationListHelper.getInstance();
        String type = getIntent().getStringExtra("classification");
        String menuType = getIntent().getStringExtra("menuType");
        if (type != null) {
            List<AppClassificationThreeLevelBean> list = helper.getAppsByType(this,
                    AppClassificationListHelper.EnumCommonAppListClassificationType.valueOf(type));
            if (list != null) {
                categories = list;
            }
        } else if (menuType != null) {
            helper.loadData(this);
            AppClassificationTwoLevelBean two = helper.findTwoLevelBean(menuType);
            if (two != null && two.getItem() != null) {
                categories = two.getItem();
            }
        }
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId().equals(menuType)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Shows the apps of the category at the position, from their first page.
     */
    private void openCategory(int position) {
        typeAdapter.selectedIndex = position;
        typeAdapter.notifyDataSetChanged();
        currentUrl = URLs.CATEGORY_APPS + categories.get(position).getId();
        presenter.cancel();
        loading = false;
        pageNumber = 1;
        allnum = 0;
        apps.clear();
        appAdapter.notifyDataSetChanged();
        loadPage();
    }

    private void loadPage() {
        if (!loading) {
            loading = true;
            presenter.loadTopList(currentUrl, pageNumber);
        }
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        netErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        loading = false;
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTopListLoaded(TopListCommonBean data) {
        // An answer for a category that is no longer shown is dropped.
        if (!data.getCurrentUrl().equals(currentUrl)) {
            return;
        }
        allnum = data.getAllnum();
        if (data.getmData() != null && !data.getmData().isEmpty()) {
            apps.addAll(data.getmData());
            pageNumber++;
        }
        appGrid.setVisibility(View.VISIBLE);
        appAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNavListLoaded(List<String> data) {
    }

    @Override
    public void onLoadFailed(String data) {
        loading = false;
        progressBar.setVisibility(View.INVISIBLE);
        appGrid.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);
        netErrorLayout.requestFocus();
    }

    @Override
    public void showMessage(String data) {
    }

    @Override
    protected void onDestroy() {
        presenter.cancel();
        super.onDestroy();
    }
}
