/*
 * Paints a fill over one component, with an opacity that follows an easing curve over a set
 * duration, and serves as a future that completes when the fade ends. The constructor records the
 * start time and registers the object through AppContext4.forEachContext and with the component's
 * overlays. It also hands MouseDispatcher a task that completes it with true. paint works out the
 * alpha from the elapsed time on each call, and rescale changes the speed partway through. With
 * autoRemove set, normal completion detaches the object from the overlays and contexts.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public final class FadeFuture extends CompletableFuture<Boolean> implements Painter, NodeActionHandler {
    private Color fillColor = new Color(0, 0, 0);

    public void detach() {
        owner.overlays().removeOverlay(this);
        AppContext4.forEachContext(context -> context.unregister(this));
    }

    private final DebugFlags owner;
    private final Easing easing;
    private long startTime;
    private int durationMillis;
    private boolean autoRemove;
    /**
     * Horizontal scale of the component's default graphics transform; paint applies it to both
     * width and height.
     */
    private double scale;

    public FadeFuture(DebugFlags component, Easing easing, int durationMillis, boolean autoRemove) {
        this.owner = component;
        this.easing = easing;
        startTime = System.currentTimeMillis();
        this.durationMillis = durationMillis;
        AppContext4.forEachContext(context -> context.register(this));
        // The duration is converted to nanoseconds for the scheduler, and the task finishes this
        // future with true.
        MouseDispatcher.scheduleRepeating(() -> complete(true), TimeUnit.MILLISECONDS.toNanos(durationMillis), 0);
        owner.overlays().addOverlay(this);
        this.autoRemove = autoRemove;
        if(autoRemove)
        thenRun(this::detach);
        scale = component.getGraphicsConfiguration().getDefaultTransform().getScaleX();
    }

    @Override
    public boolean include(DebugFlags component) {
        return (component == owner);
    }

    @Override
    public boolean accepts(RenderPhase r) {
        return true;
    }

    @Override
    public boolean complete(Boolean value) {
        return super.complete(value);
    }

    /** Ends the fade now, as done. */
    public boolean complete() {
        return complete(Boolean.TRUE);
    }

    @Override
    public boolean cancel(boolean v) {
        return super.cancel(v);
    }

    private static final String errorFormat;

    static {
        // Decodes the obfuscated error message format
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 91;
                    break;
                case 5:
                    mask = 120;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (73 ^ mask));
            index++;
        } while (index < chars.length);
        errorFormat = new String(chars).intern();
    }

    @Override
    public boolean completeExceptionally(Throwable ex) {
        // Logs the easing name and the described exception, then completes normally with false, so
        // dependants see false and autoRemove still detaches.
        Log.Log.error(TextFormat.format(errorFormat, new Object[]{easing.name(), Log.describe(ex)}));
        return complete(false);
    }

    @Override
    public boolean paint(Graphics2D g, ViewMode causality, DebugFlags target) {

        // Once done, an auto-removing fade draws nothing; without autoRemove it keeps painting,
        // with the alpha clamped.
        if(isDone() && autoRemove) return false;
        float t = (float) progress();
        float tt = easing.ease(t);

        double width = scale * target.getWidth(),
                height = scale * target.getHeight();


        // progress passes 1 after the duration and the easing may leave 0..1, while
        // AlphaComposite.getInstance rejects any alpha outside that range, hence the clamp.
        AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.min(Math.max(tt, 0), 1));
        Composite oac = g.getComposite();
        Color old = g.getColor();
        g.setComposite(ac);
        g.setColor(fillColor);
        g.fillRect(0, 0, (int)width, (int)height);
        // Restores the caller's composite and color so that later painters on the same Graphics2D
        // are unaffected.
        g.setComposite(oac);
        g.setColor(old);
        return false;
    }

    private double progress() {
        double t = (double) (System.currentTimeMillis() - startTime);
        return t / (double) durationMillis;
    }

    public void rescale(float targetSpeedPercent) {
        long st = System.currentTimeMillis(); // get current time
        int nd = (int)(durationMillis / targetSpeedPercent); // get adjusted duration
        // progress is read before durationMillis changes, so it still uses the old timing. For
        // example, 1000 ms at 0.4 progress with a factor of 2 gives 500 ms and a start 200 ms
        // back, which keeps progress at 0.4.
        startTime = st - (long) (nd * progress()); // adjust new start time to resume from same point on envelope
        durationMillis = nd; // set new duration.
    }

    private long endTime() {
        return startTime + durationMillis;
    }
}
