/*
 * Receiver for named options and flags, profiles, an index, display mode and value range.
 * Implementers supply the lookups that take a default, and getFlag and isEnabled call them with
 * false as the fallback.
 */
package unnamed;

import geometry.Transform2;

public interface OptionSink {

    void setOption(String option, Object value, boolean flag);

    default boolean getFlag(String option) {
        return this.getFlagOrDefault(option, false);
    }

    boolean getFlagOrDefault(String option, boolean defaultValue);

    default boolean isEnabled(String name) {
        return this.isEnabledOrDefault(name, false);
    }

    boolean isEnabledOrDefault(String option, boolean defaultValue);

    void applyProfile(Annotation annotation, boolean resetFirst);

    void selectIndex(int index);

    void setDisplayMode(Transform2 range);

    boolean setRange(float minimum, float maximum, float zValue, boolean reset);

    Transform2 createView(Bounds bounds, PropertyMap propertyMap, boolean reset, boolean negate, boolean sign, boolean positive);

    boolean isReady();

    /**
     * Implementations that never report being busy can keep this default of false.
     */
    default boolean isBusy() {
        return false;
    }

    void setFlag(String name, boolean value);

    void refresh();

    boolean handleEvent(Property property, Object value, boolean isRequest);
}
