package unnamed;

/** A command that the dispatcher resolves against a node into an item result. */
public class InstructionCommand extends Command {
	public InstructionCommand(final String key, final String value) {
		super(key, value);
	}
}
