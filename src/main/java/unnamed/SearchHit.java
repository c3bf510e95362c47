package unnamed;

import geometry.Point3;

/**
 * A candidate found near a scene object: the candidate, where it was hit, its distance (null when not
 * measured) and the project of the scene object.
 */
public class SearchHit {

    public Candidate2 candidate;

    public Double distance;

    public Point3 point;

    public Config2 host;
}
