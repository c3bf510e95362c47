/*
 * Carries no state; its constructor ignores the context it is given.
 */
package unnamed;

public class MenuData
{
  public MenuData(final Object ctx)
  {

  }
}
