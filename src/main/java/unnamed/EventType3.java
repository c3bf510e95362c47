package unnamed;

/**
 * The kinds of events a view fires to its listeners; each kind is one bit of an event mask.
 */
public enum EventType3 implements BitFlag {
    EVT_TYPE_MOUSE_PRESSED,
    EVT_TYPE_MOUSE_RELEASED,
    EVT_TYPE_MOUSEPOS_CHANGE,
    EVT_TYPE_PICK,
    EVT_TYPE_OPEN,
    EVT_TYPE_CLOSE,
    EVT_TYPE_FADED_IN,
    EVT_TYPE_FOV_CHANGE,
    EVT_TYPE_ORIENT_CHANGE,
    EVT_TYPE_HISTORY_CHANGE,
    EVT_TYPE_IMAGE_OK,
    EVT_TYPE_FINISHED,
    EVT_TYPE_MOUSE_ENTER,
    EVT_TYPE_MOUSE_LEAVE
}
