package base.utils;

/**
 * An EventBus message: a type and its data.
 */
public class EventMessage<T> {

    private final int type;
    private final T data;

    public EventMessage(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public EventMessage(int type) {
        this(type, null);
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
