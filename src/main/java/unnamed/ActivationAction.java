package unnamed;

/** What the licence dialog's main button does; its name is the button's action command. */
public enum ActivationAction {
	NONE,
	ACTIVATE_LICENSE,
	DEACTIVATE_LICENSE;

	/** @return the action whose name is the command, or NONE */
	public static ActivationAction fromCommand(String command) {
		for (ActivationAction action : values()) {
			if (action.name().equals(command)) {
				return action;
			}
		}
		return NONE;
	}
}
