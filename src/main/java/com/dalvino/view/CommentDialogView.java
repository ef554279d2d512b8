package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dalvino.R;
import com.dalvino.activity.NewDetailActivity;
import com.dalvino.api.ApiClient;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.bean.CommentBean;
import com.dalvino.helper.ToastHelper;
import com.dangbei.www.okhttp.callback.ResultCallback;

import okhttp3.Call;

/**
 * The detail page's comment dialog: the user writes a comment on the page's app and sends it.
 * A sent comment, or the close button, ends the dialog through its OnActionListener.
 */
public class CommentDialogView extends RelativeLayout {

    public interface OnActionListener {
        void onAction();
    }

    private final NewDetailActivity activity;
    private final EditText input;
    private OnActionListener listener;

    public CommentDialogView(NewDetailActivity context) {
        super(context);
        activity = context;
        setBackgroundColor(0xE0000000);
        String[] texts = context.texts[AppConfig.language];
        input = new EditText(context);
        input.setHint(texts[26]);
        input.setTextColor(Color.WHITE);
        input.setBackgroundColor(0xFF37474F);
        addView(input, LayoutHelper.createParams(460, 300, 1000, 300));
        Button send = new Button(context);
        send.setText(texts[5]);
        send.setBackgroundResource(R.drawable.button_bg);
        send.setTextColor(Color.WHITE);
        send.setOnClickListener(v -> send());
        addView(send, LayoutHelper.createParams(640, 660, 280, 90));
        Button close = new Button(context);
        close.setText(texts[22]);
        close.setBackgroundResource(R.drawable.button_bg);
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAction();
            }
        });
        addView(close, LayoutHelper.createParams(1000, 660, 280, 90));
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * Sends the comment. The server takes one comment a device for each app; it answers code 0
     * for a new one and 1 when the device has commented already.
     */
    private void send() {
        final String content = input.getText().toString().trim();
        if (TextUtils.isEmpty(content) || activity.detailBean == null) {
            return;
        }
        final String[] texts = activity.texts[AppConfig.language];
        ApiClient.postComment("comment", activity.detailBean.getAppid(), content, new ResultCallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean answer) {
                if (answer.getCode() != 0) {
                    ToastHelper.show(activity, texts[20]);
                    return;
                }
                ToastHelper.show(activity, texts[21]);
                if (activity.getCommentFragment() != null) {
                    activity.getCommentFragment().load();
                }
                if (listener != null) {
                    listener.onAction();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastHelper.show(activity, e.getMessage());
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }
}
