/*
 * Plain data holder that groups a scene element, its children, three bounds, a value and two item
 * records as public fields.
 */
package unnamed;


import java.util.List;

public class NodeRecord {

    public ItemRecord parentNode;
    public SceneElement item;
    public List<SceneElement> children;
    public Bounds start;
    public Bounds end;
    public Bounds target;
    public Object value;
    public ItemRecord childNode;

}
