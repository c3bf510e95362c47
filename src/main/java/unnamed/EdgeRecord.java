/*
 * Plain mutable holder pairing two endpoints with an Axis, a LineFeature and settings.
 */
package unnamed;

import geometry.Point3;

public class EdgeRecord {
	
	public Point3 start;
	
	public Point3 end;
	
	public Axis edge;
	
	public LineFeature surface;
	
	public AbstractSimulationConfig settings;
	
}
