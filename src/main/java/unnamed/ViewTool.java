package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A tool of the view tool bars: it needs no parameters and, once started, acts on the active 3D view at once.
 */
public abstract class ViewTool extends ToolAction {

	protected ViewTool(int typeIndex, List<ButtonFactory> components) {
		super(typeIndex, components);
	}

	/** Acts on the view. */
	protected abstract void apply(DebugFlags view);

	@Override
	protected List<ClassListHolder> buildRequirements() {
		return new ArrayList<>();
	}

	/** A view tool takes no parameter: whatever is selected, its button is made. */
	@Override
	public boolean accepts(Object input) {
		return true;
	}

	/** Starts the tool without a parameter, whatever is selected: it acts at once. */
	@Override
	public void start(Object defaultItem, java.util.function.Function<Object, Converter> converter) {
		super.start(null, converter);
	}

	/** The tool's icon: its name. */
	@Override
	public String getDescription() {
		return getClass().getSimpleName();
	}

	@Override
	public Object createInput() {
		AppContext2 application = AppContext2.getInstance();
		DebugFlags view = application == null ? null : application.getActiveViewer();
		if (view != null) {
			apply(view);
		}
		return view;
	}

	/** The tool made nothing to add: it succeeded once it had a view to act on. */
	@Override
	protected Converter applyResult(Object input) {
		return input != null ? Converter.SUCCESS : Converter.FAILED;
	}
}
