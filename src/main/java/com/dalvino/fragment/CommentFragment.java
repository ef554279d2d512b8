package com.dalvino.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import base.utils.AppUtils;

import com.dalvino.R;
import com.dalvino.api.ApiClient;
import com.dalvino.bean.CommentBean;
import com.dalvino.bean.DetailBean;
import com.dalvino.helper.ToastHelper;
import com.dangbei.www.okhttp.callback.ResultCallback;

import okhttp3.Call;

/**
 * The users' comments on the app, newest first, under a button to write one, which only the
 * users who have the app installed may.
 */
public class CommentFragment extends PageFragment {

    private CommentListView listView;
    private CommentBean[] comments;

    public static CommentFragment newInstance(int type, DetailBean detailBean) {
        return init(new CommentFragment(), type, detailBean);
    }

    /**
     * The list of comments; setFocusIndex gives the focus to one of them.
     */
    public static class CommentListView extends LinearLayout {

        public CommentListView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        public void setFocusIndex(boolean focus, int index) {
            if (focus && index >= 0 && index < getChildCount()) {
                getChildAt(index).requestFocus();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        Button write = new Button(getActivity());
        write.setText(texts()[5]);
        write.setBackgroundResource(R.drawable.button_bg);
        write.setTextColor(0xFFFFFFFF);
        write.setOnClickListener(v -> {
            if (AppUtils.isInstalled(getActivity(), detailBean.getPackname())) {
                detailActivity().showCommentDialog();
            } else {
                ToastHelper.show(getActivity(), texts()[23]);
            }
        });
        page.addView(write, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new CommentListView(getActivity());
        page.addView(listView);
        load();
        return page;
    }

    public CommentListView getListView() {
        return listView;
    }

    /**
     * Asks the server for the comments and shows them.
     */
    public void load() {
        if (detailBean == null) {
            return;
        }
        ApiClient.getComments("detailComment", detailBean.getAppid(), new ResultCallback<CommentBean[]>() {
            @Override
            public void onSuccess(CommentBean[] response) {
                comments = response;
                refresh();
            }

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    /**
     * Shows the comments loaded.
     */
    public void refresh() {
        if (listView == null || comments == null || getActivity() == null) {
            return;
        }
        listView.removeAllViews();
        for (CommentBean comment : comments) {
            listView.addView(textRow(comment.getNickname() + "    " + comment.getTime() + "\n" + comment.getContent(), 26, true));
        }
    }
}
