package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.util.List;

import javax.swing.JButton;

import org.junit.Test;

public class ButtonFactoryTest {

	/** A drop-down entry runs its own action, which runs the entry's original one: the original keeps it. */
	@Test
	public void anEntryWithAnotherActionKeepsTheOriginalOne() {
		int[] runs = new int[2];
		ButtonFactory original = new ButtonFactory(null, null, (List<String>) null, 16, AccessMode.ENABLED, true,
				JButton.class).withAction(ButtonFactory.createAction(() -> runs[0]++));
		ButtonFactory entry = original.withAction(ButtonFactory.createAction(() -> {
			runs[1]++;
			original.getAction().run();
		}));
		entry.getAction().run();
		assertArrayEquals(new int[] {1, 1}, runs);
	}
}
