package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.utils.AppUtils;
import base.utils.NumberUtils;

import com.dalvino.R;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail page's first row: the app's icon, name, size, version and score, and its buttons.
 * Each part belongs to the layers named in its tag, which the page hides while a dialog covers
 * them; the detail layer holds the size, score and history. The VIP entry and the feature entries
 * show where the app's details give them.
 */
public class DetailHeaderView extends DetailItemLayout {

    public final DetailDownloadView downloadView;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView sizeView;
    private final TextView versionView;
    private final TextView scoreView;
    private final TextView badgeView;
    private final TextView clearCacheButton;
    private final TextView commentButton;
    private final TextView historyButton;
    private final TextView vipButton;
    private final List<View> featureButtons = new ArrayList<>();
    private DetailClickListener clickListener;
    private FocusCallback.Listener entryListener;
    private int position;

    public DetailHeaderView(Context context) {
        super(context);
        iconView = new ImageView(context);
        iconView.setTag("base");
        addView(iconView, LayoutHelper.createParams(120, 80, 200, 200));
        titleView = text("base", 48, 360, 80);
        sizeView = text("detail size", 30, 360, 160);
        versionView = text("version", 30, 700, 160);
        scoreView = text("detail", 30, 360, 220);
        badgeView = text("badge", 26, 120, 290);
        downloadView = new DetailDownloadView(context);
        downloadView.setTag("action");
        addView(downloadView, LayoutHelper.createParams(360, 300, 360, 90));
        clearCacheButton = button("action", "清理缓存", 760, 300);
        commentButton = button("action", "点评", 1060, 300);
        historyButton = button("detail history", "历史版本", 1360, 300);
        vipButton = button("action", "会员", 1360, 80);
        setSomeChildFocusListener(1.05f, false, new View[]{downloadView, clearCacheButton, commentButton, historyButton, badgeView, vipButton}, null);
        downloadView.setOnClickListener(v -> clickListener.onDownloadClick(v, position));
        clearCacheButton.setOnClickListener(v -> clickListener.onClearCacheClick(v, position));
        commentButton.setOnClickListener(v -> clickListener.onCommentClick(v, position));
        historyButton.setOnClickListener(v -> clickListener.onHistoryClick(v, position));
        badgeView.setOnClickListener(v -> clickListener.onCornerMarkClick(v, position));
        vipButton.setOnClickListener(v -> entryListener.onVipClick(v, position));
    }

    private TextView text(String layer, int size, int x, int y) {
        TextView view = new TextView(getContext());
        view.setTag(layer);
        view.setTextColor(Color.WHITE);
        DimenUtils.setTextSize(view, size);
        addView(view, LayoutHelper.createParams(x, y, -2, -2));
        return view;
    }

    private TextView button(String layer, String label, int x, int y) {
        TextView view = text(layer, 30, x, y);
        view.setText(label);
        view.setGravity(android.view.Gravity.CENTER);
        view.setBackgroundResource(R.drawable.button_bg);
        view.setLayoutParams(LayoutHelper.createParams(x, y, 260, 90));
        return view;
    }

    public void bind(MixDetailBean bean, DetailClickListener listener, FocusCallback.Listener entryListener, int position) {
        this.clickListener = listener;
        this.entryListener = entryListener;
        this.position = position;
        ImageLoader.load(bean.icon, iconView, R.drawable.tui7);
        titleView.setText(bean.appName);
        sizeView.setText("大小 : " + Formatter.formatFileSize(getContext(), NumberUtils.parseLong(bean.downloadInfo.size, 0)));
        scoreView.setText("评分 : " + bean.score + "    评论 : " + (TextUtils.isEmpty(bean.commentCount) ? "0" : bean.commentCount));
        badgeView.setText(bean.cornerMark == null ? "" : bean.cornerMark.title);
        badgeView.setVisibility(bean.cornerMark == null ? GONE : VISIBLE);
        historyButton.setVisibility(bean.historyVersions.isEmpty() ? GONE : VISIBLE);
        vipButton.setVisibility(bean.hasVipInfo() ? VISIBLE : GONE);
        if (featureButtons.isEmpty() && bean.featureEntries != null) {
            for (int i = 0; i < bean.featureEntries.size(); i++) {
                final int index = i;
                TextView feature = button("action", "功能 " + (i + 1), 360 + i * 300, 420);
                feature.setOnClickListener(v -> this.entryListener.onFeatureClick(index, v));
                featureButtons.add(feature);
            }
            setSomeChildFocusListener(1.05f, false, featureButtons.toArray(new View[0]), null);
        }
        refreshInstallState(bean);
        downloadView.bind(bean);
    }

    /**
     * Shows the installed version beside the server's; cache can be cleared only while the app is
     * installed.
     */
    public void refreshInstallState(MixDetailBean bean) {
        String installed = AppUtils.getVersionName(getContext(), bean.packageName);
        versionView.setText("版本 : " + bean.versionName + (installed == null ? "" : "  (已安装 " + installed + ")"));
        clearCacheButton.setVisibility(installed == null ? GONE : VISIBLE);
    }

    /**
     * Shows or hides the parts of the layer; parts that the app lacks stay gone.
     */
    public void showLayer(String layer, boolean shown) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (java.util.Arrays.asList(((String) child.getTag()).split(" ")).contains(layer) && child.getVisibility() != GONE) {
                child.setVisibility(shown ? VISIBLE : INVISIBLE);
            }
        }
    }
}
