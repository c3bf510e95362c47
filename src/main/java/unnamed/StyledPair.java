package unnamed;

import java.awt.Color;
import java.util.Objects;

import javafx.util.Pair;

public class StyledPair extends Pair<Group2,Settings3> {

    /**
     * Creates a new styled pair for the specified Group. The pair's match will
     * be determined by calling getSettings on the Group.
     * @param group Group to construct the pair with
     */
    public StyledPair(Group2 group) {
        this(group, partnerOf(group));
    }

    /**
     * Creates a new styled pair with the specified key and value.
     * @param group Group to construct the pair with
     * @param match The Settings to match with the Group
     */
    public StyledPair(Group2 group, Settings3 match) {
        super(group, match);
        Objects.requireNonNull(group, nullKeyMessage);
    }

    static Settings3 partnerOf(Group2 group) {
        if (group != null) {
            return group.getSettings();
        }

        return null;
    }

    /**
     * Returns the first element of the pair.
     * @return The first matching partner of the pair
     */
    public Group2 getFirst() {
        return getKey();
    }

    /**
     * Returns the second element of the pair.
     * @return The second matching partner of the pair
     */
    public Settings3 getSecond() {
        return getValue();
    }

    /**
     * Returns the color of the first item in the pair.
     * @return Color of the first pair match
     */
    public Color getColor() {
        return this.getFirst().getColor();
    }

    private static final String nullKeyMessage;

    // The message is stored scrambled and restored once when the class loads.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 111;
                    break;
                case 5:
                    mask = 105;
                    break;
                default:
                    mask = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (98 ^ mask));
        }
        nullKeyMessage = new String(chars).intern();
    }
}
