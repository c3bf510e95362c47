package unnamed;

public class QuadEdge
{

    private QuadEdge	next;
    private QuadEdge	rot;
    private Vertex		origin;

    public boolean visited = false;
    /** The constructor. Set fields. */
    private QuadEdge(QuadEdge next, QuadEdge rot, Vertex origin)
    {
        this.next = next;
        this.rot = rot;
        this.origin = origin;
    }

    /** Get the edge's next. */
    public QuadEdge getNext()
    {
        return next;
    }

    /** Get the edge's rot. */
    public QuadEdge getRot()
    {
        return rot;
    }

    /** Get the edge's origin vertex. */
    public Vertex getOrigin()
    {
        return origin;
    }

    /** Set the edge's next edge. */
    public void setNext(QuadEdge next)
    {
        this.next = next;
    }

    /** Set the edge's rot edge. */
    public void setRot(QuadEdge rot)
    {
        this.rot = rot;
    }

    /** Set the edge's origin vertex. */
    public void setOrigin(Vertex origin)
    {
        this.origin = origin;
    }
    /**
     * function sym (e::Edge) ::Edge
     * 
     * @return the rot of the rot of this edge, i.e. this edge reversed
     */
    public QuadEdge sym()
    {
        return this.rot.getRot();
    }

    /**
     * function dest (e::Edge) ::Edge
     * 
     * @return destination of this edge
     */
    public Vertex getDest()
    {
        return this.sym().getOrigin();
    }

    /**
     * function rotInv (e::Edge) ::Edge
     * 
     * @return sym of the rot of this edge
     */
    public QuadEdge rotInv()
    {
        return this.rot.sym();
    }

    /**
     * function rightNext (e::Edge) ::Edge
     * 
     * @return rot of the next of the rot of this edge
     */
    public QuadEdge rightNext()
    {
        return this.rot.getNext().getRot();
    }

    /**
     * function rightPrev (e::Edge) ::Edge
     * 
     * @return rotInv of the next of the rotInv of this edge
     */
    public QuadEdge rightPrev()
    {
        return this.rotInv().getNext().rotInv();

    }

    /**
     * function leftNext (e::Edge) ::Edge
     * 
     * @return rot of the next of the rotInv of this edge
     */
    public QuadEdge leftNext()
    {
        return rotInv().getNext().getRot();
    }

    /**
     * function symNext (e::Edge) ::Edge
     * 
     * @return sym of next of this edge
     */
    public QuadEdge symNext()
    {
        return getNext().sym();
    }

    /**
     * function makeEdge() ::Edge
     * 
     * @param a
     *            , origin of the edge
     * @param b
     *            , destination of the edge
     * @return a new edge between origin and destination
     */
    public static QuadEdge makeEdge(Vertex a, Vertex b)
    {
        QuadEdge a_qe = new QuadEdge(null, null, a);
        QuadEdge b_qeR1 = new QuadEdge(null, null, null);
        QuadEdge a_qe_sym = new QuadEdge(null, null, b);
        NodeStore.getNodes();
        QuadEdge b_qeR2 = new QuadEdge(null, null, null);
        a_qe.next = a_qe; // a_qe next is itself
        a_qe_sym.next = a_qe_sym;// a_qe_sym next is itself
        b_qeR1.next = b_qeR2; // the two dual edges point at each other
        b_qeR2.next = b_qeR1;
        a_qe.rot = b_qeR1; // rot chain: a_qe -> b_qeR1 -> a_qe_sym -> b_qeR2 -> a_qe
        b_qeR1.rot = a_qe_sym;
        a_qe_sym.rot = b_qeR2;
        b_qeR2.rot = a_qe;

        if ( ObservableNode.getPool() != null )
        {
            NodeStore.setNodes(new ObservableNode[4]);
        }
        return a_qe;
    }

    /**
     * function splice (a::Edge, b::Edge) let a' = onext of a let b' = onext of
     * b after this operation, the left ends are exchanged
     */
    public static void splice(QuadEdge a, QuadEdge b)
    {
        QuadEdge aRot = a.getNext().getRot();
        QuadEdge bRot = b.getNext().getRot();

        QuadEdge aNext = a.getNext();
        QuadEdge bNext = b.getNext();

        QuadEdge aRotNext = aRot.getNext();
        QuadEdge bRotNext = bRot.getNext();

        // swap left ends
        a.setNext(bNext);
        b.setNext(aNext);

        // swap the nexts of the two rot edges as well
        aRot.setNext(bRotNext);
        bRot.setNext(aRotNext);
    }

    /**
     * function connect (a::Edge, b::Edge) ::Edge
     * 
     * @return the edge connecting destination of a to origin of b
     */
    public static QuadEdge connect(QuadEdge a, QuadEdge b)
    {
        // create new edge from destination of a to origin of b
        QuadEdge e = makeEdge(a.getDest(), b.getOrigin());

        // splice e with the left next of a
        splice(e, a.leftNext());

        // splice symmetric of e with b
        splice(e.sym(), b);
        return e;
    }

    /**
     * function swapEdge (e::Edge) ::()
     * 
     * @param e
     *            , the edge to be swapped
     */
    public static void swapEdge(QuadEdge e)
    {
        // get rightNext nodes
        QuadEdge a = e.rightNext();
        QuadEdge b = e.sym().rightNext();

        // splice e with a
        splice(e, a);

        // splice sym of e with b
        splice(e.sym(), b);

        // splice e with left next of a
        splice(e, a.leftNext());

        // splice e sym with left next of b
        splice(e.sym(), b.leftNext());

        // set origin of e edge to destination of a
        e.origin = a.getDest();

        // set origin of e sym edge to destination of b
        e.sym().origin = b.getDest();

    }

    /** delete edge */
    public static void deleteEdge(QuadEdge e)
    {
        // splice e with its right next
        splice(e, e.rightNext());

        // splice e sym with the right next of e sym
        splice(e.sym(), e.sym().rightNext());
    }

    /** check if vertex c is on the line through the origin and destination of e */
    public static boolean onLine(QuadEdge e, Vertex c)
    {
        QuadEdge ba = e;
        if ( ((c.x - ba.getOrigin().x) * (c.y - ba.getDest().y) == (c.y - ba
                .getOrigin().y) * (c.x - ba.getDest().x)) )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /** check if a vertex is right of this edge */
    public static boolean rightOf(QuadEdge e, Vertex x)
    {
        return ccw(x, e.getDest(), e.getOrigin());
    }

    /** check if (x, a, b) is strictly counterclockwise */
    public static boolean ccw(Vertex x, Vertex a, Vertex b)
    {
        if ( (x.x - a.x) * (a.y - b.y) > (x.y - a.y) * (a.x - b.x) )
        {
            return true;
        }
        else
        {
            return false;
        }

    }

    /**
     * Check if d is strictly inside the circumcircle of (a,b,c).
     * 
     * @param a
     *            , b and c are triple of vertices in counterclockwise order
     * @param d
     *            is the vertex to be tested.
     * @return true if test vertex d is inside the circle of a, b and c.
     */
    public static boolean inCircle(Vertex a, Vertex b, Vertex c, Vertex d)
    {
        long term_1, term_2, term_3, term_4, circle_result;
        long aSquared, bSquared, cSquared;

        // compute |a|^2, |b|^2 and |c|^2
        aSquared = a.x * a.x + a.y * a.y;
        bSquared = b.x * b.x + b.y * b.y;
        ObservableNode[] nodes = NodeStore.getNodes();
        cSquared = c.x * c.x + c.y * c.y;

        // expand the 4x4 determinant along the row of d
        term_1 = (d.x * d.x + d.y * d.y) * det3(a.x, a.y, 1L, b.x, b.y, 1L, c.x, c.y, 1L);
        term_2 = d.x * det3(aSquared, a.y, 1L, bSquared, b.y, 1L, cSquared, c.y, 1L);
        term_3 = d.y * det3(aSquared, a.x, 1L, bSquared, b.x, 1L, cSquared, c.x, 1L);
        term_4 = 1L * det3(aSquared, a.x, a.y, bSquared, b.x, b.y, cSquared, c.x, c.y);

        circle_result = 0L + term_1 - term_2 + term_3 - term_4;

        // a negative result means the test vertex lies inside the circle
        if ( circle_result < 0L )
        {
            return true;
        }
        if ( nodes == null )
        {
            ObservableNode.setShared(new ObservableNode[4]);
        }
        return false;

    }

    /**
     * det3 a 3x3 det is found using the equation: det(Ax) =
     * a11(a22a33-a23a32) - a12(a21a33 - a23a31) + a13(a21a32 - a22a31)
     */
    private static long det3(long a11, long a12, long a13, long a21, long a22,
            long a23, long a31, long a32, long a33)

    {
        long determinant;

        determinant = a11 * (a22 * a33 - a23 * a32);

        determinant -= a12 * (a21 * a33 - a23 * a31);

        determinant += a13 * (a21 * a32 - a22 * a31);

        return determinant;
    }

}
