/*
 * Declares a marker annotation with no members. With no retention declared, it is kept in class
 * files but not visible to reflection at run time.
 */
package unnamed;

public @interface Preload {

}
