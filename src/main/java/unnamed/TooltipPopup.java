package unnamed;

import java.awt.Color;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;

import annotations.Nullable;

/**
 * A small window beside the pointer that tells what a tool waits for.
 */
public class TooltipPopup {

    private static final int OFFSET = 16;

    private final JWindow window;
    private final JLabel label = new JLabel();

    public TooltipPopup(Message text, @Nullable JFrame parent) {
        window = new JWindow(parent);
        label.setOpaque(true);
        label.setBackground(new Color(255, 255, 225));
        label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
                BorderFactory.createEmptyBorder(2, 4, 2, 4)));
        window.getContentPane().add(label);
        updateText(text);
    }

    public void updateText(@Nullable Message text) {
        label.setText(text == null || text.needsLookup() ? "" : text.toString());
        window.pack();
    }

    public void show() {
        PointerInfo pointer = MouseInfo.getPointerInfo();
        if (pointer != null) {
            Point at = pointer.getLocation();
            window.setLocation(at.x + OFFSET, at.y + OFFSET);
        }
        window.setVisible(true);
    }

    public void hide() {
        window.setVisible(false);
        window.dispose();
    }
}
