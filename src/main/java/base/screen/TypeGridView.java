package base.screen;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;

/**
 * The column of kinds of the phone games page. While it loads the keys do nothing; leaving it to
 * the right hands the focus on through its FocusControl.
 */
public class TypeGridView extends TypeGridView2 {

    /** True while the grid must not scroll. */
    public boolean scrollLocked;
    /** The grid's input mode: 17 while it is used by touch, which redraws on its own. */
    public int mode;

    private boolean loading;
    private base.screen.focus.FocusControl control;

    public TypeGridView(Context context) {
        super(context);
    }

    /**
     * True once the grid has laid out its items.
     */
    public boolean isReady() {
        return getChildCount() > 0;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setTouchMode(boolean touchMode) {
        mode = touchMode ? 17 : 0;
    }

    /**
     * Selects the item at the position.
     */
    public void selectPosition(boolean select, int position) {
        if (select) {
            setSelection(position);
        }
    }

    public void setFocusControl(base.screen.focus.FocusControl control) {
        this.control = control;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (!gainFocus && control != null) {
            control.onFocusLost();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (loading) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && control != null && !control.shouldIntercept()) {
            control.onFocusOut(getSelectedItemPosition());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
