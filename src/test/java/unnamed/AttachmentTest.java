package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AttachmentTest {

	@Test
	public void aChangePostedToTheAttachmentReachesTheSessionsScenes() {
		List<ModelChangeEvent> seen = new ArrayList<>();
		ModelChangeListener scene = seen::add;
		AppContext5.getInstance().addHandler(scene);
		try {
			ModelChangeEvent added = new ModelChangeEvent(Change.GROUP_ADDED, false);
			new Attachment(true, null).post(added);
			assertEquals(List.of(added), seen);
		} finally {
			AppContext5.getInstance().removeHandler(scene);
		}
	}
}
