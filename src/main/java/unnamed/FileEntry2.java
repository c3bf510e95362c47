package unnamed;

import java.util.EventListener;
import java.util.Map;

/**
 * One entry of a file check: its status, whether it passed (hidden) and the line it belongs to.
 */
public interface FileEntry2 {
    CheckStatus getCategory();

    boolean isHidden();

    Map<String, EventListener> getListeners();

    String getName();

    int getId();
}
