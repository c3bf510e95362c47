/*
 * Accepts a line exactly when the state file applies it, passing every line straight through.
 */
package unnamed;

import java.util.List;

class DelegatingListFilter implements LineFormatter {
    final StateFile delegate;

    @Override
    public boolean accepts(List<String> attributes) {
        return delegate.applyLine(attributes);
    }

    DelegatingListFilter(StateFile delegate) {
        this.delegate = delegate;
    }
}
