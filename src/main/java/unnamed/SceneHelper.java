/*
 * Adds elements to a project's node list and copies a canvas transform into a configuration. A
 * static initializer fills a two-entry string table once, when the class loads. addNode uses entry
 * 1 as a property whose presence on the element stops the add, and entry 0 as the property that
 * receives the generated label. Both methods do nothing when a required context object is null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

import geometry.Transform2;
import org.jogamp.java3d.Transform3D;

public class SceneHelper
{
    private static final String[] strings;

    // Decodes the packed string table: chunks prefixed by their length, each char xor-ed with a rotating key
    static
    {
        // Only two slots exist, so the packed data must yield at most two chunks; addNode reads
        // indices 0 and 1.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0013';
        int offset = -1;
        while(true)
        {
            // Offset starts at -1, so the first increment lands on the first chunk; on later
            // passes it steps past the length char read at the end of the loop.
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for(int j = 0; j < chars.length; j++)
            {
                int key;
                switch(j % 7)
                {
                    case 0:
                        key = 44;
                        break;
                    case 1:
                        key = 8;
                        break;
                    case 2:
                        key = 67;
                        break;
                    case 3:
                        key = 2;
                        break;
                    case 4:
                        key = 6;
                        break;
                    case 5:
                        key = 124;
                        break;
                    default:
                        key = 73;
                        break;
                }
                // The key repeats every 7 positions within a chunk and is combined with 126 before
                // the xor.
                chars[j] = (char) (chars[j] ^ (126 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if(offset >= packedLength)
            {
                break;
            }
            // The char right after a chunk gives the next chunk's length.
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    public static void addNode(AppContext appContext, Element3 e)
    {
        if(appContext != null && e != null)
        {
            Project2 project = appContext.getController();
            if(project == null)
            {
                return;
            }
            appContext.getSession();
            ArrayList nodes = project.getNodeList();
            Element3 added = null;
            if(e instanceof Node2)
            {
                // Node2 elements go through Counter2.copy with the project's context, and the
                // result is what gets stored. Group2 and DebugFlags elements are stored as given.
                // Any other type leaves added null, so the method returns before labeling.
                added = Counter2.copy((Node2)e, project.getContext());
            }
            else if(e instanceof Group2)
            {
                added = e;
            }
            else if(e instanceof DebugFlags)
            {
                added = e;
            }

            // This checks the incoming element, not the stored result, and it runs before the null
            // check on added.
            if((String)e.getProperty(SceneHelper.strings[1]) != null)
            {
                return;
            }

            String prefix = "";
            // This is string concatenation: the size and then the digit 1 are appended, so a list
            // of 4 nodes gives the label "41".
            String label = prefix + (prefix.equals("") ? "" : "")
                + nodes.size() + 1;
            if(added == null)
            {
                return;
            }
            added.setProperty(SceneHelper.strings[0], label, false);

            // An element already in the list is not added twice, but its label is still
            // overwritten.
            if(!nodes.contains(added))
            {
                nodes.add(added);
            }

            if(added instanceof ItemRecord)
            {
                project.register((ItemRecord)added);
            }
            if(added instanceof Node2)
            {
                Node2 node = ((Node2)added);
                node.setTime(new Date(), true);
            }
        }
    }

    public static void applyTransform(AppContext cx, DebugFlags mapCanvas, Config2 config)
    {
        if(cx != null && mapCanvas != null)
        {
            AppContext2 session = cx.getSession();
            if(cx.getController() != null && session != null)
            {
                Element2 canvas = mapCanvas.getCanvas();
                Transform3D golden = canvas.getTransform();
                Transform2 delegate = new Transform2();
                // Transform3D.get fills delegate from the canvas transform; its scale is then
                // replaced with the canvas's own scale, narrowed to float.
                golden.get(delegate);
                delegate.setScale((float) canvas.getScale());
                config.setTransform(new geometry.Transform(delegate));
            }
        }
    }

}
