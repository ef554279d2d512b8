package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import base.listener.DirectionListener2;

import com.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;

/**
 * The select control beside a list: out of edit mode it offers to select; in edit mode it shows
 * how many items are checked, which OK deletes, or offers to leave when none is.
 */
public class ChoosenView extends TextView {

    private static final String[][] TEXT = {{"选择", "取消选择", "删除已选 "}, {"選擇", "取消選擇", "刪除已選 "}};

    private boolean editMode;
    private int checkedCount;
    private DirectionListener2 directionListener;

    public ChoosenView(Context context) {
        this(context, null);
    }

    public ChoosenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleTextSize(38));
        setBackgroundResource(R.drawable.button_bg);
        refresh();
    }

    /**
     * Sets edit mode (checked) and the number of items checked in it.
     */
    public void setChecked(boolean checked, int count) {
        editMode = checked;
        checkedCount = count;
        refresh();
    }

    /**
     * Enters or leaves edit mode, with nothing checked.
     */
    public void switchMode() {
        setChecked(!editMode, 0);
    }

    public void setCheckedCount(int count) {
        checkedCount = count;
        refresh();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setDirectionListener(DirectionListener2 directionListener) {
        this.directionListener = directionListener;
    }

    private void refresh() {
        String[] text = TEXT[AppConfig.language];
        setText(!editMode ? text[0] : checkedCount == 0 ? text[1] : text[2] + checkedCount);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (directionListener != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    directionListener.onMenu();
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    directionListener.onOk();
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
