package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EvaluatorTest {

	public static class Row {
		public String getTitle() {
			return "scan";
		}

		public boolean isDone() {
			return true;
		}

		public Row parent() {
			return null;
		}
	}

	@Test
	public void columnValuesAreReadThroughTheGettersOfThePath() throws Exception {
		assertEquals("scan", new Evaluator("title", new Row()).evaluate());
		assertEquals(Boolean.TRUE, new Evaluator("done", new Row()).evaluate());
		assertNull(new Evaluator("parent.title", new Row()).evaluate());
	}

	@Test(expected = NoSuchMethodException.class)
	public void aPathWithoutAGetterFails() throws Exception {
		new Evaluator("missing", new Row()).evaluate();
	}
}
