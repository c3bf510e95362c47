/*
 * Runs three seed passes, each stepping a region along a seed direction and collecting candidate
 * points inside it, then turns those points into clusters that are added back into a shared
 * GroupModel. The seed arrays are read with the pass number 0 to 2, and the step index along each
 * pass runs up to seedCounts for that pass. Points clustered at each step are built into Cluster
 * objects through Builder. Each new cluster is thickened and added to the model before the next
 * sample or step runs. Progress is reported as a running count of steps over the sum of the three
 * pass counts.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


class ClusterPlanTask extends ProgressWorker
{
	private final EdgeLoop graph;
	private final Bounds target;
	private final int pass1Count;
	private final int pass2Count;
	private final int pass3Count;
	/**
	 * Seeds, seedCounts, origins, directions, normals, extents and labels are all read at indices
	 * 0 to 2, so each needs at least three entries.
	 */
	private final geometry.Direction[] seeds;
	private final int[] seedCounts;
	private final geometry.Point2[] origins;
	/**
	 * Distance between consecutive steps along a pass's seed direction.
	 */
	private final double spacing;
	private final geometry.Direction[] directions;
	private final geometry.Direction[] normals;
	private final geometry.Direction[] extents;
	private final Config2 config;
	private final String[] labels;
	private final String groupName;
	/**
	 * Bounds passed through unchanged to PointClusterer for every step.
	 */
	private final double minX, minY, minZ;
	private final double maxZ;
	private final int mode;
	private final Group2 options;

	ClusterPlanTask(
		ProgressPanel panel,
		EdgeLoop graph,
		Bounds target,
		int pass1Count,
		int pass2Count,
		int pass3Count,
		geometry.Direction[] seeds,
		int[] seedCounts,
		geometry.Point2[] origins,
		double spacing,
		geometry.Direction[] directions,
		geometry.Direction[] normals,
		geometry.Direction[] extents,
		Config2 config,
		String[] labels,
		String groupName,
		double minX,
		double minY,
		double minZ,
		double maxZ,
		int mode,
		Group2 options)
	{
		super(panel);
		this.graph = graph;
		this.target = target;
		this.pass1Count = pass1Count;
		this.pass2Count = pass2Count;
		this.pass3Count = pass3Count;
		this.seeds = seeds;
		this.seedCounts = seedCounts;
		this.origins = origins;
		this.spacing = spacing;
		this.directions = directions;
		this.normals = normals;
		this.extents = extents;
		this.config = config;
		this.labels = labels;
		this.groupName = groupName;
		this.minX = minX;
		this.minY = minY;
		this.minZ = minZ;
		this.maxZ = maxZ;
		this.mode = mode;
		this.options = options;
	}

	@Override
	public Integer doInBackground()
	{
		boolean debugMode = AbstractSimulationConfig.isNotDebugMode();
		super.doInBackground();

		ProgressPanel panel = this.getListener();
		ProgressPanel.startTask(panel, Message.format(ClusterPlanTask.messages6[1]));

		if(panel != null)
			panel.setIndeterminate(false);

		this.reportProgress(0);

		GroupModel model = new GroupModel(this.graph, null, true, ClusterPlanTask.messages6[0]);

		Log.Log.debug(ClusterPlanTask.messages6[2]);

		boolean firstCluster = true;
		List<Cluster> fitted = new ArrayList<>();
		// Starts at -1 so that the first increment reports 0 percent.
		int currentPoint = -1;
		int totalPoints = this.pass1Count + this.pass2Count + this.pass3Count;

		// three seed passes
		for(int seedIdx = 0; seedIdx < 3; seedIdx++)
		{
			Log.Log.debug(ClusterPlanTask.messages6[7] + (seedIdx + 1));

			geometry.Direction normal = this.seeds[seedIdx];

			Log.Log.debug(ClusterPlanTask.messages6[8] + this.seedCounts[seedIdx] + ClusterPlanTask.messages6[5]);

			for(int i = 0; i < this.seedCounts[seedIdx]; i++)
			{
				currentPoint++;
				// Float maths keeps the fraction; with 10 total points, the fifth step
				// (currentPoint 4) reports 40.
				this.reportProgress((int) ((float) currentPoint * 100.0f / totalPoints));

				Log.Log.debug(ClusterPlanTask.messages6[4] + (i + 1));

				BaseElement coordSystem = new BaseElement();
				// Step i sits i * spacing from the pass origin along the seed direction; with
				// spacing 2, step 3 is 6 units out.
				coordSystem.setPosition(Vectors.offset(this.origins[seedIdx], normal, i * this.spacing));
				coordSystem.setAxes(this.directions[seedIdx], this.normals[seedIdx], false, false);

				// The region is sized as 0.6 of the x and y extents and 0.5 of z; an x extent of
				// 10 gives halfThickness 6 and a clusterer width of 12.
				double halfThickness = 0.6 * this.extents[seedIdx].x;
				double height = 0.6 * this.extents[seedIdx].y;
				double extrusionDepth = 0.5 * this.extents[seedIdx].z;

				Region2 region = Region2.around(coordSystem, this.config, halfThickness, height, extrusionDepth);
				// The region is isolated only long enough to collect its candidates; it is removed
				// right after, so the next step's region starts from a model without it.
				model.apply(region, this.config, IsolationMode.ISOLATE, 0.0f);

				List candidates = Intersector.collect(model, this.config, 2, null, 0, Candidate::new, null);

				model.remove(region);

				// Clustering runs when candidates were found, or whenever debugMode is false, even
				// with an empty list.
				if(!CollectionUtils.isEmpty(candidates) || !debugMode)
				{
					String clusterLabel = this.labels[seedIdx] + (i + 1);
					PointClusterer clusterer = PointClusterer.buildTrackedCluster(
						coordSystem,
						2.0 * halfThickness,
						2.0 * height,
						this.config,
						candidates,
						Config4.threshold,
						0.0,
						0.0,
						this.groupName,
						clusterLabel,
						true,
						null,
						this.minX,
						this.minY,
						this.minZ,
						this.maxZ,
						Config4.minPoints);

					if(clusterer != null && !CollectionUtils.isEmpty(clusterer.points))
					{
						int subClusterIndex = 0;

						for(Sample sample : clusterer.points)
						{
							subClusterIndex++;

							geometry.Point2 clusterCenter = new geometry.Point2(sample.getX(), sample.getY(), sample.getZ());
							geometry.Direction surfaceNormal = sample.getFrame().getNormal();
							Map<Integer, Association> newAssociations = new HashMap<>();

							// The name joins messages6[3], the one-based step count and the sample
							// index, so step 5's second sample ends in "52".
							Cluster newCluster = Builder.build(
								clusterCenter,
								surfaceNormal,
								sample.thickness,
								model,
								this.mode,
								this.groupName,
								ClusterPlanTask.messages6[3] + (currentPoint + 1) + "" + subClusterIndex,
								newAssociations,
								firstCluster,
								this.options);

							// Builder fills newAssociations as it works, and every non-null entry
							// is released once the build returns.
							for(Map.Entry<Integer, Association> entry : newAssociations.entrySet())
								if(entry.getValue() != null)
									entry.getValue().release();

							if(newCluster != null)
							{
								if(!firstCluster)
									newCluster.addTo(this.options, null, true, true, false, true);

								// The thickening radius is 1.2 times the cluster's path length, so
								// a path of 10 gives 12. The thickened shape is added in EXCLUDE
								// mode, so later collections run against a model that contains it.
								double clusterSearchRadius = 1.2 * newCluster.getPathLength(false);
								model.add(newCluster.thickened(clusterSearchRadius), this.config, IsolationMode.EXCLUDE, 0.0f);
								fitted.add(newCluster);
							}
						}
					}
				}
			}
		}

		Log.Log.debug(ClusterPlanTask.messages6[6]);

		this.reportProgress(Math.min(100, 100));
		ProgressPanel.hideTask(panel);

		return null;
	}
	/**
	 * Nine texts used for the task title, log lines and cluster names, filled once by the static
	 * block below.
	 */
	private static final String[] messages6;
	static
	{
		String encoded = "";
		String[] items = new String[9];
		int itemIdx = 0;
		int encodedLen = encoded.length();
		int readPos = -1;
		char chunkLen = '\u001f';
		int keyXor = 51;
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
					keySel = 125;
					break;
				case 1:
					keySel = 70;
					break;
				case 2:
					keySel = 98;
					break;
				case 3:
					keySel = 104;
					break;
				case 4:
					keySel = 63;
					break;
				case 5:
					keySel = 37;
					break;
				default:
					keySel = 94;
				}
				// Each char is XORed with keyXor combined with a key chosen by its position modulo
				// 7.
				chars[i] = (char) (c ^ (keyXor ^ keySel));
				i++;
			}
			while(i < chars.length);
			items[itemIdx++] = new String(chars).intern();
			// After a chunk, the next char in the table gives the next chunk's length. When the
			// first table is used up, the loop switches once to the second table, resetting the
			// length and key.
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
			chunkLen = '\u0010';
			readPos = -1;
			keyXor = 101;
			secondPart = true;
		}
		messages6 = items;
	}
}
