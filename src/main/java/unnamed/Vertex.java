package unnamed;

/** A point of a planar subdivision, with integer coordinates. */
public class Vertex
{
    public final long x;
    public final long y;

    public Vertex(long x, long y)
    {
        this.x = x;
        this.y = y;
    }
}
