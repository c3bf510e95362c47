package unnamed;

/**
 * A view that shows the content of the model, its trees and tables; the items of a popup menu depend on
 * whether it is opened in such a view.
 */
public interface ContentView {
}
