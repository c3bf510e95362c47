package unnamed;

/**
 * A branch of the site structure: one level (a table of the catalog) of one project, shown under the
 * project's name.
 */
public class PlanNode implements Wrappable {
   private final String name;
   private final ExportableTable level;

   public PlanNode(String name, ExportableTable level) {
      this.name = name;
      this.level = level;
   }

   public String getName() {
      return name;
   }

   public ExportableTable getLevel() {
      return level;
   }

   @Override
   public Layout asWrapper(boolean expanded) {
      Layout tree = new Layout();
      tree.addAdapter(new LayoutAdapter(this));
      if (expanded) {
         tree.expand();
      }
      return tree;
   }

   @Override
   public String toString() {
      return name;
   }
}
