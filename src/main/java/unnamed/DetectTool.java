package unnamed;

import java.util.List;

import geometry.Point3;

/**
 * Detects the shape under a point clicked in a 3D view: the point is queued with the task scheduler as a detection
 * job in the clouds of the open projects, and the scheduler adds the fitted shape to the project's item tree and
 * reports it.
 */
public class DetectTool extends ToolAction {

	public DetectTool(int typeIndex, List<ButtonFactory> components) {
		super(typeIndex, components);
	}

	@Override
	protected List<ClassListHolder> buildRequirements() {
		return CollectionUtils.toList(new ClassListHolder[] {
				new ClassListHolder(OctreeItem.class, new Message("tool.detect.point"), "point") });
	}

	@Override
	public Message getLabel() {
		return new Message("tool.detect");
	}

	@Override
	public String getDescription() {
		return "Detects the shape at a picked point of the cloud";
	}

	/** The point comes from a click in a 3D view. */
	@Override
	protected boolean wantsMouseEvents() {
		return true;
	}

	@Override
	protected boolean onClick(OctreeItem item) {
		return addEntity(item);
	}

	/** Queues the detection at the picked point; the queued job is the tool's result. */
	@Override
	public Object createInput() {
		Point3 point = ((OctreeItem) history.get(0)).getPoint();
		if (point == null) {
			return null;
		}
		RenderJob job = new RenderJob();
		job.kind = RenderJob.MODE_SINGLE;
		job.settings = AppContext3.getConfig();
		job.position = ColorScale.withScale(point, job.settings);
		job.objects = AppContext5.getItems();
		job.options = job.settings.getRootGroup().getSettings();
		TaskScheduler.enqueue(job);
		return job;
	}

	/** The scheduler adds what it detects: the tool succeeded once its job is queued. */
	@Override
	protected Converter applyResult(Object input) {
		return input != null ? Converter.SUCCESS : Converter.FAILED;
	}
}
