/*
 * Maps integer positions to color names and names to colors, built either as a single default
 * entry or from a property string parsed into named colors and indexed names. Position lookups
 * wrap around the name list, then search the entries case-insensitively, falling back to the
 * shared default color. The static initializer sets the string table, the default color and the
 * one-entry array that the no-argument constructor shares. Static helpers test whether a color
 * equals the default color in all four components.
 */
package unnamed;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class NamedColors {

  public static Color defaultColor;
  private static NamedColor   defaultEntry;
  private static NamedColor[] defaultEntries;
  private static final String[] STRINGS;
  private int                           primaryCount,
                                        secondaryCount;
  private ArrayList<String>             names;
  private int                           scale;
  private NamedColor[]                  entries;
  
  public NamedColors() {
    primaryCount = secondaryCount = 1;
    entries = defaultEntries;
    names = new ArrayList<String>();
    names.add(defaultEntry.getName());
  }
  
  public NamedColors(final String propertyString) {
    String name;
    Color color;
    try {
      final Map<String, String> properties = ParamParser.readProperties(propertyString);
      // The count parsed here becomes the secondary count, since primaryCount is total minus it.
      // For example, 5 remaining properties and a count of 2 give total 6, primary 4 and secondary
      // 2.
      final int uniques = Integer.parseInt(properties.get(STRINGS[4]));
      
      properties.remove(STRINGS[3]);
      scale = 1;
      
      if (properties.containsKey(STRINGS[5])) {
        // The value is parsed as a float and truncated, so 2.7 gives a scale of 2.
        scale = (int) Float.parseFloat(properties.get(STRINGS[1]));
        properties.remove(STRINGS[1]);
      }
      
      final int total = properties.size() + 1; // extra for the normal palette color
      primaryCount = total - uniques;
      secondaryCount = total - primaryCount;
      // On a negative count the method returns with entries and names still null.
      if ((secondaryCount < 0) || (primaryCount < 0)) {
        Log.logger.error(STRINGS[6]);
        return;
      }
      assert primaryCount + secondaryCount == total;
      entries = new NamedColor[primaryCount];
      Arrays.fill(entries, defaultEntry);
      names = new ArrayList<String>();
      int variantIndex = 0;
      for (final Map.Entry<String, String> property : properties.entrySet()) {
        if (!StringUtil.isInteger(property.getKey())) {
          name = property.getKey().toString();
          color = ParamParser.parseColor(property.getValue().toString());
          // The pre-increment puts the first named color in slot 1, and the index wraps. With 4
          // slots the fourth color lands in slot 0, replacing the default there.
          entries[++variantIndex % primaryCount] = new NamedColor(name, color);
        } else {
          final int index = Integer.parseInt(property.getKey());
          // Pads the list with nulls so that index 7 on a 3-element list grows it to 8 before the
          // set.
          if (index >= names.size()) {
            final int oldSize = names.size();
            for (int i = oldSize; i <= index; ++i) {
              names.add(null);
            }
          }
          names.set(Integer.parseInt(property.getKey()), property.getValue());
        }
      }
      
    } catch (final FileNotFoundException e) {
      if (Log.logger != null) {
        Log.logger.error(e.toString());
      }
    }
  }
  
  /**
   * Returns the scale factor.
   */
  public int getScale() {
    return scale;
  }
  
  static {
    // decodes the class's strings, stored as length-prefixed parts in two blocks
    final String[] decoded = new String[10];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    int partLength = 7;
    int key = 48;
    boolean lastBlock = false;
    int position = -1;
    while (true) {
      ++position;
      final char[] chars = data.substring(position, position + partLength).toCharArray();
      for (int index = 0; index < chars.length; ++index) {
        final int mask;
        switch (index % 7) {
        case 0:
          mask = 101;
          break;
        case 1:
          mask = 65;
          break;
        case 2:
          mask = 99;
          break;
        case 3:
          mask = 122;
          break;
        case 4:
          mask = 23;
          break;
        case 5:
          mask = 45;
          break;
        default:
          mask = 20;
          break;
        }
        // Each character is XORed with the block key combined with a mask chosen by its position
        // modulo 7.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      decoded[count++] = new String(chars).intern();
      position += partLength;
      if (position < dataLength) {
        // The character after each part gives the length of the next part.
        partLength = data.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      // The loop runs once more on the second block, with its own key and first part length, and
      // then stops.
      data = "";
      dataLength = "".length();
      partLength = 12;
      key = 78;
      position = -1;
      lastBlock = true;
    }
    STRINGS = decoded;
    defaultColor = ColorPalette.DEFAULT;
    // Must come after the string table is assigned, because the default entry's name is its first
    // string.
    defaultEntry = new NamedColor(STRINGS[0], defaultColor);
    defaultEntries = new NamedColor[] { defaultEntry };
  }
  
  public String getName(final int position) {
    // A null list or null slot yields a fixed string, but a position past the list's end reaches
    // get unchecked.
    if ((names == null) || (names.get(position) == null)) {
      return STRINGS[9];
    }
    return names.get(position);
  }
  
  public Color getColor(final int position) {
    // The position wraps, so 7 on a 3-name list reads name 1, and a null name is replaced by a
    // fixed string before matching.
    int index = position % names.size();
    final String name = names.get(index) != null ? names.get(index).toUpperCase() : STRINGS[8];
    index = 0;
    for (; index < entries.length; ++index) {
      if ((name.equals(entries[index].getName().toUpperCase())) == true) {
        return entries[index].getColor();
      }
    }
    return defaultColor;
  }
  
  public Color getNamedColor(final String name) {
    // Null entries, left by a failed parse, give null here, while an unmatched name is logged and
    // gets the default color.
    if (entries == null) {
      return null;
    }
    
    for (int index = 0; index < entries.length; ++index) {
      if ((entries[index].getName().toUpperCase().equals(name.toUpperCase())) == true) {
        return (Color) entries[index].getValue();
      }
    }
    
    Log.logger.error(new StringBuilder(STRINGS[7]).append(name).append(
      STRINGS[2]).toString());
    return defaultColor;
  }
  
  public static boolean matches(final int r, final int g, final int b, final int a) {
    
    if ((r == defaultColor.getRed() 
      && g == defaultColor.getGreen() 
      && b == defaultColor.getBlue() 
      && a == defaultColor.getAlpha()) == true) {
      return true;
    }
    return false;
  }
  
  /**
   * A null color counts as the default.
   */
  public static boolean isDefault(final Color c) {
    if (c == null) {
      return true;
    }
    return matches(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha());
  }
  
  public int getPrimaryCount() {
    return primaryCount;
  }
  
  public int getSecondaryCount() {
    return secondaryCount;
  }
}
