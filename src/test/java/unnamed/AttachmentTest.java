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

	@Test
	public void aChangeOrChangeKindFiredForAnEntryReachesTheScenesOtherKeysOnlyTheirObservers() {
		List<ModelChangeEvent> seen = new ArrayList<>();
		List<Object> observed = new ArrayList<>();
		ModelChangeListener scene = seen::add;
		AppContext5.getInstance().addHandler(scene);
		try {
			Attachment attachment = new Attachment(true, null);
			attachment.add("key", (o, value) -> observed.add(value));
			Settings3 entry = Settings3.create(null, false, false, null, null);
			attachment.fire(Change.GROUP_MODIFIED, entry, false);
			attachment.fire(ChangeKind.GROUP_ADDED, entry, false, (Object) null);
			attachment.fire("key", entry, false, "group");
			assertEquals(2, seen.size());
			assertEquals(Change.GROUP_MODIFIED, seen.get(0).getType());
			assertEquals(entry, seen.get(0).getOwner());
			assertEquals(Change.GROUP_ADDED, seen.get(1).getType());
			assertEquals(List.of("group"), observed);
		} finally {
			AppContext5.getInstance().removeHandler(scene);
		}
	}
}
