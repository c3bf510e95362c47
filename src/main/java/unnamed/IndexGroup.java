/*
 * Holds one face's index lists (primary vertex indices, secondary normal indices, tertiary
 * indices) along with a label and an opaque data object. Each list is created on its first add.
 * The has methods treat a first entry of -1 as meaning the list is absent.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class IndexGroup {
    private Object data;
    public Object getData() {
        return data;
    }
    public void setData(Object data) {
        this.data = data;
    }
    public String label;
    public List<Integer> primary;
    public List<Integer> secondary;
    public List<Integer> tertiary;

    public IndexGroup() {}

    /**
     * The given lists are stored by reference, and any of them may be null.
     */
    public IndexGroup(List<Integer> primary, List<Integer> secondary, List<Integer> tertiary, String label) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.label = label;
    }

    /**
     * The list is created only when it is null, so the order of adds is kept across calls.
     */
    public void addPrimary(int index) {
        if (primary == null) {
            primary = new ArrayList<>();
        }
        primary.add(index);
    }

    /** Adds the index of a vertex of the face. */
    public void addVertex(int index) {
        addPrimary(index);
    }

    /** Adds the index of the normal of the face's next vertex. */
    public void addNormal(int index) {
        addSecondary(index);
    }

    public void addTertiary(int index) {
        if (tertiary == null) {
            tertiary = new ArrayList<>();
        }
        tertiary.add(index);

    }

    public void addSecondary(int index) {
        if (secondary == null) {
            secondary = new ArrayList<>();
        }
        secondary.add(index);
    }

    /**
     * Only the first entry is checked, so a list that starts with -1 counts as absent whatever
     * follows it.
     */
    public boolean hasSecondary() {
        return secondary != null && !secondary.isEmpty()
                && secondary.get(0) != -1;
    }

    public boolean hasTertiary() {
        return tertiary != null && !tertiary.isEmpty()
                && tertiary.get(0) != -1;
    }

    public String getLabel() {
        return label;
    }
}
