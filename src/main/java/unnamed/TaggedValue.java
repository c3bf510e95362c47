/*
 * Holds a fixed owner ConfigNode and key, plus three untyped value slots that start as null and
 * can each be set independently.
 */
package unnamed;

public class TaggedValue {

  private ConfigNode owner = null;
  private Object key = null;
  private Object valueA = null;
  private Object valueB = null;
  private Object valueC = null;

  public TaggedValue(final ConfigNode owner, final Object key) {
    this.owner = owner;
    this.key = key;
  }

  public ConfigNode getOwner() {
    return owner;
  }

  public Object getKey() {
    return key;
  }

  public Object getValueA() {
    return valueA;
  }

  public Object getValueB() {
    return valueB;
  }

  public void setValueA(final Object valueA) {
    this.valueA = valueA;
  }

  public void setValueB(final Object valueB) {
    this.valueB = valueB;
  }

  public Object getValueC() {
    return valueC;
  }

  public void setValueC(final Object valueC) {
    this.valueC = valueC;
  }
}
