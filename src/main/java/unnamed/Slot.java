package unnamed;

/**
 * One of the four slots ({@link SlotType}) of an element that its colored line handles fill.
 */
public class Slot {
}
