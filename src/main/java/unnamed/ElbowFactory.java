package unnamed;

import geometry.FloatPoint;
import geometry.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds pipe elbows: the tube lies between the inner and the outer radius of the bend and is
 * swept about the z axis, from the x axis through the angle, in steps of at most {@code step}.
 */
public final class ElbowFactory {
	private ElbowFactory() {
	}

	/** The elbow through {@code angle} (radians) with {@code sides} sides round the tube. */
	public static ElbowData build(float angle, float innerRadius, float outerRadius, int sides, float step) {
		ElbowData elbow = new ElbowData();
		elbow.radius = 0.5f * Math.abs(outerRadius - innerRadius);
		elbow.averageRadius = 0.5f * (innerRadius + outerRadius);
		elbow.sideCountA = segments(angle, step);
		elbow.sideCountB = Math.max(3, sides);
		float bend = elbow.averageRadius;
		elbow.centerFace1 = new FloatPoint(bend, 0f, 0f);
		elbow.normalFace1 = new Vector2(0f, -1f, 0f);
		elbow.centerFace2 = new FloatPoint((float) (bend * Math.cos(angle)), (float) (bend * Math.sin(angle)), 0f);
		elbow.normalFace2 = new Vector2((float) -Math.sin(angle), (float) Math.cos(angle), 0f);
		elbow.area = (float) (2 * Math.PI * elbow.radius * bend * angle);
		elbow.volume = (float) (Math.PI * elbow.radius * elbow.radius * bend * angle);
		elbow.faces = rings(angle, bend, elbow.radius, elbow.sideCountA, elbow.sideCountB).toArray(new FloatPoint[0]);
		return elbow;
	}

	/** The points of the elbow's rings, with the elbow's default number of sides round the tube. */
	public static List<FloatPoint> buildVertices(float angle, float innerRadius, float outerRadius, float step) {
		ElbowData elbow = build(angle, innerRadius, outerRadius, 24, step);
		List<FloatPoint> points = new ArrayList<>();
		for (FloatPoint point : elbow.faces) {
			points.add(point);
		}
		return points;
	}

	private static int segments(float angle, float step) {
		return Math.max(1, (int) Math.ceil(Math.abs(angle) / Math.max(step, 1e-3f)));
	}

	private static List<FloatPoint> rings(float angle, float bend, float radius, int segments, int sides) {
		List<FloatPoint> points = new ArrayList<>();
		for (int a = 0; a <= segments; a++) {
			double sweep = angle * a / segments;
			for (int b = 0; b < sides; b++) {
				double round = 2 * Math.PI * b / sides;
				double distance = bend + radius * Math.cos(round);
				points.add(new FloatPoint((float) (distance * Math.cos(sweep)), (float) (distance * Math.sin(sweep)),
						(float) (radius * Math.sin(round))));
			}
		}
		return points;
	}
}
