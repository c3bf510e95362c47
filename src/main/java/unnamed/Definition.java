package unnamed;

/**
 * What a name called in a script stands for: an instruction or a reference, with the number of
 * arguments it needs.
 */
public interface Definition {

    /** @return the name the script calls it by */
    String getCode();

    int getArity();
}
