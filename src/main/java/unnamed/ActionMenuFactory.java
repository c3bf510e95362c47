package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.util.List;
import java.util.Objects;

import javax.swing.ImageIcon;

public class ActionMenuFactory
{
  @NotNull2
  private AppContext4 context;

  @NotNull2
  protected AppContext4 getContext()
  {
    return context;
  }

  public ActionMenuFactory(@NotNull2 AppContext4 context)
  {
    this.context = Objects.requireNonNull(context);
  }

  @Deprecated
  public static ButtonMenuEntry createItem(String name, String icon, boolean checked, boolean enabled, Runnable action)
  {
    ImageIcon image = null;
    if (icon != null && !icon.equals("")) {
      image = IconLoader3.loadIcon("", icon, 16);
    }
    return createItem(name, image, checked, enabled, action);
  }

  public static ButtonMenuEntry createItem(Message name, String icon, boolean checked, boolean enabled, Runnable action)
  {
    ImageIcon image = null;
    if (icon != null && !icon.equals("")) {
      image = IconLoader3.loadIcon("", icon, 16);
    }
    return createItem(name, image, checked, enabled, action);
  }

  @Deprecated
  public static ButtonMenuEntry createItem(String name, ImageIcon image, boolean checked, boolean enabled, Runnable action)
  {
    ButtonMenuEntry item = new ButtonMenuEntry(name, enabled, image, action);
    item.withChecked(checked);
    return item;
  }

  /**
   * @param checked whether the item is checked
   * @param enabled whether the item is enabled
   */
  public static ButtonMenuEntry createItem(Message name, ImageIcon image, boolean checked, boolean enabled, Runnable action)
  {
    ButtonMenuEntry item = new ButtonMenuEntry(name, enabled, image, action);
    item.withChecked(checked);
    return item;
  }

  public static List<MenuItem> appendSeparator(final List<MenuItem> itemList)
  {
    itemList.add(new SeparatorMenuEntry());
    return itemList;
  }

  private static final String[] STRINGS;

  static {
    // Packed string table made of length-prefixed segments
    String[] strings = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char segmentLength = '\u000b';
    int pos = -1;
    while (true) {
      pos++;
      strings[count++] = decode(packed.substring(pos, pos + segmentLength));
      if ((pos += segmentLength) < packedLength) {
        segmentLength = packed.charAt(pos);
        continue;
      }
      break;
    }
    STRINGS = strings;
  }

  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 58;
          break;
        case 1:
          mask = 42;
          break;
        case 2:
          mask = 24;
          break;
        case 3:
          mask = 49;
          break;
        case 4:
          mask = 68;
          break;
        case 5:
          mask = 75;
          break;
        default:
          mask = 4;
          break;
      }
      chars[index] = (char) (chars[index] ^ (85 ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  @NotNull2
  protected String translateLabel(@NotNull2 Node2 node)
  {
    String name = node.getDisplayName();
    if (name.equals(STRINGS[1])) {
      name = STRINGS[0];
    }
    return (String) Messages.translate(name);
  }

  /**
   * @param node to get the icon for
   * @return icon loaded for the node's translated label
   */
  @Nullable
  public ImageIcon getIcon(@NotNull2 Node2 node)
  {
    String name = translateLabel(node);
    return IconLoader3.loadIcon("", name, 16);
  }
}
