/*
 * Runs breadth-first searches over TreeNode children and returns the first node, nearest the root,
 * that passes a predicate, or null when none does. findFirstMatch queues every child it meets,
 * while searchWithVisited records nodes in a HashSet as they are queued and logs each node's label
 * as it is examined.
 */
package unnamed;

import annotations.Nullable;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.function.Predicate;

public class TreeSearch {

    private static final String debugPrefix;

    static {
        // Decodes the stored log prefix with a repeating seven-value key
        int[] table = {81, 20, 60, 42, 106, 101, 18};
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (63 ^ table[i % 7]));
            i++;
        } while (i < chars.length);
        debugPrefix = new String(chars).intern();
    }

    private TreeSearch() {
    }

    @Nullable
    public static TreeNode<?> findFirstMatch(TreeNode<?> root, Predicate<TreeNode<?>> condition) {
        // A node reachable along more than one path is queued and tested once per path, since
        // nothing here tracks visited nodes.
        Deque<TreeNode<?>> queue = new ArrayDeque<>();
        queue.add(root);
        for (;;) {
            if (queue.isEmpty()) {
                return null;
            }
            TreeNode<?> current = queue.pollFirst();
            if (condition.test(current)) {
                return current;
            }
            queue.addAll(current.getChildList());
        }
    }

    @Nullable
    public static TreeNode<?> searchWithVisited(TreeNode<?> root, Predicate<TreeNode<?>> condition) {
        HashSet<TreeNode<?>> visited = new HashSet<>();
        Deque<TreeNode<?>> queue = new ArrayDeque<>();
        // Nodes are marked when queued rather than when polled, so each one enters the queue at
        // most once even if several parents list it; this depends on TreeNode's equals and
        // hashCode.
        visited.add(root);
        queue.add(root);
        for (;;) {
            if (queue.isEmpty()) {
                return null;
            }
            TreeNode<?> current = queue.pollFirst();
            Log.Log.debug(new StringBuilder(debugPrefix).append(current.getLabel()).toString());
            if (condition.test(current)) {
                return current;
            }
            for (TreeNode<?> connection : current.getChildList()) {
                if (!visited.contains(connection)) {
                    visited.add(connection);
                    queue.addLast(connection);
                }
            }
        }
    }
}
