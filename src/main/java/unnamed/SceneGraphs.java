/*
 * Looks up data in a Java 3D scene graph. One method scans a transform group's direct children for
 * one tagged with a matching String user data, and two climb parent links to the nearest ancestor
 * carrying user data or a ConfigNode.
 */
package unnamed;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.TransformGroup;

public class SceneGraphs
{
    public static BranchGroup findNamedGroup(final String name, final TransformGroup parent)
    {
        final boolean flowFlag = RuntimeFlags.isPrimaryFlow();
        
        if (parent == null)
        {
            return null;
        }
        // Scans children in index order and returns the first whose user data String equals name,
        // cast to BranchGroup, or null once i reaches numChildren. With the primary flow flag off,
        // child 0 is read before any bounds test.
        int i = 0;
        boolean checkBounds = flowFlag;
        while (true)
        {
            if (checkBounds)
            {
                if (i >= parent.numChildren())
                {
                    return null;
                }
                checkBounds = false;
                continue;
            }
            
            final Node child = parent.getChild(i);
            final Object userData = child.getUserData();
            if ((userData != null) && (userData instanceof String) && ((String) userData).equals(name))
            {
                return (BranchGroup) child;
            }
            i++;
            checkBounds = true;
        }
    }

    public static Object findAncestorUserData(final Node node)
    {
        final boolean flowFlag = RuntimeFlags.isSecondaryFlow();
        
        if (node == null)
        {
            return null;
        }
        // Starts at the node itself, so its own user data wins; otherwise climbs parents and
        // returns null past the root. guard stays 0, so the cancelled branch only clears the flag.
        Node i = node;
        int guard = 0;
        boolean cancelled = !flowFlag;
        while (true)
        {
            if (cancelled)
            {
                if (guard != 0)
                {
                    return null;
                }
                cancelled = false;
                continue;
            }
            if (i.getUserData() != null)
            {
                return i.getUserData();
            }
            
            i = i.getParent();
            if (i == null)
            {
                return null;
            }
            cancelled = true;
        }
    }

    public static ConfigNode findAncestorHolder(final Node node)
    {
        final boolean flowFlag = RuntimeFlags.isPrimaryFlow();
        
        Node i = node;
        boolean checkNull = flowFlag;
        while (true)
        {
            if (checkNull)
            {
                if (i == null)
                {
                    return null;
                }
                checkNull = false;
                continue;
            }
            // Only ConfigNode user data ends the climb; other user data is passed over, unlike
            // findAncestorUserData.
            if (i.getUserData() instanceof ConfigNode)
            {
                return (ConfigNode) i.getUserData();
            }
            
            i = i.getParent();
            checkNull = true;
        }
    }
}
