package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What a task of a station renders and how: the nodes of the current project's model, the distance within
 * which a node is taken, the project's demo mode, the passes run over the result, and whether the run was
 * stopped.
 */
public class TaskSettings {

	private final TaskParams params;
	private volatile boolean aborted;

	public TaskSettings( TaskParams params ) {
		this.params = params;
	}

	/** The nodes of the current project's model; none when no project is open. */
	public List<Node2> getNodes() {
		Project project = AppContext5.getInstance().getProject();
		return project != null ? project.getModel().getItems() : Collections.emptyList();
	}

	/** Whether there is a volume to render: the project holds nodes. */
	public boolean isVolumeReady() {
		return !getNodes().isEmpty();
	}

	/** The demo mode of the current project; disabled when no project is open. */
	public DemoMode getDemoMode() {
		Project project = AppContext5.getInstance().getProject();
		return project != null && project.getDemoMode() != null ? project.getDemoMode() : DemoMode.DISABLED;
	}

	/** The distance from the station within which a node is rendered. */
	public float getThreshold() {
		return (float)params.getThreshold();
	}

	/** The passes run over a result image, in order. */
	public List<TypeKey> getParameters() {
		return Arrays.asList( TypeKey.PROCESS_STEP, TypeKey.REFINE_STEP );
	}

	public boolean isAborted() {
		return aborted;
	}

	/** Stops the run at its next step. */
	public void setAborted( boolean aborted ) {
		this.aborted = aborted;
	}
}
