package unnamed;

import java.util.List;

import geometry.Direction;
import geometry.Point3;

/**
 * The parameters of one run of a fitting tool: where it starts, in which configuration,
 * what it outputs and where it reports its progress.
 */
public class ToolParams {
	public boolean quiet;
	public boolean reset;
	public boolean append;
	public boolean overwrite;
	public boolean preserve;
	public String label;

	/** the point the tool starts from and the direction it looks in */
	public Point3 seed;
	public Direction direction;
	public Config2 config;

	/** what the fit outputs */
	public boolean texture;
	public boolean uvOrder;
	public boolean auxiliary;
	public boolean profile;
	public boolean straighten;
	public String logDirectory;

	public ProgressPanel progress;
	public float progressLimit;

	private TransformContext context;
	private List<IndexStore> records;

	public ToolParams(boolean quiet, boolean reset, boolean append, boolean overwrite) {
		this.quiet = quiet;
		this.reset = reset;
		this.append = append;
		this.overwrite = overwrite;
	}

	public void setContext(TransformContext context) {
		this.context = context;
	}

	public TransformContext getContext() {
		return context;
	}

	/** The point stores the tool fits in: those set, else the loaded models of the open projects. */
	public List<IndexStore> getRecords() {
		return records != null ? records : AppContext5.getItems();
	}

	public void setRecords(List<IndexStore> records) {
		this.records = records;
	}

	/** The options of a shape fit made with these parameters. */
	public SettingsHolder2 toFitOptions() {
		SettingsHolder2 fitOptions = new SettingsHolder2(true, 0.0, 0.5);
		fitOptions.setContext(context);
		fitOptions.label = label;
		return fitOptions;
	}
}
