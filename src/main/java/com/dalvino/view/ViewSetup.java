package com.dalvino.view;

import com.dalvino.activity.BaseActivity;
import com.dalvino.base.utils.screen.DimenUtils;

/**
 * Sets up view scaling for the activity in front, before a screen builds its views.
 */
public class ViewSetup {

    public static void prepare() {
        DimenUtils.init(BaseActivity.getInstance());
    }
}
