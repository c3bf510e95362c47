/*
 * Handles a selection change only while the sync mode is MANUAL. It flushes the scene for the
 * current config, hands the selection to the canvas, and then, if the owner frame has a shape,
 * builds a group over the config's root group that isolates that shape. Finally it marks the
 * canvas not ready.
 */
package unnamed;

import java.util.Set;

/**
 * Selection handler for the manual sync mode which additionally isolates the owner's shape.
 */
class ManualSyncHandler extends WalkViewPanel
{
	GroupModel isolationTask;
	final MainFrame owner;
	private static final String isolationKey;

	ManualSyncHandler(MainFrame owner, AppContext4 appContext, SyncMode mode, boolean manual, String key)
	{
		super(appContext, mode, manual, key);
		this.owner = owner;
	}

	@Override
	public void applySelection(Set<Node2> set, Config2 currentConfig, boolean broadcast)
	{
		if (getSyncMode() != SyncMode.MANUAL)
			return;
		canvas.getSceneManager().forConfig(currentConfig).flush();
		canvas.setSelection(set, currentConfig, broadcast);

		// isolate the owner's shape and add the group to the selection
		BaseShape shape = owner.getShape();
		if (shape != null)
		{
			isolationTask = new GroupModel(currentConfig.getRootGroup(), null, true, isolationKey);
			// The group is attached only when isolate returns true, but it is kept in
			// isolationTask either way.
			if (isolationTask.isolate(shape.getIsolationSet(), IsolationMode.ISOLATE))
				canvas.getSceneManager().forConfig(currentConfig).attach(isolationTask, true);
		}
		canvas.setReady(false);
	}

	static
	{
		char[] data = "".toCharArray();
		int index = 0;
		do
		{
			data[index] = (char)(data[index] ^ (104^switch(index%7) { case 0->64; case 1->84; case 2->15; case 3->12; case 4->88; case 5->115; default->52; }));
			index++;
		}
		while (index < data.length);
		isolationKey = new String(data).intern();
	}
}
