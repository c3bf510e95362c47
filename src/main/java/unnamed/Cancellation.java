package unnamed;

/** A token that a window keeps for its long-running parts. */
public class Cancellation {
}
