package unnamed;

/** The ways the login dialog gets a licence. */
public enum LoginMode {
    ENTER_KEY("Enter a licence key"),
    QUERY_SERVER("Query a licence server");

    private final String label;

    LoginMode(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
