/*
 * A JLabel that, while bordered is set, skips normal label painting and draws a filled box
 * instead: a frame (black when sunken, light gray otherwise) around a fillColor interior, plus an
 * inset light-gray and white square when highlighted. The setters only store flags and the fill
 * color, so a change shows at the next paint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Label that can paint itself as a bordered, optionally highlighted box.
 */
class BorderedLabel extends JLabel {
        private Color fillColor = Color.GRAY;
        private int width = 14;
        private int height = 14;
        private int x = 0;
        private int y = 0;
        private boolean bordered = false;
        private boolean sunken = false;
        private boolean highlighted = false;

        final IconLabelRow owner;
        public BorderedLabel(IconLabelRow owner, ImageIcon icon) {
            super(icon);
            this.owner = owner;
        }

        /**
         * Paints the box instead of the label while bordered is set.
         *
         * @param g - the drawing context
         */
        @Override
        public void paint(Graphics g) {
            // With x = 0 and width = height = 14 and sunken set, this draws a black 15x15
            // rectangle at (0,0), then an 11x11 fill at (2,2), leaving a two-pixel frame.
            if (bordered) {
            	if (sunken) {
            		g.setColor(Color.BLACK);
	            	g.fillRect(x, y, width + x + 1, height + 1);
	                g.setColor(fillColor); // fill with specified color
	                g.fillRect(x + 2, y + 2, width + x - 3, height - 3);
                } else {
                	g.setColor(Color.LIGHT_GRAY);
                	g.fillRect(x + 1, y, width + x - 1, height);
                	g.setColor(fillColor); // fill with specified color
                	g.fillRect(x + 2, y + 1, width + x - 3, height - 2);
                }
                if (highlighted) {
                    // The highlight inset is a quarter of each side plus one: for 14x14, j = k =
                    // 4, giving a light-gray 6x6 square at (4,4) and a white 5x5 square at (5,5).
                    int j = width / 4 + 1, k = height / 4 + 1;
                    g.setColor(Color.LIGHT_GRAY);
                    g.fillRect(x + j, y + k, width + x - 2 * j, height - 2 * k);
                    g.setColor(Color.WHITE);
                    g.fillRect(x + j + 1, y + k + 1, width + x - (2 * j + 1), height - (2 * k + 1));
                }
                // Returning here skips super.paint, so the icon and text are not drawn while the
                // box is shown.
                return;
            }
            super.paint(g);
        }

        public void setSunken(boolean sunken){
            this.sunken=sunken;
        }
        public void setBordered(boolean bordered){
            this.bordered=bordered;
        }
        public void setFillColor( Color color ){
            fillColor=color;
        }

        public void setHighlighted(boolean value) {
            highlighted = value;
        }
    }
