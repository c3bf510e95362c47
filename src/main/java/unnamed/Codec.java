package unnamed;

/**
 * Turns the values of data nodes into bytes and back; {@link ValueNode#DEFAULT} is the plain one.
 */
public class Codec {

    public Codec() {
    }
}
