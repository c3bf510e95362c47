package unnamed;

import java.util.Objects;

/**
 * The kind of source a section was made from, kept by the name it is written with.
 */
public final class Kind {

    public static final Kind UNDEFINED = new Kind("UNDEFINED");
    /** A section made from a text point file (PTS, XYZ or PTX). */
    public static final Kind PTS = new Kind("PTS");
    /** A section made from an E57 scan file. */
    public static final Kind E57 = new Kind("E57");

    private final String name;

    private Kind(String name) {
        this.name = name;
    }

    /** @return the kind written with the given name, UNDEFINED for none */
    public static Kind fromName(String name) {
        if (name == null || name.isEmpty() || UNDEFINED.name.equals(name)) {
            return UNDEFINED;
        }
        return PTS.name.equals(name) ? PTS : E57.name.equals(name) ? E57 : new Kind(name);
    }

    public String name() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Kind && ((Kind) obj).name.equals(name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
