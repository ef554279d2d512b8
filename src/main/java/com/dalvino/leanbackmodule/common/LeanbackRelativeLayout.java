/*
 * Wires focus and key handling into a RelativeLayout for subclasses. applyFocusType first makes
 * every direct child unfocusable. It then makes the layout itself, all direct children or a given
 * set of views focusable, each with a listener that routes focus changes through
 * onChildFocusChange. Each change first calls the subclass hook onFocusGained or onFocusLost,
 * then, if a CursorDrawer is set, asks it to update the cursor with the view and its parent. Key
 * events from those views go to the optional LeanbackLayoutKeyListener.
 */
package com.dalvino.leanbackmodule.common;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalvino.leanbackmodule.cursor.CursorDrawer;

/**
 * RelativeLayout 绑定光标事件
 *
 */
public abstract class LeanbackRelativeLayout extends RelativeLayout implements View.OnKeyListener {

    /**
     * Installs fresh plain ViewGroup.LayoutParams, so margins or RelativeLayout rules previously
     * set on this layout are not carried over.
     */
    protected void setLayoutSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        setLayoutParams(layoutParams);
    }


    public LeanbackRelativeLayout(Context context) {
        this(context, null);
    }

    public LeanbackRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout starts unfocusable; only setSelfFocusListener makes it focusable.
        setFocusable(false);
    }

    /**
     * 获焦type
     */
    public enum FOCUSTYPE {
        TYPE_SELF_GAINFOCUS, //自身获焦
        TYPE_ALL_CHILD_GAINFOCUS, //所有子View获焦
        TYPE_SOME_CHILD_GAINFOCUS//指定子View获焦
    }

    /**
     * Child focus is cleared first, so switching type leaves no direct child focusable from an
     * earlier call. views is read only for TYPE_SOME_CHILD_GAINFOCUS, and focusParent is ignored
     * for TYPE_SELF_GAINFOCUS.
     */
    protected void applyFocusType(FOCUSTYPE type, float scale, View[] views, boolean focusParent) {
        disableChildFocus();
        switch (type) {
            case TYPE_SELF_GAINFOCUS:
                setSelfFocusListener(scale);
                break;
            case TYPE_ALL_CHILD_GAINFOCUS:
                setAllChildFocusListener(scale, focusParent);
                break;
            case TYPE_SOME_CHILD_GAINFOCUS:
                setSomeChildFocusListener(scale, focusParent, views, null);
                break;
            default:
                break;

        }
    }

    private void disableChildFocus() {
        // Only direct children are changed; deeper descendants keep their focusability.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setFocusable(false);
        }
    }

    private void enableChildFocus() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setFocusable(true);
        }
    }

    protected void setSelfFocusListener(final float scale) {
        setFocusable(true);
        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                onChildFocusChange(hasFocus, scale, view);
            }
        });
        setOnKeyListener(this);

    }

    /**
     * Each direct child becomes focusable and reports to onChildFocusChange; the focusability of
     * the layout itself is left as it was.
     */
    private void setAllChildFocusListener(final float scale, final boolean focusParent) {
        enableChildFocus();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // When focusParent is true, the cursor follows the child's parent instead of the child.
                    if (focusParent) {
                        onChildFocusChange(hasFocus, scale, (View) view.getParent());
                    } else {
                        onChildFocusChange(hasFocus, scale, view);
                    }
                }
            });
            getChildAt(i).setOnKeyListener(this);
        }
    }

    protected void setSomeChildFocusListener(final float scale, final boolean focusParent, View[] views, final View target) {
        // A null array changes nothing. The listed views need not be children of this layout.
        if (views != null) {
            int len = views.length;
            for (int i = 0; i < len; i++) {
                final View view = views[i];
                view.setFocusable(true);
                view.setOnFocusChangeListener(new OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        // A non-null target takes precedence over focusParent: every listed view then moves
                        // the cursor to target.
                        if (target != null) {
                            LeanbackRelativeLayout.this.onChildFocusChange(hasFocus, scale, target);
                        } else {
                            if (focusParent) {
                                LeanbackRelativeLayout.this.onChildFocusChange(hasFocus, scale, (View) view.getParent());
                            } else {
                                LeanbackRelativeLayout.this.onChildFocusChange(hasFocus, scale, view);
                            }
                        }
                    }
                });
                view.setOnKeyListener(this);
            }
        }
    }

    private void onChildFocusChange(boolean hasFocus, float scale, View view) {
        if (hasFocus) {
            focusViewWithScale(view, scale);
        } else {
            unfocusView(view, scale);
        }
    }

    private void focusViewWithScale(final View view, final float scale) {
        onFocusGained(view, scale);
        // A zero width or height is treated as not yet laid out. The hook still runs at once, but
        // the cursor update waits 280 ms on a Handler for the calling thread's looper, passes true
        // instead of false as the fourth argument, and reads cursorCallback only when it runs.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            // view not laid out yet, move the cursor after a short delay
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (cursorCallback != null) {
                        cursorCallback.updateCursor((View) view.getParent(), view, true, true, scale);
                    }
                }
            }, 280l);
        } else {
            if (cursorCallback != null) {
                cursorCallback.updateCursor((View) view.getParent(), view, true, false, scale);
            }
        }
    }

    /**
     * Losing focus updates the cursor immediately, even when the view has no size.
     */
    private void unfocusView(View view, float scale) {
        onFocusLost(view, scale);
        if (cursorCallback != null) {
            cursorCallback.updateCursor((View) view.getParent(), view, false, false, scale);
        }
    }

    protected abstract void onFocusGained(View view, float scale);

    protected abstract void onFocusLost(View view, float scale);

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false when no listener is set leaves the key event unconsumed, so the view's
        // default key handling still gets it.
        return keyListener != null ? keyListener.onKey(v, keyCode, event) : false;
    }

    /**
     * When null, focus changes still reach the subclass hooks but no cursor is updated.
     */
    protected CursorDrawer cursorCallback;

    public CursorDrawer getCallback() {
        return cursorCallback;
    }

    public void setCallback(CursorDrawer callback) {
        this.cursorCallback = callback;
    }

    private LeanbackLayoutKeyListener keyListener;

    public LeanbackLayoutKeyListener getLeanbackLayoutKeyListener() {
        return keyListener;
    }

    public void setLeanbackLayoutKeyListener(LeanbackLayoutKeyListener keyListener) {
        this.keyListener = keyListener;
    }

}
