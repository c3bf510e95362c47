package unnamed;

/**
 * A point of a series with the direction at it and the configuration it is given in.
 */
public class WeightedEntry<P, D, C> {
	private final P point;
	private final D direction;
	private final C config;

	public WeightedEntry(P point, D direction, C config) {
		this.point = point;
		this.direction = direction;
		this.config = config;
	}

	public P getPoint() {
		return point;
	}

	public D getDirection() {
		return direction;
	}

	public C getConfig() {
		return config;
	}
}
