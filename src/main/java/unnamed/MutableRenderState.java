package unnamed;

import app.image.PointType;

/**
 * Mutable rendering state: the current point, color, alpha, mode, data
 * values, index, handler and speed.
 */
public final class MutableRenderState extends LineRecord implements GeometryRenderer {

    /**
     * Create a render state using the provided point.
     *
     * @param point point which will be wrapped
     */
    public MutableRenderState(ColoredPoint point) {
        super(point);
    }

    /**
     * Create an empty render state.
     */
    public MutableRenderState() {
    }

    /**
     * Set the coordinates of the current point.
     *
     * @param x x coordinate
     * @param y y coordinate
     * @param z z coordinate
     */
    @Override
    public void vertex3f(final float x, final float y, final float z) {
        point.set(x, y, z);
    }

    /**
     * Set the packed ARGB color value and update alpha accordingly.
     *
     * @param rgb30Value packed ARGB color value
     */
    @Override
    public void setColor(final int rgb30Value) {
        color = rgb30Value;
        alpha = ImageOps.getChannel(rgb30Value, ColorChannel.ALPHA) / 255f;
    }

    /**
     * Set the color value from its four component band values.
     *
     * @param red red component
     * @param green green component
     * @param blue blue component
     * @param alpha alpha component
     */
    public void setColorRgba(final int red, final int green, final int blue, final int alpha) {
        setColor(ImageOps.packArgb(alpha, red, green, blue));
    }

    /**
     * Set the alpha value for the current color.
     *
     * @param alpha new alpha value
     */
    public void setAlpha(final float alpha) {
        this.alpha = alpha;
    }

    /**
     * Set the mode of this object as a simple {@code int}.
     *
     * @param mode value to be used
     */
    public void setMode(final int mode) {
        this.mode = mode;
    }

    /**
     * Set the data values. When the current array has the same length, the
     * values are copied into it; otherwise a copy of the given array is kept.
     *
     * @param data new data values, may be null
     */
    public void setData(final long[] data) {
        // Clear the data
        if (data == null) {
            values = null;
            return;
        }

        // If already set appropriately, update values in place
        if ((values != null) && (values.length == data.length)) {
            for (int i = 0; i < data.length; ++i) {
                values[i] = data[i];
            }
            return;
        }

        // Replace with a copy of the new data
        final long[] newData = (long[]) data.clone();
        values = newData;
    }

    /**
     * Set the value at the specified index. Resize the data as needed.
     *
     * @param value the value to set
     * @param index the integer index into the data to set
     */
    public void setDataAt(final long value, final int index) {
        // Handle un-initialized data
        if ((values == null) || (values.length == 0)) {
            values = new long[index + 1];
            values[index] = value;
            return;
        }

        // Adjust the length of the data as needed
        if (index >= values.length) {
            final long[] oldData = values;

            values = new long[index + 1];

            for (int i = 0; i < oldData.length; ++i) {
                values[i] = oldData[i];
            }
        }

        // Update the data array with the incoming value
        values[index] = value;
    }

    /**
     * Set the index of this object within its containing collection.
     *
     * @param newIndex integer index of this object
     */
    public void setIndex(final int newIndex) {
        index = newIndex;
    }

    /**
     * Set the handler to be used with this object.
     *
     * @param newHandler handler instance to use
     */
    public void setHandler(final PointType newHandler) {
        handler = newHandler;
    }

    /**
     * Set the speed.
     *
     * @param speed new set value
     */
    public void setSpeed(final float speed) {
        this.speed = speed;
    }

    @Override
    public void normal(final int index) {
        setIndex(index);
    }

    @Override
    public void keys(final long[] keys) {
        setData(keys);
    }

    @Override
    public void key(final long key, final int index) {
        setDataAt(key, index);
    }

    @Override
    public void style(final int color) {
        setColor(color);
    }

    @Override
    public void color(final int red, final int green, final int blue, final int alpha) {
        setColorRgba(red, green, blue, alpha);
    }

    @Override
    public void alpha(final float alpha) {
        setAlpha(alpha);
    }

    @Override
    public void thickness(final float speed) {
        setSpeed(speed);
    }

    @Override
    public void layer(final int mode) {
        setMode(mode);
    }

    @Override
    public void unit(final PointType handler) {
        setHandler(handler);
    }
}
