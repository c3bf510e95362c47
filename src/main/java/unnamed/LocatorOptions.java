package unnamed;

/**
 * How a view follows the locator it shows.
 */
public class LocatorOptions {

    /** The camera is free to look around instead of tracking the locator. */
    public boolean freeLook;
}
