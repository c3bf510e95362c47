package unnamed;

/**
 * A key under which a value of an {@link Alignment2} is read, written and observed; it is also a
 * {@link PropertyKey3}, the key of an observable node property.
 * Keys are mostly enum constants; a caller finds the kind of key it handles with {@link #as(Class)}.
 */
public interface Property extends PropertyKey3 {

    String name();

    /**
     * @return this key as the given kind of key, or null when it is of another kind
     */
    default <T> T as(Class<T> kind) {
        return kind.isInstance(this) ? kind.cast(this) : null;
    }

    @Override
    default <T> T unwrap(Class<T> kind) {
        return as(kind);
    }

    default <T> T getAttribute(Class<T> kind) {
        return as(kind);
    }

    default Message getLabel() {
        return new Message(name());
    }
}
