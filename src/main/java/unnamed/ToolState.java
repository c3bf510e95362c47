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
}
