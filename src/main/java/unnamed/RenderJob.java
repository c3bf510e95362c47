package unnamed;

import java.awt.Point;
import java.util.List;

import geometry.Point3;
import geometry.Vector3;

/**
 * Describes a job to execute.
 *
 * <p>
 * This class holds the data a job needs: mode, position, direction,
 * settings and the objects to process. It is consumed by the task scheduler.
 */
public class RenderJob {
    public static final int MODE_SINGLE = 1, MODE_DOUBLE = 2, MODE_TRIPLE = 3;

    /** job mode (single / double / triple). */
    public int kind;

    /** 3D position. */
    public Point3 position;

    /** direction derived from the position. */
    public Vector3 direction;

    /** settings used for picking and processing. */
    public Config2 settings;

    /** screen point to pick the position from. */
    public Point origin;

    public Candidate2 overlay;

    /** output path. */
    public String outputPath;

    public Settings3 options;

    public String title;

    /** source object of the job. */
    public Object source;

    /** model providing the surface to pick from. */
    public Element2 model;

    /** objects to process. */
    public List<IndexStore> objects;

    public boolean useCache;

    public int level;
}
