package com.dalvino.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.utils.AppUtils;

import com.dalvino.R;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.leanbackmodule.mixDetail.FocusCallback;
import com.dalvino.leanbackmodule.mixDetail.MixDetailBean;

/**
 * Lists the app's earlier versions; choosing one downloads it through the detail page.
 */
public class HistoryDialog extends Dialog {

    private final Context context;
    private final LinearLayout list;
    private MixDetailBean bean;

    public HistoryDialog(Context context) {
        super(context);
        this.context = context;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xE0000000);
        list.setPadding(DimenUtils.scaleX(40), DimenUtils.scaleY(40), DimenUtils.scaleX(40), DimenUtils.scaleY(40));
        setContentView(list);
    }

    public void bind(MixDetailBean bean) {
        this.bean = bean;
        refresh();
    }

    /**
     * Lists the versions again, marking the one installed.
     */
    public void refresh() {
        list.removeAllViews();
        for (int i = 0; i < bean.historyVersions.size(); i++) {
            final int index = i;
            String versionName = bean.historyVersions.get(i).versionName;
            TextView item = new TextView(context);
            item.setTextColor(Color.WHITE);
            item.setTextSize(DimenUtils.scaleTextSize(32) / context.getResources().getDisplayMetrics().density);
            item.setBackgroundResource(R.drawable.button_bg);
            item.setFocusable(true);
            item.setText(versionName + (versionName.equals(AppUtils.getVersionName(context, bean.packageName)) ? "  (已安装)" : ""));
            item.setOnClickListener(v -> {
                if (context instanceof FocusCallback.Listener) {
                    ((FocusCallback.Listener) context).onHistoryItemClick(index, v, 0);
                }
            });
            list.addView(item);
        }
    }
}
