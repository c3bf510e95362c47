/*
 * Builds context-menu entries for scene objects and groups: pairs of entries that set or clear the
 * DRAWN, DRAWN_IN_MAP and DRAWN_IN_3D flags, a selection entry, a walk-view entry and three text
 * entries. Each add method appends to the caller's list and, when it adds anything, ends with a
 * separator. Every label and icon name is read from STRINGS, which the static initializer fills
 * once from two packed tables. Methods that look up the current AppContext4 add nothing when it is
 * null.
 */
package unnamed;

import java.util.List;

public class ContextMenuItems
{
  private static final String[] STRINGS;
  public static final String TITLE;

  static {
    // Two packed string tables, each made of length-prefixed segments
    String[] strings = new String[23];
    int count = 0;
    String packed = "";
    int packedLength = ""
      .length();
    // Each segment is preceded by its length stored as a char; this is the first segment's length.
    char segmentLength = '\u001d';
    int pos = -1;
    int key = 69;
    boolean secondPart = false;
    while (true) {
      // Steps past the length char, so that substring starts at the segment's first character.
      pos++;
      strings[count++] = decode(packed.substring(pos, pos + segmentLength), key);
      // pos now sits on the next segment's length char; once it reaches the end, the current table
      // is finished.
      if ((pos += segmentLength) < packedLength) {
        segmentLength = packed.charAt(pos);
        continue;
      }
      // The second pass ends the loop, so exactly two tables are read.
      if (secondPart) {
        break;
      }
      // Switches to the second table with its own first length and key; count keeps running, so
      // its strings follow the first table's in STRINGS.
      secondPart = true;
      packed = "";
      packedLength = ""
        .length();
      segmentLength = '\u0016';
      pos = -1;
      key = 66;
    }
    STRINGS = strings;
    // Entry 20 is also used below as the icon name of two text entries.
    TITLE = STRINGS[20];
  }

  /**
   * XORs each char with key ^ mask, where mask cycles through seven values by index; for example,
   * index 8 gives 8 % 7 = 1, mask 28, and with key 69 the char is XORed with 89.
   */
  private static String decode(String encoded, int key)
  {
    char[] chars = encoded.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 54;
          break;
        case 1:
          mask = 28;
          break;
        case 2:
          mask = 51;
          break;
        case 3:
          mask = 62;
          break;
        case 4:
          mask = 127;
          break;
        case 5:
          mask = 86;
          break;
        default:
          mask = 70;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  public static void addDrawnToggles(List<MenuItem> items, final SceneObject sceneObject)
  {
    final AppContext4 context = AppContext4.current();
    // Returns before adding anything, separator included; the context is not used beyond this
    // check.
    if (context == null) {
      return;
    }

    // The boolean after the label is false for both flag entries and true for the select entry.
    items.add(new ButtonMenuEntry(new Message(STRINGS[14]), false,
      STRINGS[0], () -> {
      sceneObject.setFlag(ColorKind.DRAWN, true, true);
    }));

    items.add(new ButtonMenuEntry(new Message(STRINGS[7]), false,
      STRINGS[3], () -> {
      sceneObject.setFlag(ColorKind.DRAWN, false, true);
    }));

    items.add(new ButtonMenuEntry(
      new Message(STRINGS[9]), true, STRINGS[15],
      () -> AppContext5.getInstance().select(sceneObject, null, false, OptionsManager.useCustomUnits)));
    items.add(new SeparatorMenuEntry());
  }

  public static void addDrawnInMapToggles(List<MenuItem> items, SceneObject sceneObject)
  {
    // Read before anything is added; if it was null, a new five-slot array is installed after the
    // separator.
    ObservableNode[] resources = PopupMenuBuilder.getResources();

    items.add(new ButtonMenuEntry(new Message(STRINGS[5]), false,
      STRINGS[2], () -> {
      sceneObject.setFlag(ColorKind.DRAWN_IN_MAP, true, true);
    }));

    items.add(new ButtonMenuEntry(new Message(STRINGS[19]), false,
      STRINGS[17], () -> {
      sceneObject.setFlag(ColorKind.DRAWN_IN_MAP, false, true);
    }));

    // The frame action sits between the map toggles and the separator.
    ProjectionRenderer.addFrameAction(sceneObject, false, items);
    items.add(new SeparatorMenuEntry());
    if (resources == null) {
      PopupMenuBuilder.setResources(new ObservableNode[5]);
    }
  }

  public static void addThreeDItems(List<MenuItem> items, Group2 group2)
  {
    AppContext4 context = AppContext4.current();
    // A context without a view gets no 3D entries at all.
    if (context == null || !context.hasView()) {
      return;
    }

    WalkViewPanel view = context.getWalkView();

    // The walk-view entry is offered only when a walk view exists; the lambda keeps the view found
    // now, not one looked up at click time.
    if (view != null) {
      items.add(new ButtonMenuEntry(new Message(STRINGS[11]), false, STRINGS[6], () -> context.loadWalkView(group2, view)));
    }
    items.add(new ButtonMenuEntry(
      new Message(STRINGS[22]), false, STRINGS[18], () -> {
      group2.setFlag(ColorKind.DRAWN_IN_3D, true, true);
    }));

    items.add(new ButtonMenuEntry(
      new Message(STRINGS[16]), false, STRINGS[13], () -> {
      group2.setFlag(ColorKind.DRAWN_IN_3D, false, true);
    }));

    items.add(new SeparatorMenuEntry());
  }

  public static void addStyleItems(List<MenuItem> items, final Group2 group2)
  {
    AppContext4 context = AppContext4.current();
    if (context == null || group2 == null) {
      return;
    }

    // Captured when the menu is built, so each action restores these values rather than ones
    // current at click time.
    final Boolean flagA = group2.getFlagA(), flagB = group2.getFlagB(), flagC = group2.getFlagC(),
        flagD = group2.getFlagD(), flagE = group2.getFlagE();

    items.add(new ButtonMenuEntry(new Message(STRINGS[4]), STRINGS[12], () -> {
      // Clears the first three flags, keeping D and E, sets every node's text, then restores A to
      // C from the captured values.
      group2.setFlags(false, false, false, flagD, flagE, true);
      group2.forEachNode(node -> node.setText(STRINGS[10]));
      group2.setFlags(flagA, flagB, flagC, flagD, flagE, true);
    }));

    items.add(new ButtonMenuEntry(
      new Message(STRINGS[8]), STRINGS[20], () -> {
      group2.setFlags(false, false, false, flagD, flagE, true);
      group2.forEachNode(node -> node.setText(STRINGS[21]));
      group2.setFlags(flagA, flagB, flagC, flagD, flagE, true);
    }));

    items.add(new ButtonMenuEntry(
      new Message(STRINGS[1]), STRINGS[20], () -> {
      group2.setFlags(false, false, false, flagD, flagE, true);
      // Same pattern, but sets every node's text to the empty string.
      group2.forEachNode(node -> node.setText(""));
      group2.setFlags(flagA, flagB, flagC, flagD, flagE, true);
    }));

    items.add(new SeparatorMenuEntry());
  }
}
