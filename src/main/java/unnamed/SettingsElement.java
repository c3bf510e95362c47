package unnamed;

/**
 * The settings of an object, as a {@link SettingsHolder} hands them out.
 */
public interface SettingsElement {
}
