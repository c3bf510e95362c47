/*
 * An Observable that hands the changed octree item to its observers and reports whether any
 * observers are registered.
 */
package unnamed;

import java.util.Observable;

final class ChangeNotifier extends Observable {

    final AppContext3 owner;

    ChangeNotifier(AppContext3 appContext3) {
        super();
        this.owner = appContext3;
    }

    void notifyChanged(OctreeItem item) {
        // Observable notifies only while its changed flag is set, so without this call
        // notifyObservers would reach nobody.
        setChanged();
        notifyObservers(item);
    }

    public boolean hasObservers() {
        int count = super.countObservers();
        return count > 0;
    }

}
