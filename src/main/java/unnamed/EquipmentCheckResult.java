/*
 * Result of a line check that carries an equipment id, an equipment name and a comment, always in
 * the DONE_WITH_TWO_EQUIPMENT category. isHidden keeps it visible only when the id equals a fixed
 * key computed by the static initializer and both the name and the comment are non-empty; every
 * other combination hides it. The constructor replaces null or empty inputs with empty strings, so
 * the comparisons in isHidden never see null.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public class EquipmentCheckResult implements FileEntry2 {
    private CheckStatus state;
    private String name;
    private int index;
    private int order;
    private String equipmentId;
    private String equipmentName;
    private String comment;
    private static final String MODE_KEY;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // each character is XORed with the seed and a key that repeats every seven characters
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 94;
                    break;
                case 4:
                    key = 91;
                    break;
                case 5:
                    key = 84;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (102 ^ key));
            index++;
        } while (index < chars.length);
        MODE_KEY = new String(chars).intern();
    }

    public EquipmentCheckResult(String name, int index, String equipmentId, String equipmentName, String comment) {
        this.state = CheckStatus.LINECHECK_STATE_DONE_WITH_TWO_EQUIPMENT;
        this.order = -1;
        // Defaults to empty strings; only non-empty arguments overwrite them.
        this.equipmentId = "";
        this.equipmentName = "";
        this.comment = "";
        this.name = name;
        this.index = index;
        if (Strings.isNotEmpty(equipmentId)) {
            this.equipmentId = equipmentId;
        }

        if (Strings.isNotEmpty(equipmentName)) {
            this.equipmentName = equipmentName;
        }

        if (Strings.isNotEmpty(comment)) {
            this.comment = comment;
        }

    }

    @Override
    public CheckStatus getCategory() {
        return this.state;
    }

    @Override
    public boolean isHidden() {
        // The flag becomes true only when the id equals MODE_KEY and both the name and the comment
        // are non-empty.
        boolean flag = false;
        if (this.equipmentId.equals(MODE_KEY)) {
            flag = Strings.isNotEmpty(this.equipmentName) && Strings.isNotEmpty(this.comment);
        }

        // Visible only with a non-empty id and the flag set. For example, an id equal to MODE_KEY
        // with a name but an empty comment leaves the flag false, so the result is hidden.
        if (!Strings.isEmpty(this.equipmentId) && flag) {
            return false;
        }
        return true;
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
