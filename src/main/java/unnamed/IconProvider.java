package unnamed;

import javax.swing.Icon;

/**
 * Something that shows itself with an icon of a given size.
 */
public interface IconProvider {

	/** @return the icon drawn at the given size in pixels, or null for none */
	Icon getIcon(int size);
}
