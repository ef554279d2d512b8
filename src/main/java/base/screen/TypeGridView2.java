package base.screen;

import android.content.Context;
import android.view.KeyEvent;

/**
 * The single-column list of types beside a page's grid. It is ready once its types are loaded;
 * a FocusControl decides where the focus goes when it leaves to the right.
 */
public class TypeGridView2 extends FocusGridView {

    /**
     * Where the focus goes when it leaves the list.
     */
    public interface FocusControl {

        int getFocusId();

        void onFocusOut(int left);

        void onFocusIn();

        /** True while the page has nothing beside the list to take the focus. */
        boolean isContentEmpty();
    }

    /** True once the types are loaded (setInitLoading(false)). */
    public boolean ready;
    /** True while the list has the focus. */
    public boolean gridFocused;
    private int defaultPos;
    private int clickPosition = -1;
    private FocusControl focusControl;

    public TypeGridView2(Context context) {
        super(context);
    }

    /**
     * One type a row: the list has one column.
     */
    public void setSingleColoum(boolean single) {
        if (single) {
            setNumColumns(1);
        }
    }

    /**
     * The type selected when the list is filled.
     */
    public void setDefalutPos(int position) {
        defaultPos = position;
    }

    /**
     * While loading the list is not ready; when loading ends the default type is selected.
     */
    public void setInitLoading(boolean loading) {
        ready = !loading;
        if (!loading) {
            setSelection(clickPosition >= 0 ? clickPosition : defaultPos);
        }
    }

    /**
     * The type that was opened last.
     */
    public void setClickPosition(int position) {
        clickPosition = position;
    }

    public void setFocusControl(FocusControl focusControl) {
        this.focusControl = focusControl;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        gridFocused = gainFocus;
        if (gainFocus && focusControl != null) {
            focusControl.onFocusIn();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && focusControl != null) {
            focusControl.onFocusOut(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
