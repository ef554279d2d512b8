package com.dalvino.leanbackmodule.update;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.leanbackmodule.common.MenuView;

/**
 * Shared by the update page's panels: makes their focusable items, and shows the menu key's hint
 * for the focused item.
 */
public class UpdateFocusManager {

    private MenuView menuView;

    public void bindMenuView(MenuView menuView) {
        this.menuView = menuView;
    }

    /**
     * Shows the menu key's hint, or none for null.
     */
    public void setMenuHint(String hint) {
        if (menuView != null) {
            menuView.setText(hint == null ? "" : hint);
        }
    }

    /**
     * A focusable item with its text, which the key listener hears.
     */
    public TextView createItem(Context context, String text, final LeanbackKeyListener keyListener) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(0xFFFFFFFF);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(DimenUtils.scaleX(30), 0, DimenUtils.scaleX(30), 0);
        DimenUtils.setTextSize(item, 32);
        item.setBackgroundResource(R.drawable.button_bg);
        item.setFocusable(true);
        item.setOnKeyListener((View v, int keyCode, android.view.KeyEvent event) ->
                keyListener != null && keyListener.onKey(v, keyCode, event));
        return item;
    }
}
