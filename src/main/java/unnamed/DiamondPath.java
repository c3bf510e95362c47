/*
 * Builds a closed diamond whose corners sit at the edge midpoints of a width-by-height box at the
 * origin, and keeps its owner item.
 */
package unnamed;

import java.awt.geom.Path2D;

public class DiamondPath extends Path2D.Double {

	final Item3 owner;

	public DiamondPath(Item3 owner, double width, double height) {
		this.owner = owner;

		this.moveTo(0, height / 2);
		this.lineTo(width / 2, 0);
		this.lineTo(width, height / 2);
		this.lineTo(width / 2, height);
		this.closePath();
	}
}
