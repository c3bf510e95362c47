/*
 * Holds one indexed point with x and y coordinates and a distance and visited flag. It also holds
 * four links to other Track objects: previous, next, left and right. toString formats the point
 * through a label table that is decoded once when the class loads.
 */
package unnamed;

class Track
{
    int index;
    double x;
    double y;
    Track previous;
    Track next;
    double distance;
    boolean visited;
    Track left;
    Track right;

    private static final String[] labels;

    static
    {
        // Decodes the label table used by toString: two encoded parts, each a run of
        // length-prefixed segments XOR-ed with a per-part key and a rotating mask.
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first segment has a fixed length of eight characters. Each later length is read from
        // the character right after the segment before it.
        int segmentLength = '\b';
        int position = -1;
        int key = 121;
        boolean lastPart = false;
        while (true)
        {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            // Segments fill decoded in order across both parts, so labels[k] is the k-th segment
            // read.
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength)
            {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\b';
            position = -1;
            key = 4;
            lastPart = true;
        }
        labels = decoded;
    }

    Track(int i, double x, double y )
    {
        index = i;
        this.x = x;
        this.y = y;
        previous = null;
        next = null;
        // Double.MIN_VALUE is the smallest positive double, not the most negative one, so a fresh
        // distance is just above zero.
        distance = Double.MIN_VALUE;
        left = null;
        right = null;
        visited = false;
    }

    @Override
    public String toString(){
    	StringBuilder stringBuilder = new StringBuilder();
        // The labels are interleaved with index, x, y, previous and next in this fixed order. The
        // linked tracks are appended through their own toString, and a null link prints as null.
        stringBuilder.append(labels[1]).append(index).append(labels[2]).append(x).append(labels[4]).append(y).append(labels[3]).append(previous).append(labels[0]).append(next);
        return stringBuilder.toString();
    }
     
}
