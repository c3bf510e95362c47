/*
 * Carries a fixed source and target, plus result and extra values that start as null and can be
 * set after construction.
 */
package unnamed;

public class ValueEvent {

  private Object source = null;
  private Object target = null;
  private Object result = null;
  private Object extra = null;

  public ValueEvent(final Object source, final Object target) {
    this.source = source;
    this.target = target;
  }

  public Object getSource() {
    return source;
  }

  public Object getTarget() {
    return target;
  }

  public Object getResult() {
    return result;
  }

  public Object getExtra() {
    return extra;
  }

  public void setResult(final Object result) {
    this.result = result;
  }

  public void setExtra(final Object extra) {
    this.extra = extra;
  }
}
