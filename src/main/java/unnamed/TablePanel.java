/*
 * Shows a BasePanel2 inside a scroll pane as a dockable panel, and offers that same panel as its
 * component. The constructor sets up an empty action source on the left, a border layout and the
 * title icon. setTable then fills the panel and sets its title from a localized key that the
 * static block builds once, when the class loads.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.util.Path;

import annotations.NotNull2;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JScrollPane;

public class TablePanel extends ControlledDockable {

    private BasePanel2 table;

    public BasePanel2 getTable() {
        return table;
    }

    /**
     * No actions at first; the hint places any that are added on the left side of the dockable.
     */
    private DefaultDockActionSource actionSource =
            new DefaultDockActionSource(new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT),
                    new DockAction[0]);

    private static final String titleKey;

    static {
        // decode the packed title key
        char[] characters = "".toCharArray();
        int j = 0;
        do {
            char ch = characters[j];
            // Each character is XORed with 113 combined with one of seven values chosen by j mod
            // 7, so the mask repeats every seven characters.
            characters[j] = (char) (ch ^ ((113 ^ ((j % 7) == 0 ? 21
                    : (j % 7) == 1 ? 103
                    : (j % 7) == 2 ? 9
                    : (j % 7) == 3 ? 13
                    : (j % 7) == 4 ? 81
                    : (j % 7) == 5 ? 97
                    : 73))));
            j++;
        } while (j < characters.length);
        titleKey = new String(characters).intern();
    }

    public TablePanel(@NotNull2 PanelContext pc, String name) {
        super(pc, new bibliothek.util.Path(name));
        setActionOffers(actionSource);
        setLayout(new java.awt.BorderLayout());
        updateTitleIcon();
    }

    public void setTable(BasePanel2 panel) {
        this.table = panel;
        // The viewport is opaque with a light blue background, so that colour shows wherever the
        // table does not fill the view.
        JScrollPane scrollpane = new JScrollPane(table);
        scrollpane.getViewport().setOpaque(true);
        scrollpane.getViewport().setBackground(new Color(150, 150, 250));
        add(scrollpane);
        setTitleText(Localizer.lookup(titleKey));
    }

    @Override
    @Nullable
    protected java.nio.file.Path getIconPath() {
        return null;
    }

    @Override
    public Component createComponent() {
        // Returns the bare table, not the scroll pane around it, and null until setTable has been
        // called.
        return getTable();
    }
}
