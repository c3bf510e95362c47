/*
 * Observable layer with an id, name, color and visibility; observers are notified only when
 * visibility or color actually changes.
 */
package unnamed;

import java.awt.Color;
import java.util.Observable;

public class StyledLayer extends Observable {

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    if (this.visible != visible) {
      this.visible = visible;
      fireChange();
    }
  }
  public synchronized void toggleVisible() {
    setVisible(!visible);
  }

  final int id;
  final String name;
  private Color color;

  boolean visible = true;

  StyledLayer(int id, String name) {
    this(id, name, null);
  }

  public StyledLayer(int id, String name, Color color) {
    this.id = id;
    this.name = name;
    this.color = color;
  }

  public Color getColor() { return color; }

  public void setColor(Color color) {
    boolean changed = false;
    // From null, only a non-null color counts as a change; red to null is a change because
    // equals(null) is false.
    if (this.color == null) {
      changed = color != null;
      this.color = color;
    } else if (!this.color.equals(color)) {
      this.color = color;
      changed = true;
    }
    if (changed) {
      fireChange();
    }
  }

  private void fireChange() {
    // setChanged must come first, or notifyObservers sends nothing.
    setChanged();
    notifyObservers();
  }
}
