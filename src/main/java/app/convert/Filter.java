/*
 * Declares a no-argument match test plus a static helper taking correspondences and a filter.
 */
package app.convert;

import geometry.Transform;
import java.util.List;

interface Filter {
	boolean matches();

	public static Transform filter(List<Correspondence> growingCorrespondences, Filter filter) {
		return null;
	}
}
