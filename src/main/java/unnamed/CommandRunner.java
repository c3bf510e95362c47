package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Starts an outside program with its arguments, in the background; a program that can't be started is logged. */
public final class CommandRunner {

	private CommandRunner() {
	}

	/** @return the started process, or null when it could not be started */
	public static Process run(String command, String[] arguments) {
		List<String> commandLine = new ArrayList<>();
		commandLine.add(command);
		for (String argument : arguments) {
			commandLine.add(argument);
		}
		try {
			return new ProcessBuilder(commandLine).inheritIO().start();
		} catch (IOException | SecurityException e) {
			Log.logger.error("could not start " + command + ": " + e.getMessage());
			return null;
		}
	}
}
