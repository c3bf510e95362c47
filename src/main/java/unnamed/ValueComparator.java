/*
 * Orders ScoredEntry objects by ascending score and treats equal scores as equal.
 */
package unnamed;

import java.util.Comparator;

class ValueComparator implements Comparator<ScoredEntry> {
    final Preferences2 owner;

    ValueComparator(Preferences2 owner) {
        this.owner = owner;
    }

    public int compare(ScoredEntry s1, ScoredEntry s2) {
        // For scores 2 and 5 this gives -1, so sorting puts 2 first.
        return s1.score > s2.score ? 1 : (s1.score == s2.score ? 0 : -1);
    }
}
