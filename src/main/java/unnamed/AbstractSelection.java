/*
 * Base class for a selection built on an Identifiable store and a Project context. Both must be
 * non-null, and enabled starts true. Bounds and point tests pass to the store with this
 * selection's context combined with the caller's. Node-based members return null or 0, or do
 * nothing, unless the store is a Node2. Subclasses supply the label, description, readiness,
 * properties and attachTo, which copyStateFrom(Node2) uses to rebuild the selection on another
 * store.
 */
package unnamed;

import annotations.NotNull2;

import java.util.Objects;
import java.util.function.Predicate;

public abstract class AbstractSelection {

  protected AbstractSelection(@NotNull2 Identifiable store, @NotNull2 Project context) {
    // A null store or context throws NullPointerException here, so no selection exists without
    // both.
    this.store = Objects.requireNonNull(store, strings[0]);
    this.context = Objects.requireNonNull(context, strings[1]);
    this.enabled = true;
  }

  @NotNull2
  protected final Identifiable store;

  @NotNull2
  protected final Project context;
  /* whether this selection is enabled */
  protected boolean enabled;

  protected abstract String describe(boolean count);

  public abstract boolean isReady();

  protected abstract String getLabel();

  public abstract AbstractSelection attachTo(Identifiable store);

  public Identifiable getStore() { return this.store; }

  @NotNull2
  public Project getContext() { return this.context; }

  public abstract Object getProperty(String key);

  public boolean isHidden() { return false; }

  /**
   * With includeFc true, the detailed style from describe(true) is applied, and a zero flag from
   * computeFlag ends the call there. For example, includeFc true with a flag of 0 sets only the
   * detailed style. A non-zero flag, or includeFc false, also applies the plain label style.
   */
  public void applyStyle(boolean includeFc, boolean visible) {
    int mask = ItemSelectionManager.computeFlag();
    Node2 fc = getFc();
    if (fc == null) return;
    if (includeFc) {
      fc.setDetailedLabelStyle(this.getLabel(), this.describe(includeFc), visible);
      if (mask == 0) return;
    }
    fc.setLabelStyle(this.getLabel(), visible);
  }

  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  public int getCount() {
    Node2 fc = getFc();
    // A store that is not a Node2 counts as 0.
    return fc == null ? 0 : fc.size();
  }

  /** The node this selection is made of, or null when its solid is no node. */
  public Node2 getNode() { return getFc(); }

  @Deprecated
  public Node2 getFc() {
    if (!(store instanceof Node2)) return null;
    return (Node2) store;
  }

  /**
   * The store itself is returned, so Identifiable must be assignable to Predicate<ColoredPoint>.
   */
  public Predicate<ColoredPoint> asPredicate() { return store; }

  public boolean matches(Bounds sel, Project context) {
    if (this.store == null) return false;
    // The caller's context is merged with this selection's own before the store tests the bounds.
    return this.store.matchesBounds(sel, AppContext5.combine(getContext(), context));
  }

  public boolean intersects(Bounds sel, Project context) {
    if (this.store == null) return false;
    return this.store.intersectsBounds(sel, AppContext5.combine(getContext(), context));
  }

  public boolean containsPoint(double x, double y, double z, Project context) {
    if (store == null) return false;
    return store.containsCoords(x, y, z, AppContext5.combine(getContext(), context));
  }

  public boolean isEnabled() { return enabled; }

  protected boolean copyStateFrom(AbstractSelection item) {
    // Identity comparison: only the same store and context instances let the enabled flag be
    // copied. The result tells whether it was.
    if (this.store == item.store && this.context == item.context) {
      this.enabled = item.enabled;
      return true;
    }
    return false;
  }

  /** A copy of this selection made of the given node, enabled as this one; null when the node is no solid. */
  public AbstractSelection copyStateFrom(Node2 node) {
    if (!(node instanceof Identifiable)) return null;
    AbstractSelection copy = attachTo((Identifiable) node);
    // The copy takes this selection's enabled flag, whatever attachTo set.
    copy.enabled = this.enabled;
    return copy;
  }
  // == Fields ==


  // Encrypted string pool
  private static final String[] strings;

  static {
    String[] strings_ = new String[2];
    int strIndex = 0;
    String encrypted = "";
    int encryptedLength = encrypted.length();
    char chunkLength = 31;
    int position = -1;

    while (true) {
      position++;
      char[] chars = encrypted.substring(position, position + chunkLength).toCharArray();
      int charIndex = 0;
      do {
        chars[charIndex] = (char) (chars[charIndex] ^ (14 ^ (charIndex % 7 == 0 ? 41 : (charIndex % 7 == 1 ? 50 : (charIndex % 7 == 2 ? 83 : (charIndex % 7 == 3 ? 105 : (charIndex % 7 == 4 ? 23 : (charIndex % 7 == 5 ? 90 : 20))))))));
        charIndex++;
      } while (charIndex < chars.length);

      strings_[strIndex++] = (new String(chars)).intern();
      position += chunkLength;
      if (position >= encryptedLength) {
        break;
      }
      // The character after each chunk gives the length of the next chunk.
      chunkLength = encrypted.charAt(position);
    }

    strings = strings_;
  }
}
