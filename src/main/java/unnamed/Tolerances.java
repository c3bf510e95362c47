package unnamed;

/**
 * The tolerances geometry read from CAD models is compared with: below them two values count as equal.
 */
public final class Tolerances {
   /** For coordinates and lengths. */
   public static final double DEFAULT = 1.0E-6;
   /** For components of unit directions, which must match more closely. */
   public static final double FINE = 1.0E-9;

   private Tolerances() {
   }
}
