package com.dalvino.fragment;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.activity.NewDetailActivity;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.DetailBean;

/**
 * A page of the detail page's pager, about the app that the page shows.
 */
public class PageFragment extends Fragment {

    protected DetailBean detailBean;
    /** The kind of page the detail page asked for; 0 is the app's own. */
    protected int type;

    static <T extends PageFragment> T init(T fragment, int type, DetailBean detailBean) {
        fragment.type = type;
        fragment.detailBean = detailBean;
        return fragment;
    }

    protected NewDetailActivity detailActivity() {
        return (NewDetailActivity) getActivity();
    }

    /**
     * The detail page's texts in the app's language.
     */
    protected String[] texts() {
        return detailActivity().texts[AppConfig.language];
    }

    /**
     * A line of text in the page's look; a focusable one shows the focus.
     */
    protected TextView textRow(String text, int size, boolean focusable) {
        TextView row = new TextView(getActivity());
        row.setText(text);
        row.setTextColor(Color.WHITE);
        row.setTextSize(DimenUtils.scaleTextSize(size) / DimenUtils.getDensity());
        int pad = DimenUtils.scaleX(16);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        if (focusable) {
            row.setFocusable(true);
            row.setBackgroundResource(R.drawable.button_bg);
        }
        return row;
    }
}
