/*
 * Holds slots in an array indexed by SlotType ordinal, so the array order must follow the enum
 * order; getSlots returns the array itself.
 */
package unnamed;

import java.util.Arrays;

public class SlotHolder {

    protected Slot[] slots = BaseElement.createSlots();

    public Slot[] getSlots() {
        return this.slots;
    }

    public Slot getSlot(int i) {
        return this.slots[i];
    }

    public Slot getSlot(SlotType slotType) {
        return this.slots[slotType.ordinal()];
    }

    public int swapSlot(SlotType slotType, Slot newSlot) {
        return swapSlot(slotType.ordinal(), newSlot);
    }

    /**
     * Moves newSlot, which must already be in the array, to index i and puts the slot it replaced
     * at newSlot's old index: [A,B,C] with swapSlot(0, C) becomes [C,B,A] and returns 2.
     */
    public int swapSlot(int i, Slot newSlot) {
        int prevSlot = Arrays.asList(this.slots).indexOf(newSlot);
        Slot next = this.slots[i];
        this.slots[i] = newSlot;
        this.slots[prevSlot] = next;
        return prevSlot;
    }
}
