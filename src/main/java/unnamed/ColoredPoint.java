/*
 * Describes a point with a double-precision position plus optional style, layer, alpha, keys and
 * an orientation index, and tests it against lists of selections. Implementers supply the three
 * precise coordinates plus getNext and getPrevious; the float, vector and point views all derive
 * from the precise coordinates.
 */
package unnamed;

import geometry.ColoredPoint3d;
import geometry.ColoredPoint3f;
import geometry.Plane;
import geometry.Point3;
import geometry.Point3f;

import app.image.PointType;

import java.util.Collection;
import java.util.List;

public interface ColoredPoint {
    long[] EMPTY_KEYS = new long[0];

    /**
     * Narrows the double coordinate to float, so large or finely spaced values lose precision.
     */
    default float getX() {
        return (float) getPreciseX();
    }

    default float getY() {
        return (float) getPreciseY();
    }

    default float getZ() {
        return (float) getPreciseZ();
    }

    double getPreciseX();

    double getPreciseY();

    double getPreciseZ();

    default float getAlpha() {
        return 0f;
    }

    /**
     * Truncates rather than rounds: alpha 0.5 gives 127, and the default alpha of 0 gives 0.
     */
    default int getAlphaByte() {
        return (int) (getAlpha() * 255f);
    }

    default int getStyle() {
        return 0;
    }

    default int getLayer() {
        return 0;
    }

    default PointType getUnit(){
        return PointType.UNDEFINED;
    }

    default Point3f toVector(){
        return new Point3f(getX(), getY(), getZ());
    }

    default Point3 toPoint3d(){
        return new Point3(getPreciseX(), getPreciseY(), getPreciseZ());
    }

    default Point3 position(){
        return toPoint3d();
    }

    default Point3 toPoint(){
        return toPoint3d();
    }

    default double x(){
        return getPreciseX();
    }

    default double y(){
        return getPreciseY();
    }

    default double z(){
        return getPreciseZ();
    }

    @Deprecated
    default ColoredPoint3f toPoint4(){
        return new ColoredPoint3f(getX(), getY(), getZ(),getStyle());
    }

    @Deprecated
    default ColoredPoint3d toPoint4d(){
        return new ColoredPoint3d(getPreciseX(), getPreciseY(), getPreciseZ(),getStyle());
    }

    @Deprecated
    default ColoredPoint3f copyPoint4(){
        return new ColoredPoint3f(toPoint4());
    }

    default Object getUserData(){
        return null;
    }

    default long[] getKeys(){
        return EMPTY_KEYS;
    }

    default long getKeyAt(int index){
        return 0;
    }

    default float getWeight(){
        return 0f;
    }

    default boolean matchesMask(long mask) {
        // Only the first key is checked; a key of 0 counts as no key and never matches, whatever
        // the mask.
        final long key = getKeyAt(0);
        if(key==0){
            return false;
        }
        return CollectionUtils.masksMatch(mask, key);
    }

    default Plane getTransform(){
        // The orientation is stored packed in the index; the default index 0 is unpacked like any
        // other value.
        return Rotation.unpack(getIndex());
    }

    default int getIndex(){
        return 0;
    }

    ColoredPoint getNext();

    ColoredPoint getPrevious();

    default boolean matches(final List<AbstractSelection> inside, final List<AbstractSelection> excluded, final ColorScale scale) {
        // Tests the float-narrowed coordinates, not the precise ones.
        return inside(getX(), getY(),getZ(),inside, excluded, scale);
    }

    static boolean inside(final double x, final double y, final double z, final List<AbstractSelection> inside,
            final List<AbstractSelection> excluded, final ColorScale scale)
    {
        // Without any including selection nothing matches, so an empty include list rejects every
        // point.
        if(CollectionUtils.isEmpty((Collection)inside)){
            return false;
        }
        boolean found = false;
        for (final AbstractSelection selection : inside) {
            // The scale must be a Project, or the cast throws ClassCastException.
            if (selection.containsPoint(x, y, z, (Project) scale)) {
                found = true;
                break;
            }
        }
        if(!found){
            return false;
        }

        // Exclusions are consulted only after some inclusion has matched; any exclusion containing
        // the point overrides it.
        if(CollectionUtils.isEmpty((Collection)excluded)){
            return true;
        }

        for (final AbstractSelection selection : excluded) {
            if (selection.containsPoint(x, y, z, (Project) scale)) {
                return false;
            }
        }
        return true;

    }
}
