package unnamed;

/**
 * How a {@link FadeFuture} covers its view with black over its run: {@link #ease(float)} maps the elapsed part of the
 * run (0 to 1) to the opacity of the cover.
 */
public enum Easing {
    /** The view appears: the cover goes from opaque to clear. */
    FADE_IN {
        @Override
        public float ease(float t) {
            return 1f - t;
        }
    },
    /** The view disappears: the cover goes from clear to opaque. */
    FADE_OUT {
        @Override
        public float ease(float t) {
            return t;
        }
    };

    public abstract float ease(float t);
}
