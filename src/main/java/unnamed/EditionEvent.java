package unnamed;

/**
 * The kinds of edition events an {@link EventSource} fires; {@link #ANYTHING} matches them all.
 */
public enum EditionEvent {
    ANYTHING,
    EDITION_START,
    EDITION_END
}
