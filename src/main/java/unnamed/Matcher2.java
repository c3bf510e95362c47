/*
 * A predicate over an ImageFormat2 with a single method that tells whether the subject matches.
 */
package unnamed;

public interface Matcher2 {

  boolean matches(ImageFormat2 subject);
}
