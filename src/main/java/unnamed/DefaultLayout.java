package unnamed;

/**
 * The layout of a record of a fixed format: the record carries no extended values beside its own fixed fields.
 */
final class DefaultLayout extends FormatLayout {
   static final DefaultLayout INSTANCE = new DefaultLayout();

   private DefaultLayout() {
   }
}
