/*
 * Check in the LOCATORCHECK_NOT_FOUND category that looks a value up in a catalog once, at
 * construction, and is hidden when that lookup found something.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public class LocatorCheck implements FileEntry2 {
    private CheckStatus state = CheckStatus.LOCATORCHECK_NOT_FOUND;
    private String name;
    private int index;
    private int position = -1;
    private String value = "";
    private boolean found;
    private boolean enabled = true;

    public LocatorCheck(String name, int index, String value, Catalog catalog, boolean enabled) {
        // Delegates the lookup to the four-argument constructor, then overrides the enabled flag,
        // which otherwise stays true.
        this(name, index, value, catalog);
        this.enabled = enabled;
    }

    public LocatorCheck(String name, int index, String value, Catalog catalog) {
        this.name = name;
        this.index = index;
        Candidate2 location = null;
        // A null or empty value skips the lookup and leaves value empty and found false, so the
        // check is shown.
        if (Strings.isNotEmpty(value)) {
            this.value = value;
            location = LocatorFinder.find(value, catalog);
        }

        this.found = location != null;
    }

    @Override
    public CheckStatus getCategory() {
        return this.state;
    }

    @Override
    public boolean isHidden() {
        // Hidden exactly when LocatorFinder.find returned a non-null result.
        return this.found;
    }

    @Override
    public Map<String, EventListener> getListeners() {
        return new HashMap<>();
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int getId() {
        return this.index;
    }
}
