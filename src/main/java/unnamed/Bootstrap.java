package unnamed;

/** The arguments the program was started with; none until the launcher hands them on. */
public final class Bootstrap {
    private static String[] arguments = new String[0];

    private Bootstrap() {
    }

    public static String[] getArguments() {
        return arguments.clone();
    }

    public static void setArguments(String[] args) {
        arguments = args == null ? new String[0] : args.clone();
    }
}
