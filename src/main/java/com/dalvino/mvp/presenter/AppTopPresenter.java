package com.dalvino.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.dalvino.R;
import com.dalvino.activity.PageNavigator;
import com.dalvino.activity.TopListCommonActivity;
import com.dalvino.adapter.TopItemAdapter;
import com.dalvino.api.ApiClient;
import com.dalvino.api.URLs;
import com.dalvino.bean.TopListCommonBean;
import com.dalvino.mvp.model.imodel.modelBean.AppTopModelBean;
import com.dalvino.mvp.presenter.ipresenter.TopPresenter;
import com.dalvino.mvp.view.iview.AppTopView;
import com.dangbei.www.okhttp.callback.ResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

/**
 * The rankings page's three columns (films, games, apps), each the leading apps of the type's
 * 7-day ranking; the page is shown once all three have answered.
 */
public class AppTopPresenter implements TopPresenter {

    /** Each column's 7-day ranking, in the order of TopListCommonActivity's activityType. */
    private static final String[] URLS = {URLs.TYPE7_DAY7_All_RANKINGS, URLs.TYPE2_DAY7_All_RANKINGS,
            URLs.TYPE1_DAY7_All_RANKINGS};

    private Context context;
    private AppTopView view;
    private List<AppTopModelBean> columns;

    public void attach(Context context, AppTopView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void load() {
        if (view == null) {
            return;
        }
        final String[] titles = context.getResources().getStringArray(R.array.top_columns);
        final AppTopModelBean[] answers = new AppTopModelBean[URLS.length];
        for (int i = 0; i < URLS.length; i++) {
            final int column = i;
            ApiClient.requestTopList(this, URLS[i], 1, TopItemAdapter.APPS, new ResultCallback<TopListCommonBean>() {
                @Override
                public void onSuccess(TopListCommonBean response) {
                    answers[column] = new AppTopModelBean(titles[column], column,
                            response.getmData() == null ? new ArrayList<>() : response.getmData());
                    if (view != null && !Arrays.asList(answers).contains(null)) {
                        columns = Arrays.asList(answers);
                        view.showList(columns, context.getString(R.string.top_interval));
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    if (view != null) {
                        view.showError();
                    }
                }

                @Override
                public void onResponse(String response) {
                }
            });
        }
    }

    /**
     * Each column has its apps' tiles, then its "more" tile, which opens the type's full ranking.
     */
    @Override
    public void onItemClick(int index, Context context) {
        int perColumn = TopItemAdapter.APPS + 1;
        if (columns == null || index < 0 || index / perColumn >= columns.size()) {
            view.showError();
            return;
        }
        AppTopModelBean column = columns.get(index / perColumn);
        int row = index % perColumn;
        if (row == TopItemAdapter.APPS) {
            context.startActivity(new Intent(context, TopListCommonActivity.class)
                    .putExtra("activityType", column.activityType));
        } else if (row < column.apps.size()) {
            PageNavigator.openDetail(column.apps.get(row).getView(), "6", false, context, null);
        } else {
            view.showError();
        }
    }

    @Override
    public void release() {
        ApiClient.cancel(this);
        view = null;
    }
}
