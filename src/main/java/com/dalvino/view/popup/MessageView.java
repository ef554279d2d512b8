package com.dalvino.view.popup;

import android.content.Context;
import android.text.format.Formatter;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A one-line message along the bottom of the detail page; its type picks the text.
 */
public class MessageView extends RelativeLayout {

    private static final String[] MESSAGES = {"",
            "没有可清理的缓存",
            "已清理缓存 %s",
            "缓存查询失败",
            "当前系统不支持清理缓存",
            "开始下载 %s",
            "",
            "点评成功",
            "您已经点评过了",
            "点评失败, 请稍后再试",
            "%s 正在下载, 请稍候",
            "评论较少, 暂无更多评论"};

    private final TextView textView;

    public MessageView(Context context) {
        super(context);
        setBackgroundColor(0xC0000000);
        textView = PopupViews.text(this, "", 0, 0, 1920, 90);
    }

    /**
     * @param size the freed size for type 2
     * @param name the app's name for types 5 and 10
     */
    public void show(int type, long size, String name) {
        String text = type > 0 && type < MESSAGES.length ? MESSAGES[type] : "";
        textView.setText(String.format(text, type == 2 ? Formatter.formatFileSize(getContext(), size) : name));
    }
}
