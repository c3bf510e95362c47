/*
 * Implements Wrappable so that isLocked always reports true; the stored owner is never read.
 */
package unnamed;

class AlwaysTrue implements Wrappable {
    final AppContext5 owner;

    AlwaysTrue(final AppContext5 appContext5) {
        this.owner = appContext5;
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
