package unnamed;

import java.util.EventObject;

/**
 * A selection or document event told to {@link FrameListener}s and {@link ReportListener}s.
 */
public class Event2 extends EventObject {

    public Event2(Object source) {
        super(source);
    }
}
