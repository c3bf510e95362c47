/*
 * Holds one named set of numeric settings and moves it between three forms: labeled text lines
 * from describe, a single concatenated line from serialize, and a token array read back by
 * readFrom in the same field order that serialize writes. The labels used by describe are built
 * once by the static initializer when the class loads. An optional position is written with x
 * negated and its y and z swapped, and readFrom applies the inverse so the values survive a round
 * trip.
 */
package unnamed;

import geometry.Point3;
import geometry.Vector3;
import java.util.List;

class VehicleSetup {
    private Point3 anchor;

    /**
     * Both ratios and slots are read at indices 0 and 1 in describe and serialize, so any array
     * set here needs at least two elements.
     */
    private double[] ratios;
    private double friction;
    private int[] slots;

    private int points;
    private int maxLength;
    private int count;
    private int extra;
    private int level;

    private String name;

    /**
     * Stays null unless set directly or read back with a flag of 1; describe and serialize emit
     * position values only when it is non-null.
     */
    private Vector3 position;

    private static final String[] labels;

    private static final double defaultFriction = 0.1;
    private static final double[] defaultRatios = {0.2, 0.2};
    private static final int[] defaultSlots = {10, 10};

    private static final int defaultLevel = 1;
    private static final int defaultPoints = 5;
    private static final int defaultMaxLength = 200;
    private static final int defaultCount = 10;
    private static final int defaultExtra = 100;

    final double getFriction() {
        return friction;
    }

    final double[] getRatios() {
        return ratios;
    }

    final int getLevel() {
        return level;
    }

    final int getMaxLength() {
        return maxLength;
    }

    private Point3 getAnchor() {
        return anchor;
    }

    final int getCount() {
        return count;
    }

    final int[] getSlots() {
        return slots;
    }

    final int getPoints() {
        return points;
    }

    final int getExtra() {
        return extra;
    }

    final String getName() {
        return name;
    }

    final Vector3 getPosition() {
        return position;
    }

    public void setFriction(final double friction) {
        this.friction = friction;
    }

    public void setRatios(final double[] ratios) {
        this.ratios = ratios;
    }

    public void setLevel(final int level) {
        this.level = level;
    }

    public void setMaxLength(final int maxLength) {
        this.maxLength = maxLength;
    }

    public void setAnchor(final Point3 anchor) {
        this.anchor = anchor;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public void setSlots(final int[] slots) {
        this.slots = slots;
    }

    public void setPoints(final int points) {
        this.points = points;
    }

    public void setExtra(final int extra) {
        this.extra = extra;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPosition(final Vector3 position) {
        this.position = position;
    }

    /**
     * The ratio and slot arrays assigned here are the shared static defaults themselves, not
     * copies, so writing into the array from getRatios or getSlots changes the starting values of
     * every instance built afterwards.
     */
    public VehicleSetup(final String defaultName) {
        setFriction(defaultFriction);
        setCount(defaultCount);
        setRatios(defaultRatios);
        setSlots(defaultSlots);
        setLevel(defaultLevel);
        setPoints(defaultPoints);
        setMaxLength(defaultMaxLength);
        setExtra(defaultExtra);
        setAnchor(null);
        setPosition(null);
        setName(defaultName);
    }

    /**
     * Appends one line per setting, each prefixed by a decoded label, between a leading label and
     * a trailing one; a null name prints as an empty suffix.
     */
    public void describe(final List<String> list) {
        list.add(labels[11]);
        list.add(labels[1] + ((name != null) ? name : ""));
        list.add(labels[4] + friction);
        list.add(labels[6] + ratios[0] + " " + ratios[1]);
        list.add(labels[2] + String.valueOf(level));
        list.add(labels[3] + String.valueOf(maxLength));
        if (position != null) {
            // Output order is negated x, then z, then y, matching the layout readFrom expects.
            list.add(labels[0] + String.valueOf(-position.x) + " " + String.valueOf(position.z) + " " + String.valueOf(position.y));
        }
        list.add(labels[7] + String.valueOf(count));
        list.add(labels[10] + String.valueOf(slots[0]) + " " + String.valueOf(slots[1]));
        list.add(labels[5] + String.valueOf(points));
        list.add(labels[8] + String.valueOf(extra));
        list.add(labels[9]);
    }

    public void serialize(final List<String> items) {
        String line = "";
        // The field order here, including the constant 0 item and the 1 or 0 position flag, is the
        // order in which readFrom consumes tokens.
        line += (((name != null) ? name : "") +
                "" + String.valueOf(friction) +
                "" + String.valueOf(ratios[0]) +
                "" + String.valueOf(ratios[1]) +
                "" + String.valueOf(level) +
                "" + String.valueOf(maxLength) +
                "" + String.valueOf(0) +
                "" + String.valueOf(count) +
                "" + String.valueOf(slots[0]) +
                "" + String.valueOf(slots[1]) +
                "" + String.valueOf(points) +
                "" + String.valueOf(extra) +
                "" + String.valueOf((position != null) ? 1 : 0));

        if (position != null) {
            line += ("" + String.valueOf(-position.x) +
                    "" + String.valueOf(position.z) +
                    "" + String.valueOf(position.y));
        }
        items.add(line);
    }

    /**
     * Returns the index just past the last token consumed: 13 tokens without a position, 16 with
     * one, so a call at index 4 returns 17 or 20. A NumberFormatException or
     * ArrayIndexOutOfBoundsException part way through leaves the fields set before it already
     * updated.
     */
    public int readFrom(final String[] data, final int currentDataItem) {
        int itemCounter = currentDataItem;

        setName(data[itemCounter++]);
        setFriction(Double.parseDouble(data[itemCounter++]));
        setRatios(new double[]{Double.parseDouble(data[itemCounter++]), Double.parseDouble(data[itemCounter++])});
        setLevel(Integer.parseInt(data[itemCounter++]));
        setMaxLength(Integer.parseInt(data[itemCounter++]));

        // placeholder item, parsed but not stored
        Integer.parseInt(data[itemCounter++]);

        setCount(Integer.parseInt(data[itemCounter++]));
        setSlots(new int[]{Integer.parseInt(data[itemCounter++]), Integer.parseInt(data[itemCounter++])});
        setPoints(Integer.parseInt(data[itemCounter++]));
        setExtra(Integer.parseInt(data[itemCounter++]));

        // Any flag other than 1 skips the position tokens and leaves the current position
        // untouched rather than clearing it.
        if (Integer.parseInt(data[itemCounter++]) == 1) {
            Vector3 position = new Vector3();

            // Negating x and reading z before y undoes the layout serialize writes.
            position.x = -Double.parseDouble(data[itemCounter++]);
            position.z = Double.parseDouble(data[itemCounter++]);
            position.y = Double.parseDouble(data[itemCounter++]);

            setPosition(position);
        }

        return itemCounter;
    }

    static {
        // Each blob holds length-prefixed segments, every segment XOR-masked with the blob's key and a 7-step pattern
        final String[] keywords = new String[12];
        int keywordCount = 0;
        final String[] blobs = {"", ""};
        final int[] firstSegmentLengths = {16, 30};
        final int[] blobKeys = {46, 56};
        final int[] mask = {107, 34, 75, 24, 4, 85, 88};

        for (int blob = 0; blob < blobs.length; blob++) {
            final String encoded = blobs[blob];
            final int encodedLength = encoded.length();
            int segmentLength = firstSegmentLengths[blob];
            // Starts at -1 so the increment at the top of the loop lands on 0 for the first
            // segment and, on later passes, steps past the length character that precedes each
            // segment.
            int position = -1;
            while (true) {
                position++;
                final char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    // The mask repeats every 7 characters, so character 8 of a segment uses the
                    // same mask entry as character 1 (8 % 7 = 1), combined with that blob's key.
                    chars[index] = (char) (chars[index] ^ (blobKeys[blob] ^ mask[index % 7]));
                } while (++index < chars.length);
                keywords[keywordCount++] = new String(chars).intern();
                // Advancing by the segment length lands on the next length character; reaching the
                // end of the blob ends decoding for that blob.
                if ((position += segmentLength) >= encodedLength) {
                    break;
                }
                segmentLength = encoded.charAt(position);
            }
        }

        // Segments are stored in decode order across both blobs in turn, and describe's label
        // indices refer to that order.
        labels = keywords;
    }
    
}
