package com.dalvino.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.activity.PageNavigator;
import com.dalvino.api.ApiClient;
import com.dalvino.api.URLs;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.DetailBean;
import com.dangbei.www.okhttp.callback.ResultCallback;

import okhttp3.Call;

/**
 * The apps recommended beside the page's app, each with its icon, name and size; OK opens its
 * detail page.
 */
public class RecommendFragment extends PageFragment {

    public LinearLayout contentView;
    private DetailBean[] apps;
    private boolean loading;

    public static RecommendFragment newInstance(int type, DetailBean detailBean) {
        return init(new RecommendFragment(), type, detailBean);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = new LinearLayout(getActivity());
        refresh();
        return contentView;
    }

    /**
     * Asks the server for the recommendations once.
     */
    public void load() {
        if (apps != null || loading || detailBean == null) {
            return;
        }
        loading = true;
        ApiClient.getRecommend("detailRecommend", detailBean.getAppid(), new ResultCallback<DetailBean[]>() {
            @Override
            public void onSuccess(DetailBean[] response) {
                loading = false;
                apps = response;
                refresh();
            }

            @Override
            public void onError(Call call, Exception e) {
                loading = false;
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    /**
     * Shows the recommendations loaded.
     */
    public void refresh() {
        if (contentView == null || apps == null || getActivity() == null) {
            return;
        }
        contentView.removeAllViews();
        for (final DetailBean app : apps) {
            LinearLayout tile = new LinearLayout(getActivity());
            tile.setOrientation(LinearLayout.VERTICAL);
            tile.setFocusable(true);
            tile.setBackgroundResource(R.drawable.button_bg);
            ImageView icon = new ImageView(getActivity());
            ImageLoader.load(app.getAppico(), icon, R.drawable.tui6);
            tile.addView(icon, new LinearLayout.LayoutParams(DimenUtils.scaleX(160), DimenUtils.scaleX(160)));
            TextView name = textRow(app.getApptitle() + "\n" + app.getAppsize(), 26, false);
            tile.addView(name);
            tile.setOnClickListener(v -> PageNavigator.openDetail(URLs.DETAIL_APP + app.getAppid(), "recommend",
                    false, getActivity(), null));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtils.scaleX(220), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DimenUtils.scaleX(30);
            contentView.addView(tile, params);
        }
    }
}
