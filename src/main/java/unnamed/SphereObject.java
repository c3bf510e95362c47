/*
 * Shows a red unit sphere in POV view mode and moves it to the transform stored in an edit's
 * property map when an edition starts. createBranchGroup builds a detachable branch group holding
 * a writable transform group with the sphere, and keeps that transform group as the branch group's
 * user data. handleEvent takes that user data back from each entry of the inherited branchGroups
 * map and sets the new transform on it. Painting to a Graphics2D draws nothing and returns false.
 */
package unnamed;

import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.Map;

import geometry.Color3;
import geometry.Transform;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.Sphere;

public class SphereObject extends AbstractMouseBehavior
{
    /**
     * Property-map key used in handleEvent, computed once when the class loads.
     */
    private static final String lookupKey = decode("".toCharArray());

    public SphereObject(TranslateTool translateTool)
    {
        super(translateTool);
    }

    @Override
    protected BranchGroup createBranchGroup(DebugFlags displayFlags)
    {
        switch(displayFlags.getViewMode())
        {
            case POV:
            {
                // Create the root of the branch graph
                BranchGroup objRoot = new BranchGroup();
                // ALLOW_DETACH lets the group be removed from a live scene graph.
                objRoot.setCapability(BranchGroup.ALLOW_DETACH);

                TransformGroup objTrans = new TransformGroup();
                // Write capability is required because handleEvent calls setTransform after the
                // group may be live.
                objTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
                objTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
                // handleEvent casts this user data back to TransformGroup, so every group in
                // branchGroups must carry it or the cast throws ClassCastException.
                objRoot.setUserData(objTrans);
                objRoot.addChild(objTrans);

                Material m = new Material();
                m.setDiffuseColor(new Color3(1f,0f,0f));
                Appearance a = new Appearance();
                a.setMaterial(m);

                objTrans.addChild(new Sphere(1f,a));

                return objRoot;
            }
            default:
                // Other view modes get no geometry.
                return null;
        }
    }

    @Override
    protected void handleEvent(final Event4 evt)
    {
        switch(evt.getType())
        {
            case EDITION_START:
                evt.getSource();
                PropertyMap edit = evt.getEdit();
                Transform obj = edit.get(lookupKey,Transform.class);
                // Every stored branch group gets the same transform, so all copies of the sphere
                // move together.
                Iterator it = branchGroups.entrySet().iterator();
                while(it.hasNext())
                {
                    ((TransformGroup)((BranchGroup)((Map.Entry)it.next()).getValue()).getUserData()).setTransform(new Transform3D(obj));
                }
                break;
            // Other event types are ignored.
            default:
        }
    }

    @Override
    public boolean paint(Graphics2D d, ViewMode dm, DebugFlags df)
    {
        // Returns false without drawing; the sphere exists only in the 3D scene graph.
        return false;
    }

    // xors each char with a key that rotates over seven values
    private static String decode(char[] chars)
    {
        // Same position-cycled XOR scheme as the scene builder's decode, but with a fixed key of
        // 101 and its own masks; it overwrites the given array before building the string.
        for(int i = 0; i < chars.length; i++)
        {
            int mask;
            switch(i % 7)
            {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 109;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (101 ^ mask));
        }
        return new String(chars).intern();
    }
}
