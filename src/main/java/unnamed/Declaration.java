package unnamed;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A declaration read from a script: its name and the values of its keys.
 */
public class Declaration {
    private final String name;
    private final Map<KeywordKind, List<String>> values = new EnumMap<>(KeywordKind.class);

    public Declaration(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void put(KeywordKind key, List<String> value) {
        values.put(key, value);
    }

    /** @return the values of the key, empty when it was not given */
    public List<String> get(KeywordKind key) {
        return values.getOrDefault(key, Collections.emptyList());
    }

    @Override
    public String toString() {
        return name + values;
    }
}
