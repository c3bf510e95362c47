package unnamed;

import javax.swing.WindowConstants;

/**
 * The buttons a dialog shows, and what closing its window does: the *_CLOSE kinds and NONE close it,
 * the others wait for a button.
 */
public enum ButtonType {
    NONE,
    NONE_CLOSE,
    OK,
    OK_CLOSE,
    VALIDATE_CANCEL,
    YES_NO,
    YES_NO_CANCEL;

    /** @return the window close operation of a dialog with these buttons */
    public int getCloseOperation() {
        switch (this) {
            case NONE:
            case NONE_CLOSE:
            case OK_CLOSE:
                return WindowConstants.DISPOSE_ON_CLOSE;
            default:
                return WindowConstants.DO_NOTHING_ON_CLOSE;
        }
    }
}
