package unnamed;

/**
 * Where a helper writes its trace lines; {@link #NOP} drops them.
 */
public interface LogSink {

    LogSink NOP = message -> {
    };

    void accept(String message);
}
