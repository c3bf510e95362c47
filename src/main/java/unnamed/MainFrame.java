package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

/**
 * The window of the model view: the 3-D view of the shapes with its toolbar, the properties of the selected shape
 * beside it, and the selection the user builds from the view. It holds its JFrame rather than extending it, since
 * {@link java.awt.Window#getShape()} would clash with {@link #getShape()}.
 */
public class MainFrame {

    final JCheckBoxMenuItem alwaysOnTopItem;

    private final JFrame frame;

    private final ModelViewPanel view;

    private final PropertiesPanel details;

    private final List<Node2> selection = new ArrayList<>();

    private BaseShape shape;

    public MainFrame(String title, AppContext4 context) {
        frame = new JFrame(title);
        view = new ModelViewPanel(this, context, true);
        details = new PropertiesPanel(title, this, view);
        alwaysOnTopItem = new JCheckBoxMenuItem();
        alwaysOnTopItem.setAction(new AlwaysOnTopAction(this, "Always on top"));
        JMenu menu = new JMenu("Window");
        menu.add(alwaysOnTopItem);
        JMenuBar bar = new JMenuBar();
        bar.add(menu);
        frame.setJMenuBar(bar);
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, view, details), BorderLayout.CENTER);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.pack();
    }

    public void show() {
        frame.setVisible(true);
    }

    public void setAlwaysOnTop(boolean alwaysOnTop) {
        frame.setAlwaysOnTop(alwaysOnTop);
    }

    /** The shape selected in the view, or null. */
    public BaseShape getShape() {
        return shape;
    }

    /** Adds the nodes not selected yet to the selection. */
    public void addToSelection(List<Node2> nodes) {
        for (Node2 node : nodes) {
            if (!selection.contains(node)) {
                selection.add(node);
            }
        }
    }

    /** Makes the shape the only selected one. */
    public void setSelected(BaseShape selected) {
        selection.clear();
        selection.add(selected);
        shape = selected;
        refreshDetails();
    }

    public void removeSelected(BaseShape selected) {
        selection.remove(selected);
        if (shape == selected) {
            shape = null;
        }
        refreshDetails();
    }

    /** The shape was changed in the view: its properties are shown again. */
    public void updateSelected(BaseShape selected) {
        shape = selected;
        refreshDetails();
    }

    public void refreshDetails() {
        if (details != null) {
            details.setSource(shape);
        }
    }
}
