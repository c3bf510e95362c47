package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AppContext3SelectionTest {

	/** A selection reaches the selection's observers: the model view window follows the selection so. */
	@Test
	public void selectionIsToldToObservers() {
		AppContext3.ensureReady();
		AppContext3 context = AppContext3.getInstance();
		List<Object> told = new ArrayList<>();
		context.addObserver(EventType2.SELECTION, (source, selected) -> told.add(selected));
		Object item = new Object();
		context.select(item);
		assertEquals(List.of(item), told);
		assertSame(item, context.getSelected());
	}
}
