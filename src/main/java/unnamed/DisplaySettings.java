/*
 * Holds one set of display options (boolean flags, sizes, offsets, a label, a title, a colour
 * index and a mode) with a shared instance, and saves and loads them as child elements of a DOM
 * element. Every setter clears useDefaults, and so does a readXml call that finds its tag; while
 * useDefaults stays true, writeXml writes nothing. readXml reads each child on its own and leaves
 * a field unchanged when its child is absent. It treats out-of-range scale, thickness, size and
 * vertical-offset values as percentages of their ranges. Element names come from a string table,
 * which the static initializer fills before it creates the shared instance.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DisplaySettings {
    /**
     * These match the 20 and 250 centimetre literals that readXml uses for its scale range check.
     */
    public static final int MIN_LENGTH_CM = 20;
    public static final int MAX_LENGTH_CM = 250;
    public static final int MIN_WIDTH_CM = 20;
    public static final int MAX_WIDTH_CM = 250;
    public static final int SMALL_STEP = 10;

    static public final int MAX_VALUE = 300;
    static public final int MAX_SIZE_PERCENT = 30;

    /**
     * Created at the end of the static initializer, after stringTable is filled, because the title
     * field initializer reads stringTable[14].
     */
    private static final DisplaySettings INSTANCE;

    /**
     * Returns the one shared instance; the public constructor still allows separate instances,
     * each with its own state.
     */
    public static DisplaySettings getInstance()
    {
        return INSTANCE;
    }

    /**
     * True until a setter runs or readXml finds its tag; while it is true, writeXml emits nothing
     * at all.
     */
    protected boolean useDefaults = true;
    protected boolean visible = true;
    protected boolean locked = false;
    protected boolean enabled = true;
    
    /**
     * After readXml loads it, this holds metres, following any percentage mapping.
     */
    protected float scale = 1.0f;
    protected float thickness = 0.1f;
    protected float distance = 10;

    protected float spacing =  2;
    protected float factor =  2;
    protected float size =  5;
    protected float fontSize =  18;
    protected String label = null;
    protected int layer = -1;
    protected float offsetX = 1;
    protected float offsetY = 1;
    protected float height = 8;
    /**
     * Read from the string table each time an instance is built, so the table must already exist;
     * writeXml writes it unless it has been set to null.
     */
    protected String title = stringTable[14];
    protected int colorIndex = -1;
    protected float alpha = 1.0f;
    protected int mode = 0;

    public boolean getVisible()
    {
        return visible;
    }

    /** Whether the map shows the field of view of the point-of-view windows: the settings are visible. */
    public boolean showsFieldOfView()
    {
        return visible;
    }

    /** Whether the map marks the places of the point-of-view windows: the settings are enabled. */
    public boolean showsMarkers()
    {
        return enabled;
    }

    /** How far the field-of-view marker reaches: the size of the settings (-1 for the default). */
    public float getMarkerDistance()
    {
        return size;
    }

    public boolean getLocked()
    {
        return locked;
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public float getScale()
    {
        return scale;
    }

    public float getThickness()
    {
        return thickness;
    }

    public float getDistance()
    {
        return distance;
    }

    /**
     * The field is stored as written and returned scaled by 0.01, so the default 2 gives 0.02;
     * writeXml and readXml use the raw stored value.
     */
    public float getFactor()
    {
        return factor * 0.01f;
    }

    public float getSpacing()
    {
        return spacing;
    }

    public String getLabel()
    {
        return label;
    }

    public int getLayer()
    {
        return layer;
    }

    public float getSize()
    {
        return size;
    }

    public float getFontSize()
    {
        return fontSize;
    }

    public float getOffsetX()
    {
        return offsetX;
    }

    public float getOffsetY()
    {
        return offsetY;
    }

    public float getHeight()
    {
        return height;
    }

    public String getTitle()
    {
        return title;
    }

    public int getColorIndex()
    {
        return colorIndex;
    }

    public float getAlpha()
    {
        return alpha;
    }

    public int getMode()
    {
        return mode;
    }

    /**
     * Each setter also clears useDefaults, so even setting a field to its current value makes
     * writeXml emit the whole block.
     */
    public void setVisible(boolean visible)
    {
        this.visible = visible;
        this.useDefaults = false;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
        this.useDefaults = false;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        this.useDefaults = false;
    }

    public void setScale(float scale)
    {
        this.scale = scale;
        this.useDefaults = false;
    }

    public void setThickness(float thickness)
    {
        this.thickness = thickness;
        this.useDefaults = false;
    }

    public void setDistance(float distance)
    {
        this.distance = distance;
        this.useDefaults = false;
    }

    public void setFactor(float factor)
    {
        this.factor = factor;
        this.useDefaults = false;
    }

    public void setSpacing(float spacing)
    {
        this.spacing = spacing;
        this.useDefaults = false;
    }

    public void setLabel(String label)
    {
        this.label = label;
        this.useDefaults = false;
    }

    public void setLayer(int layer)
    {
        this.layer = layer;
        this.useDefaults = false;
    }

    public void setSize(float size)
    {
        this.size = size;
        this.useDefaults = false;
    }

    public void setFontSize(float fontSize)
    {
        this.fontSize = fontSize;
        this.useDefaults = false;
    }

    public void setOffsetX(float offsetX)
    {
        this.offsetX = offsetX;
        this.useDefaults = false;
    }

    public void setOffsetY(float offsetY)
    {
        this.offsetY = offsetY;
        this.useDefaults = false;
    }

    public void setHeight(float height)
    {
        this.height = height;
        this.useDefaults = false;
    }

    public void setAlpha(float alpha)
    {
        this.alpha = alpha;
        this.useDefaults = false;
    }

    public void setTitle(String title)
    {
        this.title = title;
        this.useDefaults = false;
    }

    public void setColorIndex(int colorIndex)
    {
        this.colorIndex = colorIndex;
        this.useDefaults = false;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
        this.useDefaults = false;
    }

    /**
     * Starts in the default state, in which writeXml writes nothing until a setter or readXml
     * runs.
     */
    public DisplaySettings()
    {
        this.useDefaults = true;
    }

    public void writeXml(Element node, String tagName)
    {
        Document doc = node.getOwnerDocument();

        // Returns before creating the tag element, so untouched settings leave no element, not
        // even an empty one.
        if (this.useDefaults)
        {
            return;
        }

        int i;

        Element childNode;
        // The tag element is appended to node first, and its children are added afterwards.
        Element element = doc.createElement(tagName);
        node.appendChild(element);

        childNode = doc.createElement(stringTable[35]);
        // Each boolean is written as 1 or 0 through i, which is reset to 0 before each flag.
        i = 0;

        if (visible)
        {
            i = 1;
        }

        childNode.appendChild(doc.createTextNode(String.valueOf(i)));
        element.appendChild(childNode);
        childNode = doc.createElement(stringTable[3]);
        i = 0;

        if (locked)
        {
            i = 1;
        }

        childNode.appendChild(doc.createTextNode(String.valueOf(i)));
        element.appendChild(childNode);
        childNode = doc.createElement(stringTable[8]);
        i = 0;

        if (enabled)
        {
            i = 1;
        }

        childNode.appendChild(doc.createTextNode(String.valueOf(i)));
        element.appendChild(childNode);

        childNode = doc.createElement(stringTable[5]);
        childNode.appendChild(doc.createTextNode(String.valueOf(scale)));
        element.appendChild(childNode);
        childNode = doc.createElement(stringTable[25]);
        childNode.appendChild(doc.createTextNode(String.valueOf(thickness)));
        element.appendChild(childNode);
        childNode = doc.createElement(stringTable[18]);
        childNode.appendChild(doc.createTextNode(String.valueOf(distance)));
        element.appendChild(childNode);
        childNode = doc.createElement(stringTable[12]);
        childNode.appendChild(doc.createTextNode(String.valueOf(spacing)));
        element.appendChild(childNode);
        childNode = doc.createElement(stringTable[27]);
        // Writes the raw factor, not the 0.01-scaled value that getFactor returns.
        childNode.appendChild(doc.createTextNode(String.valueOf(factor)));
        element.appendChild(childNode);
        childNode = doc.createElement(stringTable[38]);
        childNode.appendChild(doc.createTextNode(String.valueOf(size)));
        element.appendChild(childNode);
        childNode = doc.createElement(stringTable[4]);
        childNode.appendChild(doc.createTextNode(String.valueOf(fontSize)));
        element.appendChild(childNode);

        childNode = doc.createElement(stringTable[22]);
        childNode.appendChild(doc.createTextNode(String.valueOf(mode)));
        element.appendChild(childNode);

        // Label and title are written only when they are non-null, so a reader that finds no child
        // keeps its own value.
        if (label != null)
        {
            childNode = doc.createElement(stringTable[21]);
            childNode.appendChild(doc.createTextNode(label));
            element.appendChild(childNode);
        }

        childNode = doc.createElement(stringTable[6]);
        childNode.appendChild(doc.createTextNode(String.valueOf(layer)));
        element.appendChild(childNode);
        childNode = doc.createElement(stringTable[1]);
        childNode.appendChild(doc.createTextNode(String.valueOf(offsetX)));
        element.appendChild(childNode);
        childNode = doc.createElement(stringTable[33]);
        childNode.appendChild(doc.createTextNode(String.valueOf(offsetY)));
        element.appendChild(childNode);
        childNode = doc.createElement(stringTable[28]);
        childNode.appendChild(doc.createTextNode(String.valueOf(height)));
        element.appendChild(childNode);

        if (title != null)
        {
            childNode = doc.createElement(stringTable[36]);
            childNode.appendChild(doc.createTextNode(title));
            element.appendChild(childNode);
        }

        childNode = doc.createElement(stringTable[7]);
        childNode.appendChild(doc.createTextNode(String.valueOf(colorIndex)));
        element.appendChild(childNode);
        childNode = doc.createElement(stringTable[37]);
        childNode.appendChild(doc.createTextNode(String.valueOf(alpha)));
        element.appendChild(childNode);
    }

    /**
     * Finds the tagName child of node and returns without changes if it is missing. Each setting
     * is read from its own child in turn. An absent child leaves its field as is. A malformed
     * number throws NumberFormatException after the earlier fields have already changed and before
     * useDefaults is cleared.
     */
    public void readXml(Element node, String tagName)
    {
        // Read once and used for all three boolean fields below.
        boolean b = TextRenderer.isFlagSet();
        
        Element element = XmlUtil.findChild(node, tagName);

        if (element == null)
        {
            return;
        }

        String text = XmlUtil.getChildText(element, stringTable[26]);

        // Empty text sets the flag true, or false when the TextRenderer flag is set; any non-empty
        // text sets it false; a missing child leaves it alone.
        if (text != null)
        {
            if (text.equals(""))
            {
                this.visible = true;

                if (b)
                {
                    this.visible = false;
                }
            }
            else
            {
                this.visible = false;
            }
        }

        text = XmlUtil.getChildText(element, stringTable[2]);

        if (text != null)
        {
            if (text.equals(""))
            {
                this.locked = true;

                if (b)
                {
                    this.locked = false;
                }
            }
            else
            {
                this.locked = false;
            }
        }

        text = XmlUtil.getChildText(element, stringTable[16]);

        if (text != null)
        {
            if (text.equals(""))
            {
                this.enabled = true;

                if (b)
                {
                    this.enabled = false;
                }
            }
            else
            {
                this.enabled = false;
            }
        }

        text = XmlUtil.getChildText(element, stringTable[29]);

        if (text != null)
        {
            // The text is taken as metres and checked in centimetres. Out of range, text 50
            // becomes 20 + 230 × 0.5 = 135 cm, which is converted back to metres for the stored
            // scale.
            float fs = Float.parseFloat(text);
            float f = (new Amount<>(LengthUnit.METRE, fs)).convert(LengthUnit.CENTIMETER).floatValue();

            // values outside the centimetre range are treated as a percentage of it
            if (f < 20.0F || f > 250.0F)
            {
                fs = (new Amount<>(LengthUnit.CENTIMETER, 20.0F + 230.0F * (fs / 100.0F))).convert(LengthUnit.METRE).floatValue();
            }

            this.scale = fs;
        }

        text = XmlUtil.getChildText(element, stringTable[24]);

        if (text != null)
        {
            float fs = Float.parseFloat(text);

            // Values from 0 to 1 are kept. Others are divided by 100 and clamped to
            // 0.01..0.29999998: 15 gives 0.15; 50 gives 0.5, then 0.29999998; -5 gives -0.05, then
            // 0.01.
            if (fs < 0.0F || fs > 1.0F)
            {
                fs /= 100.0F;

                if (fs < 0.01F)
                {
                    fs = 0.01F;
                }

                if (fs > 0.29999998F)
                {
                    fs = 0.29999998F;
                }
            }

            this.thickness = fs;
        }

        text = XmlUtil.getChildText(element, stringTable[30]);

        if (text != null)
        {
            this.distance = Float.parseFloat(text);
        }

        text = XmlUtil.getChildText(element, stringTable[19]);

        if (text != null)
        {
            this.spacing = Float.parseFloat(text);
        }

        text = XmlUtil.getChildText(element, stringTable[9]);

        if (text != null)
        {
            this.factor = Float.parseFloat(text);
        }

        text = XmlUtil.getChildText(element, stringTable[11]);

        if (text != null)
        {
            // Goes through the setter, which also clears useDefaults; the last line of the method
            // clears it for every other path.
            setFontSize(Float.parseFloat(text));
        }

        text = XmlUtil.getChildText(element, stringTable[31]);

        if (text != null)
        {
            float fs = Float.parseFloat(text);

            // Outside 1 to 30, the value is read as a percentage of that span: 50 gives 1 + 29 ×
            // 0.5 = 15.5. Inputs above 100 land beyond 30 and are not clamped.
            if (fs > 30.0F || fs < 1.0F)
            {
                fs = 1.0F + 29.0F * (fs / 100.0F);
            }

            this.size = fs;
        }

        text = XmlUtil.getChildText(element, stringTable[23]);

        if (text != null)
        {
            // Integer fields use Integer.parseInt, so text such as 1.0 throws here.
            this.mode = Integer.parseInt(text);
        }

        text = XmlUtil.getChildText(element, stringTable[0]);

        if (text != null)
        {
            this.label = text;
        }

        text = XmlUtil.getChildText(element, stringTable[13]);

        if (text != null)
        {
            this.layer = Integer.parseInt(text);
        }

        text = XmlUtil.getChildText(element, stringTable[20]);

        if (text != null)
        {
            this.offsetX = Float.parseFloat(text);
        }

        text = XmlUtil.getChildText(element, stringTable[34]);

        if (text != null)
        {
            float fs = Float.parseFloat(text);

            // Outside about 0.2 to 2.5, the value is mapped as a percentage: 50 gives 0.19999999 +
            // 2.3 × 0.5, about 1.35.
            if (fs > 2.5F || fs < 0.19999999F)
            {
                fs = 0.19999999F + 2.3F * (fs / 100.0F);
            }

            this.offsetY = fs;
        }

        text = XmlUtil.getChildText(element, stringTable[15]);

        if (text != null)
        {
            this.height = Float.parseFloat(text);
        }

        text = XmlUtil.getChildText(element, stringTable[17]);

        if (text != null)
        {
            this.title = text;
        }

        text = XmlUtil.getChildText(element, stringTable[32]);

        if (text != null)
        {
            this.colorIndex = Integer.parseInt(text);
        }

        text = XmlUtil.getChildText(element, stringTable[10]);

        if (text != null)
        {
            this.alpha = Float.parseFloat(text);
        }

        // Reached only when the tag was found and every child that was present parsed.
        this.useDefaults = false;
    }

    /**
     * Declared without an initializer and assigned at the end of the static block below.
     */
    private static final String[] stringTable;

    static
    {
        // decodes two packed segments; each part after the first is prefixed by its length
        String[] array = new String[39];
        int n = 0;
        String s = "";
        int length = s.length();
        // Length of the first part; each later part's length is read from the character just
        // before it.
        int partLength = 26;
        int start = -1;
        int key = 30;
        boolean lastSegment = false;

        while (true)
        {
            // Steps past the length character, or to index 0 for the first part, before taking
            // partLength characters.
            ++start;
            char[] chars = s.substring(start, start + partLength).toCharArray();
            int k = 0;

            do
            {
                int mask;

                // Each character is XORed with key XOR one of seven masks, chosen by its position
                // modulo 7.
                switch (k % 7)
                {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 15;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 108;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 114;
                        break;
                }

                chars[k] = (char) (chars[k] ^ (key ^ mask));
                ++k;
            }
            while (k < chars.length);

            // Entries are stored in decoding order, so each index used above refers to a fixed
            // position in that order.
            array[n++] = new String(chars).intern();
            start += partLength;

            // While the segment still has characters, the character at start gives the next part's
            // length.
            if (start < length)
            {
                partLength = s.charAt(start);
                continue;
            }

            if (lastSegment)
            {
                break;
            }

            // Switches to the second segment, with its own first-part length and key; lastSegment
            // makes the loop stop after this segment.
            s = "";
            length = s.length();
            partLength = 28;
            start = -1;
            key = 115;
            lastSegment = true;
        }

        stringTable = array;
        // Must follow the stringTable assignment, because the constructor's field initializers
        // index stringTable.
        INSTANCE = new DisplaySettings();
    }
}
