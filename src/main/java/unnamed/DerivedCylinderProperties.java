/*
 * Adds nothing to CylinderProperties, so it offers the same panel entries.
 */
package unnamed;

public class DerivedCylinderProperties extends CylinderProperties {
}
