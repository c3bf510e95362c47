package unnamed;

import java.awt.Color;

import javafx.util.Pair;

public class NamedColor extends Pair<String,Color> {
    public NamedColor(String key, Color value) {
        super(key, value);
    }

    /**
     * Retrieves the name of the Color.
     * @return Name of the Color
     */
    public String getName() {
        return getKey();
    }

    /**
     * Retrieves the Color.
     * @return The Color
     */
    public Color getColor() {
        return getValue();
    }
}
