/*
 * Builds a popup menu from a PopupSource, or runs a single item's action, using the items the
 * source returns for a given component or context. createPopupMenu puts the non-null items into a
 * disabled ComponentGroup and passes it to DebugFlags. activateFor runs the first enabled and
 * checked item. A static ObservableNode array is shared with ContextMenuItems; class loading
 * installs a five-slot array when none is set.
 */
package unnamed;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

public class PopupMenuBuilder
{
  private PopupSource source = null;
  private MenuData data;

  private static ObservableNode[] resources;

  @Deprecated
  public PopupMenuBuilder(PopupSource source, Object context)
  {
    this(source, new MenuData(context));
  }

  @Deprecated
  public PopupMenuBuilder(PopupSource source, MenuData data)
  {
    this.source = source;
    this.data = data;
  }

  /**
   * The menu of a target that supplies one (a {@link PopupSource}), or of an owner that fills a menu group with its
   * entries (a {@link PropertyOwner}, such as a scene object); other targets have no items.
   */
  public PopupMenuBuilder(Object target, Object context)
  {
    // Any other target falls back to PopupSource.fromItems() called with no items.
    this(target instanceof PopupSource ? (PopupSource) target
      : target instanceof PropertyOwner ? entriesOf((PropertyOwner) target) : PopupSource.fromItems(), new MenuData(context));
  }

  private static PopupSource entriesOf(PropertyOwner owner)
  {
    // A fresh group is filled on each getItems call; the argument is ignored.
    return areaOfApplication -> {
      ComponentGroup group = new ComponentGroup();
      owner.populateMenu(group);
      return group.getItems();
    };
  }

  public PopupMenuBuilder(PopupSource source)
  {
    this(source, new MenuData(null));
  }

  public PopupMenuBuilder(final MenuItem... menuItems)
  {
    this(PopupSource.fromItems(menuItems), new MenuData(null));
  }

  public PopupMenuBuilder(Collection<MenuItem> source) {
    this(PopupSource.fromCollection(source), new MenuData(null));
  }

  public JPopupMenu createPopupMenu(Component component, int x, int y) {
    // Returns the menu built for this component; show calls this and discards the result.
    return DebugFlags.createPopupMenu(buildMenu(component),component, x, y);
  }

  private ComponentGroup buildMenu(Component component) {
    var menu = new ComponentGroup();
    // The group is disabled before any item is added.
    menu.setEnabled(false);
    Collection<MenuItem> items = source.getItems(component);
    // A null or empty item collection yields an empty, disabled menu.
    if (CollectionUtils.isEmpty(items)) {
      return menu;
    }
    for (MenuItem item : items) {
      // Null entries are skipped.
      if (item != null) {
        menu.addItem(item);
      }
    }
    return menu;
  }

  /** Shows the menu over the component at (x, y). */
  public void show(Component component, int x, int y) {
    createPopupMenu(component, x, y);
  }

  public void show() {
    // The stored MenuData is passed to the source as its context.
    activateFor(data);
  }

  /**
   * Runs the action of the first enabled and checked item.
   * Further such items are reported in debug mode.
   */
  public void activateFor(Object ctx) {
    // When this array is null, the first match also triggers the warning; otherwise only later
    // matches do.
    ObservableNode[] currentResources = getResources();
    Collection<MenuItem> items = source.getItems(ctx);
    if (CollectionUtils.isEmpty(items)) {
      return;
    }
    MenuItem cur = null;
    for (MenuItem item : items) {
      if (!item.isEnabled() || !item.isChecked()) {
        continue;
      }
      if (cur == null) {
        cur = item;
        // For example, with two enabled, checked items A and B and a non-null array, A is kept and
        // B logs the warning in debug mode.
        if (currentResources != null) {
          continue;
        }
      }
      if (DevMode.isDebugMode()) {
        Log.logger.warn(MessageFormat.format(warningFormat, source));
      }
    }

    // With no match, the no-op action runs, so the call does nothing.
    Runnable run = Optional.ofNullable(cur).map(MenuItem::getAction).orElse(MenuItem.NO_OP);
    run.run();
  }

  public static SubMenuEntry createItem(final Message label, final Icon icon, final MenuItem... items)
  {
    return new SubMenuEntry(label, icon).addChildren(items);
  }

  public static SubMenuEntry createItem(final Message label, final String icon, final MenuItem... items)
  {
    return new SubMenuEntry(label, icon).addChildren(items);
  }

  public static SeparatorMenuEntry createSeparator()
  {
    return new SeparatorMenuEntry();
  }

  private static final String warningFormat;

  static {
    // Runs once at class load, so the array is non-null before any instance exists unless
    // setResources(null) is called.
    if (getResources() == null) {
      setResources(new ObservableNode[5]);
    }
    warningFormat = decode(""
      );
  }

  /**
   * Same XOR scheme as the other tables, with key 112.
   */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 82;
          break;
        case 1:
          mask = 47;
          break;
        case 2:
          mask = 17;
          break;
        case 3:
          mask = 124;
          break;
        case 4:
          mask = 57;
          break;
        case 5:
          mask = 14;
          break;
        default:
          mask = 125;
          break;
      }
      chars[index] = (char) (chars[index] ^ (112 ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  public static void setResources(ObservableNode[] resources)
  {
    // Stores the given array itself, shared by every caller of getResources.
    PopupMenuBuilder.resources = resources;
  }

  public static ObservableNode[] getResources()
  {
    return resources;
  }
}
