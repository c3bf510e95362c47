/*
 * Accepts only octree items that carry a non-null inner item, and returns the point of a selected
 * entry by index. Its label and description come from a two-entry string table built once in the
 * static initializer.
 */
package unnamed;

import geometry.Point3;

public class PointFilter extends BaseFilter
{
  public Point3 getPointAt(int index)
  {
    // A selected entry that is not an octree item yields null rather than an exception; an
    // out-of-range index is left to selection.get.
    Item item = selection.get(index);
    return item instanceof OctreeItem octreeItem ? octreeItem.getPoint() : null;
  }

  @Override
  public boolean accepts(Object arg)
  {
    return (arg instanceof OctreeItem octreeItem) && (octreeItem.getItem() != null);
  }

  @Override
  public Messages getLabel()
  {
    return new Messages(strings[1]);
  }

  @Override
  public String getDescription()
  {
    return strings[0];
  }

  private static final String[] strings;

  // decodes the packed string table
  static
  {
    String[] strs = new String[2];
    int str = 0;
    // Uses the same chunk scheme with a single block and one key, 85, combined with a seven-step
    // position mask; the array expects two entries.
    String s0 = "";
    int l = "".length();
    char c = '\'';
    int idx = -1;
    while (true)
    {
      idx++;
      char[] data = s0.substring(idx, idx + c).toCharArray();
      int m = 0;
      do
      {
        int mask;
        switch (m % 7)
        {
        case 0:
          mask = 92;
          break;
        case 1:
          mask = 58;
          break;
        case 2:
          mask = 24;
          break;
        case 3:
          mask = 118;
          break;
        case 4:
          mask = 109;
          break;
        case 5:
          mask = 88;
          break;
        default:
          mask = 9;
          break;
        }
        data[m] = (char) (data[m] ^ (85 ^ mask));
        m++;
      }
      while (m < data.length);
      strs[str++] = new String(data).intern();
      if ((idx += c) < l)
      {
        c = s0.charAt(idx);
        continue;
      }
      break;
    }
    strings = strs;
  }
}
