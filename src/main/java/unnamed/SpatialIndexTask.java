package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

class SpatialIndexTask extends ProgressWorker
{
	private final EdgeLoop graph;
	private final double radius;
	private final Config2 bounds;

	SpatialIndexTask(ProgressPanel panel, EdgeLoop graph, double radius, Config2 bounds)
	{
		super(panel);
		this.graph = graph;
		this.radius = radius;
		this.bounds = bounds;
	}

	@Override
	public Integer doInBackground()
	{
		super.doInBackground();

		ProgressPanel panel = this.getListener();
		ProgressPanel.startTask(panel, Message.format(SpatialIndexTask.messages8[2]));

		if(panel != null)
			panel.setIndeterminate(false);

		this.reportProgress(0);

		int targetDepth = this.graph.levelOf(this.radius);
		Log.Log.debug(SpatialIndexTask.messages8[1] + targetDepth);

		int resolution = 100;
		VoxelGrid spatialHash = new VoxelGrid(resolution, this.radius, null);
		Counter3 pointCounter = new Counter3(0L);

		this.graph.getAssociation().visit(cluster ->
		{
			boolean isAssociation = cluster instanceof Association;

			if(!isAssociation)
				return false;

			if(cluster.getLevel() > targetDepth + 1)
				return false;

			if(cluster.getLevel() == targetDepth + 1)
			{
				List candidates = ((Association) cluster).toRecords((Function<ColoredPoint, ColoredPoint>) Candidate::new);

				if(candidates != null)
				{
					spatialHash.insertAll(candidates);
					pointCounter.set(pointCounter.get() + candidates.size());
				}
			}

			return true;
		});

		spatialHash.buildTree();
		Log.Log.debug(SpatialIndexTask.messages8[5] + pointCounter.get());
		this.reportProgress(50);

		int neighborDistance = 1;
		double fillPercent = 0.8;
		int threshold = (int) (fillPercent * (int) Math.pow(2 * neighborDistance + 1, 3));

		spatialHash.updateCounts(neighborDistance);
		this.reportProgress(75);

		Mesh spatialIndexMesh = new Mesh(null);
		spatialIndexMesh.groups = new ArrayList();

		MeshGroup group = new MeshGroup("");
		spatialIndexMesh.groups.add(group);

		List meshPoints = new ArrayList();

		spatialHash.forEachCell(cell ->
		{
			boolean hasData = cell.getData() != null && cell.getData() instanceof PropertyMap;

			if(hasData)
			{
				PropertyMap cellData = (PropertyMap) cell.getData();
				cellData.getInt(SpatialIndexTask.messages8[3], 0);
				int neighborCount = cellData.getInt(SpatialIndexTask.messages8[0], 0);

				if(neighborCount > threshold)
					cell.attach(group, meshPoints, null, false, null, spatialHash);
			}

		});

		spatialIndexMesh.points = CollectionUtils.isEmpty(meshPoints) ? null : (geometry.Point3[]) meshPoints
			.toArray(new geometry.Point3[meshPoints.size()]);

		spatialIndexMesh.initialize();

		if(spatialIndexMesh.points != null)
		{
			Group2 rootGroup = this.bounds.getRootGroup();
			Settings3 settings = rootGroup.getSettings() != null ? rootGroup.getSettings() : Settings3.create(null, true, false, this.bounds, rootGroup);
			Workspace workspace = AppContext4.getWorkspace();
			Config2 config = AppContext5.keyOf(settings) != null ? AppContext5.keyOf(settings) : this.bounds;

			Node2 meshNode = attachTo(spatialIndexMesh, config);
			meshNode.setAttribute(SpatialIndexTask.messages8[4], false);
			config.getCounter().add(meshNode, settings, new Flags2(true, false, false), false, -1, null);
			settings.getEvents().fire(Change.ITEM_ADDED, settings, false, meshNode);
		}

		Log.Log.debug(SpatialIndexTask.messages8[6]);

		this.reportProgress(Math.min(100, 100));
		ProgressPanel.hideTask(panel);

		return null;
	}

	// The node that shows the mesh of the filled cells in the project
	private static Node2 attachTo(Mesh mesh, Config2 config)
	{
		return new MeshNode(null, config, mesh);
	}
	private static final String[] messages8;
	static
	{
		String encoded = "";
		String[] items = new String[7];
		int itemIdx = 0;
		int encodedLen = encoded.length();
		int readPos = -1;
		char chunkLen = '\u0006';
		int keyXor = 1;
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
					keySel = 107;
					break;
				case 1:
					keySel = 19;
					break;
				case 2:
					keySel = 80;
					break;
				case 3:
					keySel = 124;
					break;
				case 4:
					keySel = 19;
					break;
				case 5:
					keySel = 45;
					break;
				default:
					keySel = 28;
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
			chunkLen = '\u0014';
			readPos = -1;
			keyXor = 25;
			secondPart = true;
		}
		messages8 = items;
	}
}
