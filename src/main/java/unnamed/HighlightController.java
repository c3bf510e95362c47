/*
 * Applies a selection to this view's canvas and outlines the node that selectionSource currently
 * reports as selected. It only acts in manual sync mode. applySelection first flushes the scene
 * manager for the given config, then sets the canvas selection. It then turns the selected node's
 * enlarged bounds and world transform into a region, wraps that region in a new GroupModel on the
 * LAYER_NAME layer, and attaches it. Finally it marks the canvas not ready.
 */
package unnamed;

import java.util.Set;

/**
 * highlights selected shape data.
 */
class HighlightController extends WalkViewPanel {
    /**
     * Holds the group attached by the latest applySelection that produced a valid region; later
     * calls that find no region leave the old reference here.
     */
    GroupModel highlight;
    final MainWindow2 selectionSource;

    HighlightController(MainWindow2 selectionSource,
                        AppContext4 appContext,
                        SyncMode mode,
                        boolean selectionChecking,
                        String snapshotPath) {
        super(appContext, mode, selectionChecking, snapshotPath);
        this.selectionSource = selectionSource;
    }

    @Override
    public void applySelection(Set<Node2> selection,
                               Config2 config,
                               boolean replace) {
        if (getSyncMode() != SyncMode.MANUAL) {
            return;
        }

        // remove existing highlight first
        canvas.getSceneManager().forConfig(config).flush();
        canvas.setSelection(selection, config, replace);
        // The outline follows selectionSource's selected node, not the passed selection set, so a
        // set with no selected node is still applied but gets no outline.
        Node2 selected = selectionSource.getSelected();
        if (selected != null) {
            Bounds box = selected.getBounds();
            if (Bounds.isValid(box)) {
                // Bounds without a valid box, or a box that yields no region, skip the outline,
                // but the canvas is still marked not ready below.
                box.expand(0.5);
                Region2 region = Region2.fromBounds(box, selected.getWorldTransform());
                if (region != null) {
                    highlight = new GroupModel(
                        config.getLabel(),
                        null, true, LAYER_NAME);
                    highlight.setRegion(region, IsolationMode.ISOLATE);
                    canvas.getSceneManager().forConfig(config).
                        attach(highlight, true);
                }
            }
        }
        canvas.setReady(false);
    }

    private static final String LAYER_NAME;

    static {
        // decodes the layer name
        char[] chars = "".toCharArray();
        int endPos = chars.length;
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
            default:
                mask = 40;
                break;
            case 1:
                mask = 14;
                break;
            case 0:
                mask = 8;
                break;
            case 2:
                mask = 34;
                break;
            case 3:
                mask = 46;
                break;
            case 4:
                mask = 12;
                break;
            case 5:
                mask = 15;
                break;
            }
            // Each character is XORed with 54 ^ mask, where mask is picked by position modulo 7;
            // position 6 falls to the default branch.
            chars[i] = (char) (chars[i] ^ (54 ^ mask));
            i++;
        } while (i < endPos);

        // Interned and stored once, when the class is initialised.
        String s2 = (new String(chars)).intern();
        LAYER_NAME = s2;
    }
}
