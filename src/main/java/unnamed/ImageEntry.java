package unnamed;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.io.input.BoundedInputStream;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class ImageEntry {
    final String key;
    private final String label;

    private int width;
    private int height;

    private long dataOffset;
    private int dataLength;

    private long thumbOffset;
    private int thumbLength;

    ImageFormat format;
    final ByteCounter archive;

    ImageEntry(ByteCounter byteCounter, Node node) {
        this.archive = byteCounter;
        Node element;
        int flowFlag = ByteCounter.flowFlag();
        // with a zero flow flag the first pass runs before the bound is checked
        boolean checkBound = flowFlag != 0;
        // with a zero flow flag a matched branch also runs the ones after it
        boolean cascade = flowFlag == 0;
        String keyText = "";
        String labelText = "";
        
        NodeList nodeList = node.getChildNodes();
        
        for ( int i = 0 ; !checkBound || i < nodeList.getLength() ; i++ ) {
            element = nodeList.item(i);
            checkBound = true;

            String nodeName = element.getNodeName();
            boolean readLabel = false;
            boolean readKey = false;
            if ( nodeName.equals(strings[19]) ) {
                parseElement(element);
                readLabel = cascade;
            } else if ( nodeName.equals(strings[9]) ) {
                readLabel = true;
            } else if ( nodeName.equals(strings[10]) ) {
                readKey = true;
            }
            if ( readLabel ) {
                labelText = element.getTextContent();
                readKey = cascade;
            }
            if ( readKey ) {
                keyText = element.getTextContent();
            }
        }
        label = labelText;
        key = keyText;
    }

    public BufferedImage readImage() throws FileNotFoundException, IOException {
        ByteCounter.resourceFlag();
        try (SeekableInputStream is = new SeekableInputStream(archive.openStream(), archive.header.encoding)) {
            is.seek(dataOffset + 16);
            return ImageIO.read(new BoundedInputStream(is, dataLength));
        }
    }

    public BufferedImage readThumbnail() throws FileNotFoundException, IOException {
        ByteCounter.resourceFlag();
        try (SeekableInputStream is = new SeekableInputStream(archive.openStream(), archive.header.encoding)) {
            is.seek(thumbOffset + 16);
            return ImageIO.read(new BoundedInputStream(is, thumbLength));
        }
    }

    private void parseElement(Node node) {
        Node child;
        NodeList nodeList = node.getChildNodes();
        int flowFlag = ByteCounter.flowFlag();
        // with a zero flow flag the first pass runs before the bound is checked
        boolean checkBound = flowFlag != 0;
        // with a zero flow flag a matched branch also runs the ones after it
        boolean cascade = flowFlag == 0;
        
        for ( int i1 = 0 ; !checkBound || i1 < nodeList.getLength() ; i1++ ) {
            child = nodeList.item(i1);
            checkBound = true;
            if ( child instanceof Element element ) {

                String nodeName = element.getNodeName();
                boolean readHeight = false;
                boolean readData = false;
                boolean readThumb = false;
                if ( nodeName.equals(strings[11]) ) {
                    width = new ImageEntryValue(element).value().intValue();
                    readHeight = cascade;
                } else if ( nodeName.equals(strings[7]) ) {
                    readHeight = true;
                } else if ( nodeName.equals(strings[8]) ) {
                    readData = true;
                } else if ( nodeName.equals(strings[15]) ) {
                    readThumb = true;
                }
                if ( readHeight ) {
                    height = new ImageEntryValue(element).value().intValue();
                    readData = cascade;
                }
                if ( readData ) {
                    dataOffset = ByteCounter.parseOffset(element.getAttribute(strings[2]), node.getNodeName() + strings[16], true);
                    dataLength = Integer.parseInt(element.getAttribute(strings[3]));
                    format = ImageFormat.JPG;
                    readThumb = cascade;
                }
                if ( readThumb ) {
                    thumbOffset = ByteCounter.parseOffset(element.getAttribute(strings[12]), node.getNodeName() + strings[18], true);
                    thumbLength = Integer.parseInt(element.getAttribute(strings[6]));
                }
            }
        }
    }

    private static final String[] strings;

    // Decodes the message table from its two packed parts.
    static {
        String[] decoded = new String[21];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        int seed = 51;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 68;
                    break;
                case 4:
                    key = 112;
                    break;
                case 5:
                    key = 63;
                    break;
                default:
                    key = 45;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0015';
            position = -1;
            seed = 107;
            secondPart = true;
        }
        strings = decoded;
    }

}
