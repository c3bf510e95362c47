/*
 * Creates TreeNode2 nodes through a factory function and marks each new node with this object as
 * its source. It also holds a single root node, which can be attached once and only if it is a
 * TreeNode2; attaching clears the root's parent, sets its level to zero and refreshes it. getValue
 * passes the resolved root to measure, and a Config2 context can be stored and read back.
 */
package unnamed;

import annotations.NotNull2;

import java.util.function.Function;

import org.apache.poi.openxml4j.exceptions.InvalidOperationException;

public class ContentPart implements ContentSource {

	private TreeNode2 current;

	@NotNull2
	private final Function<Bounds, TreeNode2> factory;

	protected Config2 context;

	@Override
	public TreeNode2 getCurrent() {
		return current;
	}

	public ContentPart() {
		this(TreeNode2.defaultFactory());
	}

	/**
	 * Lets a subclass supply its own node factory, which create applies to the given Bounds.
	 */
	protected ContentPart(Function<Bounds, TreeNode2> factory) {
		this.factory = factory;
	}

	@Override
	public TreeNode2 create(Bounds bounds) {
		TreeNode2 node = factory.apply(bounds);
		node.setSource(this);
		return node;
	}

	@Override
	public void setContext(Config2 context) {
		this.context = context;
	}

	@Override
	public Config2 getContext() {
		return context;
	}

	@Override
	public Node3 attach(Node3 node) {
		// Only one root may be attached: a second call, or a node that is not a TreeNode2, throws
		// InvalidOperationException.
		if (this.current != null || !(node instanceof TreeNode2)) {
			throw new InvalidOperationException(errorMessage);
		}
		this.current = (TreeNode2) node;
		// Clearing the parent and setting level zero makes the attached node a top-level root,
		// whatever tree it came from.
		this.current.setParent((Node3) null);
		this.current.setLevel((byte) 0);
		this.current.refresh();
		return this.current;
	}

	@Override
	public double getValue() {
		// Before attach, current is null and that null is what goes to ContentSource.resolve.
		return measure(ContentSource.resolve(this.current));
	}

	private static final String errorMessage;

	// Decodes the error message text.
	static {
		char[] trustedChars = "".toCharArray();
		for (int trustedCharsIndex = 0, trustedMask = 23; trustedCharsIndex < trustedChars.length; trustedCharsIndex++) {
			int key;
			switch (trustedCharsIndex % 7) {
			case 0:
				key = 120;
				break;
			case 1:
				key = 34;
				break;
			case 2:
				key = 123;
				break;
			case 3:
				key = 121;
				break;
			case 4:
				key = 38;
				break;
			case 5:
				key = 18;
				break;
			default:
				key = 72;
				break;
			}
			trustedChars[trustedCharsIndex] = (char) (trustedChars[trustedCharsIndex] ^ (trustedMask ^ key));
		}
		errorMessage = new String(trustedChars).intern();
	}

}
