/*
 * Detects a repeated equipment id or name within one key's group in the registry's shared map. The
 * constructor records this check's index under the id, or the name, and keeps whatever index was
 * stored there before. isHidden then reports the check as hidden when nothing was replaced, so
 * only repeats are shown.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

/**
 * Check that fails when the equipment id or name was already
 * registered under the same key in the registry
 *
 */
class DuplicateEquipmentCheck implements FileEntry2 {
    private CheckStatus state;
    private int index;
    private int position;
    /**
     * Index previously stored under the same id or name in this key's map, or null on first sight.
     * For example, index 3 records id A and gets null; a later check at index 7 with id A gets 3
     * and is shown.
     */
    Integer previous;
    final EquipmentRegistry registry;

    public DuplicateEquipmentCheck(EquipmentRegistry registry, int i, String s, String equipmentId, String equipmentName) {
        this.registry = registry;
        this.state = CheckStatus.EQUIPMENTCHECK_DUPLICATED;
        String[] labels = CheckStatus.getLabels();
        this.position = -1;
        this.previous = null;
        this.index = i;
        // One inner map per key s, created on first use and shared by all checks built with that
        // key.
        Map<String, Integer> map = (Map)registry.entries.computeIfAbsent(s, (k) -> {
            return new HashMap<>();
        });
        String[] statusLabels = labels;
        if (Strings.isNotEmpty(equipmentId)) {
            this.previous = map.put(equipmentId, i);
            // When an id was recorded and getLabels returned a non-null array, the name is not
            // recorded; the name is recorded only for an empty id or a null array.
            if (statusLabels != null) {
                return;
            }
        }

        if (Strings.isNotEmpty(equipmentName)) {
            this.previous = map.put(equipmentName, i);
        }

    }

    @Override
    public CheckStatus getCategory() {
        return this.state;
    }

    @Override
    public boolean isHidden() {
        if (this.previous == null) {
            return true;
        }
        return false;
    }

    @Override
    public Map<String, EventListener> getListeners() {
        return new HashMap<>();
    }

    @Override
    public String getName() {
        return this.registry.name;
    }

    @Override
    public int getId() {
        return this.index;
    }
}
