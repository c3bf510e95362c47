package unnamed;

import java.util.ArrayList;
import java.util.List;

class GroupMergeTask extends ProgressWorker
{
	private final List items;

	GroupMergeTask(ProgressPanel panel, List items)
	{
		super(panel);
		this.items = items;
	}

	@Override
	public Integer doInBackground()
	{
		super.doInBackground();

		ProgressPanel panel = this.getListener();
		boolean debugMode = AbstractSimulationConfig.isNotDebugMode();

		ProgressPanel.startTask(panel, Message.format(GroupMergeTask.messages7[1]));

		if(panel != null)
			panel.setIndeterminate(false);

		this.updateProgress(0);

		double mergeScoreThreshold = 0.8;
		double maxMergeGap = 5.0;
		double snapRadius = 0.2;

		boolean[] absorbed = new boolean[this.items.size()];

		for(int i = 0; i < this.items.size(); i++)
		{
			Cluster group = (Cluster) this.items.get(i);
			group.snap(snapRadius, true);

			if(i < this.items.size() - 1)
				for(int j = i + 1; j < this.items.size(); j++)
				{
					if(absorbed[j] && debugMode)
						continue;

					Cluster sibling = (Cluster) this.items.get(j);
					List merged = Joiner.join(group, sibling, mergeScoreThreshold, maxMergeGap);

					if(merged != null)
					{
						absorbed[j] = true;
						group.setPoints(merged);
						group.setRadius(0.5 * (group.getRadius() + sibling.getRadius()));
						group.refresh();
						group.rebuild();
						group.fireChange(Change.RECALCULATE_SHAPE, false);
					}
				}
		}

		List mergedParents = new ArrayList();

		for(int i = 0; i < this.items.size(); i++)
		{
			Cluster group = (Cluster) this.items.get(i);

			if(absorbed[i])
			{
				mergedParents.add(group);
				if(!debugMode)
					group.snap(snapRadius, true);
			}
			else
				group.snap(snapRadius, true);
		}

		if(!CollectionUtils.isEmpty(mergedParents))
		{
			PropertyMap notification = new PropertyMap();
			notification.put(GroupMergeTask.messages7[2], mergedParents);
			notification.put(GroupMergeTask.messages7[3], true);
			AppContext4.getWorkspace().publish(notification);
		}

		Log.Log.debug(GroupMergeTask.messages7[0]);

		this.updateProgress(Math.min(100, 100));
		ProgressPanel.hideTask(panel);

		return null;
	}
	private static final String[] messages7;
	static
	{
		String encoded = "";
		String[] items = new String[4];
		int itemIdx = 0;
		int encodedLen = encoded.length();
		int readPos = -1;
		char chunkLen = '\u0004';
		int keyXor = 37;
		boolean secondPart = false;
		while(true)
		{
			readPos++;
			String chunk = encoded.substring(readPos, readPos + chunkLen);
			char[] chars = chunk.toCharArray();
			int i = 0;
			do
			{
				char c = chars[i];
				int keySel;
				switch(i % 7)
				{
				case 0:
					keySel = 99;
					break;
				case 1:
					keySel = 48;
					break;
				case 2:
					keySel = 30;
					break;
				case 3:
					keySel = 118;
					break;
				case 4:
					keySel = 62;
					break;
				case 5:
					keySel = 63;
					break;
				default:
					keySel = 113;
				}
				chars[i] = (char) (c ^ (keyXor ^ keySel));
				i++;
			}
			while(i < chars.length);
			items[itemIdx++] = new String(chars).intern();
			if((readPos += chunkLen) < encodedLen)
			{
				chunkLen = encoded.charAt(readPos);
				continue;
			}
			if(secondPart)
				break;
			// continue with the second encoded table
			encoded = "";
			encodedLen = encoded.length();
			chunkLen = '\u0005';
			readPos = -1;
			keyXor = 21;
			secondPart = true;
		}
		messages7 = items;
	}
}
