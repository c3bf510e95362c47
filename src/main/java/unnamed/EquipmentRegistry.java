/*
 * Named store of per-key maps from equipment id or name to the index that last recorded it.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class EquipmentRegistry {
    String name;
    Map<String, Map<String, Integer>> entries;

    public EquipmentRegistry(String name) {
        this.name = name;
        this.entries = new HashMap<>();
    }

    /**
     * Each check built here reads and updates the entries under key s while it is being
     * constructed.
     */
    public FileEntry2 createCheck(int i, String s, String equipmentId, String equipmentName) {
        DuplicateEquipmentCheck check = new DuplicateEquipmentCheck(this, i, s, equipmentId, equipmentName);

        return check;
    }
}
