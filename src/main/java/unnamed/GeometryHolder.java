/*
 * Pairs one Java 3D Geometry with an Appearance2 through plain setters and getters, so the two can
 * be passed around together; both stay null until set.
 */
package unnamed;

import org.jogamp.java3d.Geometry;

public class GeometryHolder {
    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }
    public Geometry getGeometry()
    {
        return geometry;
    }
    public void setAppearance(Appearance2 appearance) {
        this.appearance = appearance;
    }
    public Appearance2 getAppearance()
    {
        return appearance;
    }
    private Geometry geometry;
    private Appearance2 appearance;
    private boolean dirty = false;
}
