/*
 * Class with no members or behaviour.
 */
package unnamed;

public class MarkerClass {

}
