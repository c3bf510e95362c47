/*
 * A RepaintManager that reports repaint requests made off the event dispatch thread by printing a
 * stack trace. Each addDirtyRegion call first runs checkEventThread and then the inherited
 * handling, so the dirty region is added whether or not a report is printed. The enabled flag
 * widens reporting from showing components to all components. The two strings that stack frames
 * are matched against are decoded once, at class load.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

public class ThreadCheckRepaintManager extends RepaintManager
{
    /**
     * Starts as true, so requests for hidden components are reported until setEnabled(false) is
     * called.
     */
    private boolean enabled = true;

    /**
     * Return the setting of the <code>enabled</code> flag
     * @return boolean indicating if reporting is enabled
     */
    public boolean getEnabled() {
        return this.enabled;
    }

    /**
     * Set the <code>enabled</code> flag.  If true, anomalies are reported
     * for all components; otherwise only for components that are showing
     * @param v whether anomalies should be reported or not
     */
    public void setEnabled(boolean v) {
        this.enabled = v;
    }

    @Override
    public synchronized void addInvalidComponent(JComponent component) {
        // Only delegates, adding synchronization on this manager around the inherited method.
        super.addInvalidComponent(component);
    }

    @Override
    public void addDirtyRegion(JComponent component, int x, int y,
        int w, int h)
    {
        checkEventThread(component);
        super.addDirtyRegion(component, x, y, w, h);
    }


    /**
     * Creates an Exception to capture the current stack and prints its trace when a request comes
     * from off the event thread for a component in scope. A request is exempt when its stack has a
     * frame whose method name equals strings[1] but no caller of that frame comes from a class
     * whose name starts with strings[0].
     */
    private void checkEventThread(JComponent component)
    {
        boolean found1 = false;
        boolean found2 = false;

        if (SwingUtilities.isEventDispatchThread() == false) {
            // Off the event thread, showing components are reported whatever the flag; hidden ones
            // only while enabled is true.
            if (enabled || component.isShowing()) {
                Exception e = new Exception();
                // Frames run from this method outward toward the thread's entry point. The class
                // test comes before found1 is set for the frame itself, so only callers of the
                // first matching frame count.
                for (final StackTraceElement t : e.getStackTrace()) {
                    if (found1) {
                        if (t.getClassName().startsWith(strings[0])) {
                            found2 = true;
                        }
                    }
                    final String plk = t.getMethodName();
                    if (strings[1].equals(plk)) {
                        found1 = true;
                    }
                }

                // a matching method without a matching class above it is not reported
                if (found1) {
                    // A matching-method frame counts as a report only if it has such a caller; a
                    // stack with no matching method is always reported.
                    if (found2) {
                        e.printStackTrace();
                    }
                } else {
                    e.printStackTrace();
                }
            }
        }

    }
    static private final String strings[];
    static
    {
        // Decodes two length-prefixed chunks from data; the first chunk length is 12.
        String[] decoded = new String[2];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\f';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int chunkSize = chars.length;
            int pos = 0;
            int remaining = chunkSize;
            // One seed, 27, is used for every chunk; each char is XORed with 27 ^ salt, where the
            // salt depends on pos % 7.
            int key = 27;
            int state;
            if (chunkSize <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int mask = key;
                    char[] buffer = chars;
                    int bufferPos = pos;
                    while (true) {
                        char ch = buffer[bufferPos];
                        int salt;
                        switch (pos % 7) {
                            case 0:
                                salt = 114;
                                break;
                            case 1:
                                salt = 19;
                                break;
                            case 2:
                                salt = 45;
                                break;
                            case 3:
                                salt = 64;
                                break;
                            case 4:
                                salt = 18;
                                break;
                            case 5:
                                salt = 37;
                                break;
                            default:
                                salt = 69;
                                break;
                        }
                        buffer[bufferPos] = (char) (ch ^ (mask ^ salt));
                        pos++;
                        if (key != 0) {
                            break;
                        }
                        mask = key;
                        buffer = chars;
                        bufferPos = key;
                    }
                    state = 1;
                    continue;
                }
                if (remaining <= pos) {
                    String value = new String(chars).intern();
                    decoded[index++] = value;
                    // The char after each chunk gives the next chunk's length. Reaching dataLength
                    // publishes the array and ends decoding.
                    if ((offset += chunkLength) < dataLength) {
                        chunkLength = data.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }
}
