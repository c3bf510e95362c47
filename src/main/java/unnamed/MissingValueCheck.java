/*
 * Check in the LINECHECK_STATE_MISSING category for a single value; it is hidden once that value
 * holds any non-whitespace character.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public class MissingValueCheck implements FileEntry2 {
    private CheckStatus state;
    private String name;
    private int index;
    private int position;
    /**
     * Initialised to the empty string, so a null argument never reaches isHidden.
     */
    private String value;

    public MissingValueCheck(String name, int index, String value) {
        this.state = CheckStatus.LINECHECK_STATE_MISSING;
        this.position = -1;
        this.value = "";
        this.name = name;
        this.index = index;
        if (Strings.isNotEmpty(value)) {
            this.value = value;
        }

    }

    @Override
    public CheckStatus getCategory() {
        return this.state;
    }

    @Override
    public boolean isHidden() {
        // Blank means null, empty or whitespace only; a value of three spaces therefore still
        // leaves the check shown.
        return Strings.isNotBlank(this.value);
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
