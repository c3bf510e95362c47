package unnamed;

/** The values that an elbow is built from, as the undo and copy code keep them. */
public final class ElbowParameters {
	public final float innerRadius;
	public final float outerRadius;
	public final float angle;
	public final int sides;
	public final boolean capped;

	private ElbowParameters(float innerRadius, float outerRadius, float angle, int sides, boolean capped) {
		this.innerRadius = innerRadius;
		this.outerRadius = outerRadius;
		this.angle = angle;
		this.sides = sides;
		this.capped = capped;
	}

	public static ElbowParameters of(float innerRadius, float outerRadius, float angle, int sides, boolean capped) {
		return new ElbowParameters(innerRadius, outerRadius, angle, sides, capped);
	}
}
