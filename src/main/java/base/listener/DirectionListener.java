package base.listener;

/**
 * Told of the D-pad keys that reach a grid before the grid moves; a method that returns true
 * keeps the key from the grid.
 */
public interface DirectionListener {

    boolean onUp();

    boolean onDown();

    boolean onLeft();

    boolean onRight();

    default boolean onOk() {
        return false;
    }

    default boolean onCenter() {
        return false;
    }
}
