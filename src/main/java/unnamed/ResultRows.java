package unnamed;

import java.util.ArrayList;

/**
 * The rows of a result table (each the cells of one row), as a table binding holds them.
 */
public class ResultRows extends ArrayList<Object[]> {
	private static final long serialVersionUID = 1L;
}
