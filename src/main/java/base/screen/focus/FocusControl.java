package base.screen.focus;

/**
 * Where the focus goes when it leaves a TypeGridView to the right, and what the grid is told
 * when it loses or takes the focus.
 */
public interface FocusControl {

    /** True when the grid keeps the right key to itself. */
    boolean shouldIntercept();

    /** The view that the focus goes to when there is nowhere else. */
    int getNextFocusId();

    void onFocusLost();

    /**
     * The focus leaves the grid to the right from the position.
     */
    void onFocusOut(int pos);
}
