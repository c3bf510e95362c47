/*
 * Has only a private constructor and no members, so it cannot be instantiated.
 */
package unnamed;

public class UtilityHolder {

    private UtilityHolder() { }

}
