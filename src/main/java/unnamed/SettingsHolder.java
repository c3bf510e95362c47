/*
 * Exposes the settings element that belongs to an implementing object.
 */
package unnamed;

public interface SettingsHolder {
	SettingsElement getSettings();
}
