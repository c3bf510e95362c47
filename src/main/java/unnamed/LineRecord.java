package unnamed;

import app.image.PointType;
import geometry.Point3f;

/**
 * One point record read from a file or copied from another point: its position, colour and
 * alpha, mode, data values, index, point type and speed.
 */
public class LineRecord implements ColoredPoint {
    protected final Point3f point = new Point3f();
    protected int color;
    protected float alpha;
    protected int mode;
    protected long[] values;
    protected int index;
    protected PointType handler = PointType.UNDEFINED;
    protected float speed;

    public LineRecord() {
    }

    /** A copy of another point's position, alpha, mode, data, index and type. */
    public LineRecord(ColoredPoint source) {
        point.set(source.getX(), source.getY(), source.getZ());
        alpha = source.getAlpha();
        mode = source.getStyle();
        long[] keys = source.getKeys();
        values = keys.length == 0 ? null : keys.clone();
        index = source.getIndex();
        handler = source.getUnit();
        speed = source.getWeight();
        if (source instanceof LineRecord) {
            color = ((LineRecord) source).color;
        }
    }

    @Override
    public double getPreciseX() {
        return point.x;
    }

    @Override
    public double getPreciseY() {
        return point.y;
    }

    @Override
    public double getPreciseZ() {
        return point.z;
    }

    @Override
    public float getAlpha() {
        return alpha;
    }

    @Override
    public int getStyle() {
        return mode;
    }

    @Override
    public PointType getUnit() {
        return handler;
    }

    @Override
    public long[] getKeys() {
        return values == null ? EMPTY_KEYS : values;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public float getWeight() {
        return speed;
    }

    /** A single record stands on its own: it has no neighbours. */
    @Override
    public ColoredPoint getNext() {
        return null;
    }

    @Override
    public ColoredPoint getPrevious() {
        return null;
    }
}
