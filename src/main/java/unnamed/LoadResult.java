package unnamed;

import java.util.List;

/**
 * One tile of a task's render: the directions it covers, the filters its pixels pass, and the layer it is
 * drawn in (-1 for a kernel run's view, -2 for a special layer).
 */
public class LoadResult {

	private final Projection2 projection;
	private final List<?> filters;
	private final int layer;

	public LoadResult( Projection2 projection, List<?> filters, int layer ) {
		this.projection = projection;
		this.filters = filters;
		this.layer = layer;
	}

	public Projection2 getProjection() {
		return projection;
	}

	public List<?> getFilters() {
		return filters;
	}

	public int getLayer() {
		return layer;
	}
}
