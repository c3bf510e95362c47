/*
 * Receives vertices and their attributes one call at a time, and also offers the point view it
 * extends. The default methods compose the primitive calls in a fixed order: position first, then
 * style, layer and unit. They can also copy a point, or emit one through a transform together with
 * its orientation.
 */
package unnamed;

import geometry.Plane;
import geometry.Point3f;
import geometry.Transform;
import geometry.Transform2;

import app.image.PointType;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public interface GeometryRenderer extends ColoredPoint {
    void vertex3f(float x, float y, float z);

    default void vertex(Tuple3f v){
        vertex3f(v.x,v.y, v.z);
    }

    /**
     * Narrows each double component to float before emitting.
     */
    default void vertexDouble(Tuple3d vertex){
        vertex3f((float)vertex.x, (float)vertex.y, (float) vertex.z);
    }

    void normal(int index);

    /** Sets the packed ARGB colour; the same as {@link #style(int)}. */
    default void setColor(int argb) {
        style(argb);
    }

    /** Sets the extra value the point carries, its layer; the same as {@link #layer(int)}. */
    default void setExtra(int extra) {
        layer(extra);
    }

    void keys(long[] keys);

    void key(long sectionTarget, int start);

    void style(int index);

    void color(int style, int layer, int length, int start);

    default void setAlphaByte(int alpha){
        final int style = getAlphaByte();
        final int i = ImageOps.withChannel(alpha, ColorChannel.ALPHA, style);
        style(i);
    }

    void alpha(float alphaPhase);

    void thickness(float alphaThickness);

    default void setAlphaIndex(int index){
        // Maps 0–255 onto 0–1: index 255 gives 1.0, and 128 gives about 0.502.
        final float alpha = index/255f;
        alpha(alpha);
    }

    void layer(int layer);

    void unit(PointType unit);

    default void vertexStyled(float x, float y, float z, int style) {
        vertex3f(x, y, z);
        style(style);
    }

    default void vertexLayered(float x, float y, float z, int style, int layer) {
        // Each wider variant emits through the narrower one first, so attributes follow the
        // position they belong to.
        vertexStyled(x, y, z, style);
        layer(layer);
    }

    default void vertexWithUnit(float x, float y, float z, int style, int layer, PointType unit) {
        vertexLayered(x, y, z, style, layer);
        unit(unit);
    }

    default void vertexPoint(ColoredPoint point) {
        // Copies position, style and layer only; alpha, keys, unit and orientation are not carried
        // over.
        vertexLayered(point.getX(),point.getY(),point.getZ(),
                point.getStyle(), point.getLayer());
    }

    default void vertexTransformed(Transform2 transform){
        // A null transform emits nothing at all, not even the untransformed vertex.
        if(transform==null){
            return;
        }
        final Point3f vector = toVector();
        final Plane transform1 = getTransform();
        // The transform changes the vector in place, and the vertex is emitted before any normal.
        transform.transform(vector);
        vertex(vector);
        if(transform1 !=null){
            // The orientation is transformed as well, then packed into an int for normal(int);
            // without an orientation only the position is emitted.
            transform.transform(transform1);
            final int colorInt = Rotation.pack(transform1.x, transform1.y, transform1.z,10);
            normal(colorInt);
        }
    }

    default void vertexTransformed(Transform transform){
        // Same steps as the other overload, for the other transform type.
        if(transform==null){
            return;
        }
        final Point3f vector = toVector();
        final Plane transform1 = getTransform();
        transform.transform(vector);
        vertex(vector);
        if(transform1 !=null){
            transform.transform(transform1);
            final int colorInt = Rotation.pack(transform1.x, transform1.y, transform1.z,10);
            normal(colorInt);
        }
    }
}
