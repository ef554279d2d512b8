package com.dalvino.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.mvp.model.imodel.modelBean.NewUpdateBean;

/**
 * The app updates page's panel of one app (1280x720): its versions and what is new, the button
 * of its update's next step (update, cancel or go on with the download, install, or take the
 * ignore back), and, for an ignored update, the button that takes the ignore back.
 */
public class DetailPanelView extends RelativeLayout {

    public final FocusButtonView actionButton;
    public final FocusButtonView ignoreButton;
    private final TextView infoView;

    public DetailPanelView(Context context) {
        super(context);
        setBackgroundColor(0xF023286E);
        infoView = new TextView(context);
        infoView.setTextColor(0xFFFFFFFF);
        DimenUtils.setTextSize(infoView, 36);
        addView(infoView, LayoutHelper.createParams(80, 60, 1120, 420, false));
        actionButton = button(context, 300);
        ignoreButton = button(context, 680);
    }

    private FocusButtonView button(Context context, int x) {
        FocusButtonView button = new FocusButtonView(context);
        button.setFocusRes(R.drawable.liebiao_nav_focus_x);
        button.setUnFocusRes(R.drawable.liebiao_nav_focus_x2);
        addView(button, LayoutHelper.createParams(x, 540, 300, 110, false));
        return button;
    }

    /**
     * The label of the update's next step.
     */
    static String actionText(NewUpdateBean bean) {
        DownloadEntry entry = bean.downloadEntry;
        if (bean.isIgnore()) {
            return "取消忽略";
        }
        if (entry == null) {
            return "更新";
        }
        switch (entry.status) {
            case connecting:
            case downloading:
            case resumed:
            case waiting:
                return "取消下载";
            case paused:
                return "继续下载";
            case completed:
                return "安装";
            default:
                return "更新";
        }
    }

    public void show(NewUpdateBean bean) {
        infoView.setText(bean.getUpdateAppDetailBean().getApptitle() + "\n版本: " + bean.getLocalVersion() + " → "
                + bean.getVersionName() + "\n\n" + bean.getUpdateAppDetailBean().getContent());
        actionButton.setText(actionText(bean));
        ignoreButton.setText("取消忽略");
        ignoreButton.setVisibility(bean.isIgnore() ? VISIBLE : GONE);
        setVisibility(VISIBLE);
        actionButton.requestFocus();
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
