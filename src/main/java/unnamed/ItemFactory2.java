/*
 * Static helpers that build a ListItem from the default ItemFactory and then name it. The
 * one-argument form passes an empty name and a zero parameter to the factory and uses its own
 * argument as the item's name. Without an AppContext4 instance, a ConsoleLogger is returned.
 */
package unnamed;

import annotations.NotNull2;

public class ItemFactory2 {
    @NotNull2
    public static ListItem createItem(@NotNull2 String name) {
        return createItem(name, "", 0.0f);
    }

    @NotNull2
    public static ListItem createItem(@NotNull2 String className, String name, float param) {
        if (AppContext4.getInstance() == null) {
            return new ConsoleLogger();
        }
        ItemFactory factory = ItemFactory.getDefault();
        if (factory == null) {
            return null;
        }
        ListItem item = (ListItem) factory.create(name, param);
        if (className != null) {
            item.setName(className);
        }
        return item;
    }
}
