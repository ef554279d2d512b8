package com.dalvino.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalvino.api.ApiClient;
import com.dalvino.bean.DetailBean;
import com.dangbei.www.okhttp.callback.ResultCallback;

import okhttp3.Call;

/**
 * The app's earlier versions, newest first: version, date, size and what each changed.
 */
public class HistoryFragment extends PageFragment {

    private static final String TAG = "detailHistory";

    public ScrollView contentView;
    private LinearLayout list;
    /** True once the versions have been shown. */
    public boolean ready;
    private boolean requested;

    public static HistoryFragment newInstance(int type, DetailBean detailBean) {
        return init(new HistoryFragment(), type, detailBean);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = new ScrollView(getActivity());
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        contentView.addView(list);
        ready = false;
        requested = false;
        resume();
        return contentView;
    }

    /**
     * Stops a request that has not been answered yet.
     */
    public void pause() {
        if (!ready && requested) {
            ApiClient.cancel(TAG);
            requested = false;
        }
    }

    /**
     * Asks for the versions unless they show or have been asked for.
     */
    public void resume() {
        if (ready || requested || list == null || detailBean == null) {
            return;
        }
        requested = true;
        ApiClient.getHistory(TAG, detailBean.getAppid(), new ResultCallback<DetailBean[]>() {
            @Override
            public void onSuccess(DetailBean[] versions) {
                requested = false;
                if (list == null || getActivity() == null) {
                    return;
                }
                String[] texts = texts();
                list.removeAllViews();
                for (DetailBean version : versions) {
                    list.addView(textRow(version.getAppver() + "    " + version.getUpdatetime() + "    "
                            + version.getAppsize() + "\n" + texts[30] + version.getUpdatelog(), 26, true));
                }
                if (versions.length == 0) {
                    list.addView(textRow(texts[34], 26, false));
                }
                ready = true;
            }

            @Override
            public void onError(Call call, Exception e) {
                requested = false;
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    /**
     * Back to the top of the list.
     */
    public void reset() {
        if (contentView != null) {
            contentView.scrollTo(0, 0);
        }
    }

    public void focusFirst() {
        if (list != null && list.getChildCount() > 0 && list.getChildAt(0).isFocusable()) {
            list.getChildAt(0).requestFocus();
        }
    }
}
