package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;

public class BoundingVolumeTest {

	/** A row whose attribute "name" is its name. */
	static class Row implements Wrappable, Attributed, Invoker {
		final String name;

		Row(String name) {
			this.name = name;
		}

		@Override
		public Object invoke(String member, String... args) {
			return "name".equals(member) ? name : null;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	@Test
	public void firstRecordAddedIsTheBranchOwn() {
		BoundingVolume branch = new BoundingVolume();
		NodeData own = new NodeData(new Row("own"));
		NodeData item = new NodeData(new Row("item"));
		branch.add(own);
		branch.add(item);
		assertSame(own, branch.getData());
		assertEquals(1, branch.getItems().size());
		assertSame(item, branch.getItems().get(0));
	}

	@Test
	public void finishDropsEmptyBranchesAndSizeCountsRows() {
		Row leaf = new Row("leaf");
		BoundingVolume root = new BoundingVolume();
		root.setData(new NodeData(new Row("root")));
		BoundingVolume child = new BoundingVolume();
		child.setData(new NodeData(new Row("child")));
		child.addItem(new NodeData(leaf));
		root.addChild(child);
		root.addChild(new BoundingVolume());
		root.finish();
		assertEquals(1, root.getChildren().size());
		assertEquals(3, root.size());
		assertSame(leaf, root.findItem(leaf).getElement());
		assertNull(root.findItem(new Row("other")));

		List<String> lines = new ArrayList<>();
		root.appendText(lines, true, 0);
		assertEquals(List.of("root", "  child", "    leaf"), lines);

		ColumnValueNode node = root.createNode(new String[] { "name" });
		assertEquals("root", node.getValueAt(0));
		assertEquals("leaf", ((ColumnValueNode) node.getChildAt(0).getChildAt(0)).getValueAt(0));
	}

	@Test
	public void cloneCopiesTheStructure() {
		BoundingVolume root = new BoundingVolume();
		root.addChild(new BoundingVolume());
		BoundingVolume copy = root.clone();
		copy.addChild(new BoundingVolume());
		assertEquals(1, root.getChildren().size());
		assertEquals(2, copy.getChildren().size());
	}

	@Test
	public void ruleChainIsReadLeftToRight() {
		NodeData a = new NodeData(new Row("a"));
		Predicate<NodeData> isA = d -> "a".equals(d.getValue("name"));
		Predicate<NodeData> isB = d -> "b".equals(d.getValue("name"));
		CompositeRule or = new CompositeRule(isB);
		or.combine(new CompositeRule(isA), Connective.L_OR);
		assertTrue(a.matches(or));
		CompositeRule and = new CompositeRule(isA);
		and.combine(new CompositeRule(isB), Connective.L_AND);
		assertFalse(a.matches(and));
		assertTrue(a.matches(null));
	}
}
