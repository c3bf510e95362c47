package unnamed;

import geometry.Transform;

public class ToolState {
    @Deprecated
    protected PropertyMap document;
    protected TransformMode mode;
    protected PointerEvent handler;
    private Transform drawable = null;

    public Transform getDrawable() {
        return drawable;

    }

    public void setDrawable(Transform drawable) {
        this.drawable = drawable;
    }

    public TransformMode getMode() {
        return mode;
    }

    public ToolState setMode(TransformMode mode) {
        this.mode = mode;
        return this;
    }

    public PointerEvent getHandler() {
        return handler;
    }

    public ToolState setHandler(PointerEvent handler) {
        this.handler = handler;
        return this;
    }

    @Deprecated
    public PropertyMap getDocument() {
        return document;
    }

    @Deprecated
    public ToolState setDocument(PropertyMap document) {
        this.document = document;
        return this;
    }

    @Deprecated
    public Object getProperty(String key) {
        return this.document.get(key);
    }

    @Deprecated
    public int getIntProperty(String key, int value) {
        return this.document.getInt(key, value);
    }

    /** The value stored under the key in the tool's document. */
    public Object get(String key) {
        return this.document.get(key);
    }

    /** The whole number stored under the key, or {@code value} when there is none. */
    public int getInt(String key, int value) {
        return this.document.getInt(key, value);
    }

    /** The pointer event the tool works on. */
    public PointerEvent getPointerEvent() {
        return handler;
    }

    /** Where the pointer is, in the view's pixels; null without a pointer event. */
    public geometry.Point2 getPoint() {
        return handler == null ? null : new geometry.Point2(handler.x, handler.y);
    }
}
