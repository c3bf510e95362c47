package unnamed;

import app.image.ByteSource;
import app.image.AbstractCache;
import app.image.FileKind;
import app.image.ImageCache;
import app.image.Source;
import app.image.TextRequest;
import app.image.TextResource;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SvgImages
{
    public static BufferedImage renderUrl(final java.net.URL url, final int width, final int height, final Color fillColor, String replaceSvgText)
    {
        if (url == null)
        {
            return null;
        }
        try
        {
            System.setProperty(strings[26], strings[1]);
            
            var factory = createDocumentFactory();
            if (factory == null)
            {
                return null;
            }
            var svgText = factory.createDocument(url.toString());
            
            String textContent = "";
            Node textElement = svgText.getElementsByTagName(strings[0]).item(0);
            if (textElement != null)
            {
                textContent = svgText.getElementsByTagName(strings[27]).item(0).getTextContent();
            }
            String osName = PathResolver.getOsName();
            if (osName == null)
            {
                osName = strings[2];
            }
            // the replacements depend on the platform name
            if (osName.contains(strings[17]) || osName.contains(strings[22]))
            {
                textContent = textContent.replace(strings[10], strings[11]).replace(strings[25], strings[23]);
            }
            else
            {
                textContent = textContent.replace(strings[14], strings[7]).replace(strings[18], strings[13]);
            }
            if (textElement != null)
            {
                svgText.getElementsByTagName(strings[27]).item(0).setTextContent(textContent);
            }
            return SvgImages.paintDocument(width, height, fillColor, svgText);
        }
        catch (IOException e)
        {
            Log.logger.error(strings[19] + url);
            Log.logger.error(e);
            
            return null;
        }
    }

    private static SAXSVGDocumentFactory createDocumentFactory()
    {
        // Plattformunabhängiger Parser für korrekte Umgebung laden
        var parser = XMLResourceDescriptor.getXMLParserClassName();

        // Dokument-Parser instanzieren
        return new SAXSVGDocumentFactory(parser);
    }
    
    /** Malt das SVG-Document in ein passendes Bild der angegebenen Breite und Höhe */ 
    private static BufferedImage paintDocument(final int width, final int height, final Color bgr_color, final Document svg_document)
    {
        // Instantiate user agent and bridge context
        UserAgentAdapter userAgent = new UserAgentAdapter();
        BridgeContext ctx = new BridgeContext(userAgent);
        
        // build the GVT tree
        GVTBuilder builder = new GVTBuilder();
        GraphicsNode rootGN = builder.build(ctx, svg_document);
        
        // Determine original size
        double docHeight = ctx.getDocumentSize().getHeight();
        double docWidth = ctx.getDocumentSize().getWidth();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) image.getGraphics();
        
        if (bgr_color != null)
        {
            g.setColor(bgr_color);
            g.fillRect(0, 0, width, height);
        }
        
        // set rendering hints
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        
        // choose smallest transformation ratio
        double xRatio = width / docWidth;
        double yRatio = height / docHeight;
        double sRatio = Math.min(xRatio, yRatio);
        g.scale(sRatio, sRatio);
        g.translate(0, 0);
        
        rootGN.paint(g);
        
        // Dispose graphics
        g.dispose();
        
        return image;
    }

    public static BufferedImage renderUrl(final java.net.URL url, final int width, final int height) 
    {
        return renderUrl(url, width, height, null, null);
    }

    public static BufferedImage renderUrl(final java.net.URL url, final int size)
    {
        return renderUrl(url, size, size, null, null);
    }

    public static BufferedImage renderUrl(final String urlString, final int size)
    {
        BufferedImage image = null;
        try
        {
            image = renderUrl(new java.net.URL(urlString), size, size, null, null);
        }
        catch (MalformedURLException ex)
        {
            Log.logger.error(strings[16]);
        }
        return image;
    }
    
    /**
     * Renders a SVG image and returns the resulting bufferedImage.<br>
     * The image must contain a shape with the name of the argument svgElement.
     *
     * @param svgElement - The name of the shape that should be rendered.
     * @param fillColor - If this is not null, fill this shape with the color.
     * @param replaceSvgText - If this is not null, it is set as an attribute of the shape.
     * @return The rendered SVG image.
     */
    public static BufferedImage renderSvgElement(final String svgElement, final Color fillColor, final String replaceSvgText)
    {
        return renderSvgElement(svgElement, fillColor, replaceSvgText, 200, 200);
    }

    /**
     * Renders a SVG image and returns the resulting bufferedImage.<br>
     * The image must contain a shape with the name of the argument svgElement.
     *
     * @param svgElement - The name of the shape that should be rendered.
     * @param fillColor - If this is not null, fill this shape with the color.
     * @param replaceSvgText - If this is not null, it is set as an attribute of the shape.
     * @param width - The width, in which the image should be rendered.
     * @param height - The height, in which the image should be rendered.
     * @return The rendered SVG image.
     */
    public static BufferedImage renderSvgElement(final String svgElement, final Color fillColor, final String replaceSvgText, int width, int height)
    {
        final boolean flowFlag = RuntimeFlags.isPrimaryFlow();
        try
        {
            // resolve the SVG resource
            var svgPath = Paths.get(config.applyTo(strings[9], false));
            var location = TextRequest.copyOf(new Source<>(FileKind.APP_PACKAGE, svgPath));
            var textRes = AbstractCache.imageCache.loadText(location);
            
            // load a document
            var document = loadDocument(textRes);
            if (document == null)
            {
                // Fehlermeldung
                Log.logger.error(strings[24], textRes);
            
                return null;
            }
            
            var rootNode = document.getDocumentElement();
            
            var element = XmlUtil.findChildByName(rootNode, svgElement);
            
            if (element != null)
            {
                element.setAttribute(strings[15], strings[5]);
                if (fillColor != null)
                {
                    element.setAttribute(strings[8], HtmlFormat.toHexString(fillColor));
                }
                if (fillColor == null || !flowFlag)
                {
                    element.setAttribute(strings[12], strings[4]);
                }
                if (replaceSvgText != null)
                {
                    element.setAttribute(strings[3], replaceSvgText);
                }
                if (replaceSvgText == null || !flowFlag)
                {
                    element.setAttribute(strings[20], "");
                    if (!flowFlag)
                    {
                        Log.logger.error(strings[6], svgElement);
                    }
                }
            }
            else
            {
                Log.logger.error(strings[6], svgElement);
            }
            
            return paintDocument(width, height, null, document);
        }
        catch (DOMException e)
        {
            Log.logger.error(Log.describe(e));
        }
        catch (Exception e)
        {
            Log.logger.error(Log.describe(e));
        }
        return null;
    }

    private static Document loadDocument(final TextResource xml_source)
    {
        final boolean flowFlag = RuntimeFlags.isSecondaryFlow();
        try
        {
            var svgFactory = createDocumentFactory();
            if (svgFactory == null)
            {
                return null;
            }
            
            InputStream inputStream;
            final TextRequest loc = xml_source.getSpec();

            if (loc.isInline())
            {
                inputStream = new ByteArrayInputStream(xml_source.getText().getBytes(StandardCharsets.UTF_8));

                if (flowFlag)
                {
                    inputStream = ((ByteSource) AbstractCache.imageCache.getDescriptor(loc.getSource()).getByteSource()).open();
                }
            }
            else
            {
                inputStream = ((ByteSource) AbstractCache.imageCache.getDescriptor(loc.getSource()).getByteSource()).open();
            }

            Document document = svgFactory.createDocument(null, inputStream);
            document.normalize();
            return document;
        }
        catch (Exception ex)
        {
            Log.logger.error(strings[21]);
            Log.logger.error(Log.describe(ex));
            return null;
        }
    }
    
    private SvgImages()
    {
    }
    
    private static final String[] strings;
    private static final FileExtension config;
    // decode the string table
    static
    {
        String[] variables = new String[29];
        int count = 0;
        String data = "";
        int length = "".length();
        char step = '\u0005';
        int i = -1;

        decrypt:
        while (true)
        {
            int key = 35;
            i++;
            String tmp = data.substring(i, i + step);
            int mode = -1;
            while (true)
            {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = tmp.toCharArray();
                int charCount = chars.length;
                int k = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int checkDone;
                if (charCount <= 1)
                {
                    checkDone = 0;
                }
                else
                {
                    checkDone = 1;
                }
                while (true)
                {
                    if (checkDone != 0)
                    {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyValue = keyCopy;
                        limit = limitCopy;
                        if (limitCopy <= k)
                        {
                            String decoded = new String(buffer).intern();
                            int limitValue = limit;
                            switch (currentMode)
                            {
                                case 0:
                                    variables[count++] = decoded;
                                    if ((i += step) < length)
                                    {
                                        step = data.charAt(i);
                                        break;
                                    }
                                    strings = variables;
                                    config = new FileExtension(strings[28]);
                                    break decrypt;
                                default:
                                    variables[count++] = decoded;
                                    if ((i += step) < length)
                                    {
                                        step = data.charAt(i);
                                        continue decrypt;
                                    }
                                    data = "";
                                    length = "".length();
                                    step = '\u0005';
                                    i = -1;
                                    break;
                            }
                            key = 77;
                            i++;
                            tmp = data.substring(i, i + step);
                            mode = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int xorKey = keyCopy;
                    char[] target = buffer;
                    int position = k;
                    while (true)
                    {
                        char[] targetRef = target;
                        int positionRef = position;
                        int keyRef = xorKey;
                        char current = target[position];
                        int mask;
                        switch (k % 7)
                        {
                            case 0:
                                mask = 89;
                                break;
                            case 1:
                                mask = 42;
                                break;
                            case 2:
                                mask = 13;
                                break;
                            case 3:
                                mask = 53;
                                break;
                            case 4:
                                mask = 122;
                                break;
                            case 5:
                                mask = 36;
                                break;
                            default:
                                mask = 39;
                                break;
                        }
                        targetRef[positionRef] = (char) (current ^ (keyRef ^ mask));
                        k++;
                        if (keyCopy != 0)
                        {
                            checkDone = 1;
                            break;
                        }
                        xorKey = keyCopy;
                        target = buffer;
                        position = keyCopy;
                    }
                }
            }
        }
    }
}
