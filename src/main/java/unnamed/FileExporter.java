package unnamed;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import geometry.Point3;
import geometry.Transform;
import geometry.Transform2;

/**
 * Utility class for exporting scene data to XML, text report and record files.
 */
public class FileExporter {

    /** The extension of the text reports the exporters write. */
    public static final FileExtension DEFAULT = new FileExtension("txt");

    /** Decoded string table shared by the exporters. */
    private static final String[] stringTable;

    static {
        String[] table = new String[120];
        int count = decodeStrings("", 1, table, 0);
        decodeStrings("", 63, table, count);
        stringTable = table;
    }

    /**
     * Decodes one block of length-prefixed, XOR-masked strings into the table.
     * @param data encoded block
     * @param mask block-wide mask
     * @param table destination table
     * @param count first free position in the table
     * @return the next free position in the table
     */
    private static int decodeStrings(final String data, final int mask, final String[] table, int count) {
        int length = data.length();
        int partLength = 3;
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + partLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                chars[position] = (char) (chars[position] ^ (mask ^ maskAt(position)));
            }
            table[count++] = new String(chars).intern();
            index += partLength;
            if (index >= length) {
                return count;
            }
            partLength = data.charAt(index);
        }
    }

    /** Per-position mask used by {@link #decodeStrings}. */
    private static int maskAt(final int position) {
        switch (position % 7) {
            case 0:
                return 106;
            case 1:
                return 95;
            case 2:
                return 27;
            case 3:
                return 20;
            case 4:
                return 94;
            case 5:
                return 97;
            default:
                return 54;
        }
    }

    private FileExporter() {}

    /**
     * Builds an XML document from the scene data rooted at the given scene object.
     * @param file destination XML file
     * @param sceneObject root scene object
     * @param transform coordinate transform used for output
     * @return true if export succeeded, false otherwise
     */
    public static boolean exportXml(final File file, final SceneObject sceneObject,
                                    final Transform transform) {
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.newDocument();


            Element rootElement = doc.createElement(stringTable[116]);
            doc.appendChild(rootElement);

            // One element per group under the given SceneObject.
            if ((Object) sceneObject instanceof Group2) {
                Group2 group2 = (Group2) (Object) sceneObject;
                group2.forEachGroup((Consumer<Group2>) group -> {
                    Element linkElement = doc.createElement(group.getName());
                    rootElement.appendChild(linkElement);
                });
            }

            for (Node2 node2 : Group2.collectNodes(sceneObject)) {
                Element linkElement = doc.createElement(node2.getTypeName());
                rootElement.appendChild(linkElement);
            }

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(stringTable[22], stringTable[60]);
            transformer.setOutputProperty(stringTable[28], "");
            transformer.transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(file));

            return true;
        } catch (ParserConfigurationException pce) {
            Log.logger.debug(Log.describe(pce));
            return false;
        } catch (TransformerException tfe) {
            Log.logger.debug(Log.describe(tfe));
            return false;
        }
    }

    /**
     * Returns the character set used for text file export/import.
     * @return Charset instance
     */
    private static Charset charset() {
        return Charset.forName(stringTable[27]);
    }

    /**
     * Opens a buffered file writer backed by the given path.
     * @param path destination file path
     * @return opened writer
     * @throws IOException when file cannot be opened for writing
     */
    public static java.io.BufferedWriter openWriter(final Path path)
            throws java.io.IOException {

        File file = resolveFile(path);
        Charset cs = charset();
        return new java.io.BufferedWriter(new java.io.FileWriter(file, cs));
    }

    /**
     * Resolves the given path through the pathH extension and returns the file handle.
     * @param path source path
     * @return resolved file
     */
    private static File resolveFile(final Path path) {
        Path path2 = pathH.applyTo(path, true);

        return path2.toFile();
    }

    /**
     * Opens a buffered file reader backed by the given path.
     * @param path source file path
     * @return opened reader
     * @throws IOException when file cannot be opened for reading
     */
    public static java.io.BufferedReader openReader(final Path path)
            throws java.io.IOException{

        File file = resolveFile(path);
        Charset cs = charset();
        return new java.io.BufferedReader(new java.io.FileReader(file, cs));
    }

    /**
     * Reads all lines from a text file into memory.
     * @param path source file path
     * @return list of lines
     * @throws IOException when the file cannot be read
     */
    public static java.util.List<String> readLines(final Path path)
            throws java.io.IOException{

        return Files.readAllLines(path, charset());
    }

    /**
     * Writes each group of nodes through GroupFileWriter into the given output path.
     * @param path output folder path
     * @param groupNamesToItems grouped items keyed by name
     * @return true when all groups export successfully
     */
    public static boolean exportGroups(Path path,
                                       Map<String, List<Node2>> groupNamesToItems) {
        for (Map.Entry<String, List<Node2>> entryX: groupNamesToItems.entrySet()) {
            String groupName = entryX.getKey();
            List<Node2> groupItems = entryX.getValue();
            Log.logger.info(stringTable[44], groupName);

            boolean blnSuccess = GroupFileWriter.write(
                    path,
                    groupName,
                    groupItems,
                    ConsoleLogger.INSTANCE
            );

            if (!blnSuccess) {
                Log.logger.error(stringTable[77], groupName);
                return false;
            }
        }

        return true;
    }

    /** Locale used for French formatting (decimal separators, grouping). */
    private static final Locale frenchLocale = Locale.FRENCH;

    /** Decimal precision used when formatting floating-point quantities. */
    private static final int precision = 5;

    public static final Message unitC = new Message(stringTable[117]);
    public static final Message unitD = new Message(stringTable[5]);
    public static final Message unitE = new Message(stringTable[76]);
    public static final Message unitF = new Message(stringTable[14]);
    public static final Message unitG = new Message(stringTable[63]);
    public static final Message unitH = new Message(stringTable[103]);
    public static final Message unitI = new Message(stringTable[23]);
    public static final Message unitJ = new Message(stringTable[109]);
    public static final Message unitK = new Message(stringTable[67]);
    public static final Message unitL = new Message(stringTable[97]);
    public static final Message unitM = new Message(stringTable[86]);
    public static final Message unitN = new Message(stringTable[32]);
    public static final Message unitO = new Message(stringTable[64]);
    public static final Message unitP = new Message(stringTable[41]);
    public static final Message unitQ = new Message(stringTable[18]);
    public static final Message unitR = new Message(stringTable[6]);
    public static final Message unitS = new Message(stringTable[106]);
    public static final String stringT = stringTable[33];
    public static final String stringU = stringTable[73];
    public static final String stringV = stringTable[43];
    public static final String stringW = stringTable[82];
    public static final String stringX = stringTable[46];

    public static final String directorySuffix = "";
    public static final String emptyZ = "";
    public static final String emptyA = "";

    /** Line break used to join output lines. */
    public static final String newline = "\n";

    public static final String stringC = stringTable[55];
    public static final String lineSeparator = System.lineSeparator();

    /** Tab character. */
    public static final String tab = "\t";
    public static final String stringF = stringTable[95];

    // --- File extension wrappers -----------------------------------------------
    public static final FileExtension pathG = new FileExtension(stringTable[2]);
    /** The kind of the shared resource files: the settings store's own file kind. */
    public static final FileExtension sharedResource = new FileExtension(StateFile.FILE_NAME);
    public static final FileExtension pathH = new FileExtension(stringTable[0]);
    public static final FileExtension pathI = new FileExtension(stringTable[11]);
    public static final FileExtension pathJ = new FileExtension(stringTable[110]);
    public static final FileExtension pathK = new FileExtension(stringTable[65]);
    public static final FileExtension pathL = new FileExtension(stringTable[56]);
    public static final FileExtension pathM = new FileExtension(stringTable[39]);
    public static final FileExtension pathN = new FileExtension(stringTable[3]);
    public static final FileExtension pathO = new FileExtension(stringTable[58]);
    public static final FileExtension pathP = new FileExtension(stringTable[104]);
    public static final FileExtension pathQ = new FileExtension(stringTable[81]);
    public static final FileExtension pathR = new FileExtension(stringTable[21]);
    public static final FileExtension pathS = new FileExtension(stringTable[118]);
    public static final FileExtension pathT = new FileExtension(stringTable[29]);
    public static final FileExtension pathU = new FileExtension(stringTable[70]);
    public static final FileExtension pathV = new FileExtension(stringTable[107]);
    public static final FileExtension pathW = new FileExtension(stringTable[40]);
    public static final FileExtension pathX = new FileExtension(stringTable[20]);
    public static final FileExtension pathY = new FileExtension(stringTable[74]);
    public static final FileExtension pathZ = new FileExtension(stringTable[47]);

    /** Whether files of the extension are of a model format the program reads (and checks before it does). */
    public static boolean isSpecialShape(FileExtension extension) {
        for (ExportFormat format : ExportFormat.values()) {
            if (format.getExtension().equals(extension)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the format is one of the program's own, whose files keep its axes (no turn on import). */
    public static boolean isSpecialKind(GroupFilter format) {
        return format == ExportFormat.MSZ || format == ExportFormat.VSZ;
    }
    public static final FileExtension pathAa = new FileExtension(stringTable[101]);
    public static final FileExtension pathAb = new FileExtension(stringTable[7]);
    public static final FileExtension pathAc = new FileExtension(stringTable[12]);
    public static final FileExtension pathAd = new FileExtension(stringTable[111]);
    public static final FileExtension pathAe = new FileExtension(stringTable[100]);
    public static final FileExtension pathAf = new FileExtension(stringTable[105]);

    public static final FileCategory2[] elementKinds = {
            FileCategory2.DEFAULT
    };


    /**
     * Formats a typed property value into its string representation and stores it in the map.
     * @param property property key
     * @param value raw value (Amount, Color, Number, Annotation, String, etc.)
     * @param target map receiving the formatted string
     */
    public static void formatInto(final Property property,
                                  final Object value,
                                  final Map<Property, String> target) {
        target.put(property, formatValue(value, frenchLocale, precision));
    }

    /**
     * Formats an arbitrary value with explicit locale and precision,
     * dispatching on the value's runtime type.
     * @param value object to format
     * @param locale locale for numeric formatting
     * @param precision number of decimal places for numbers
     * @return formatted string, or null if value is null
     * @see StringUtility#capitalize(String)
     */
    public static String formatValue(final Object value,
                                     final Locale locale,
                                     final int precision) {

        if (value == null) {
            return null;
        }

        if (value instanceof Amount) {
            Amount amount = (Amount) value;
            String str = formatQuantity(amount, locale, precision);
            return StringUtility.capitalize(str);
        }
        if (value instanceof Color) {
            Color color = (Color) value;
            String str = StringUtil.format(color);
            return StringUtility.capitalize(str);
        }

        if (value instanceof Number) {
            Number number = (Number) value;
            if (StringUtil.isIntegral(number)) {
                String str = number.toString();
                return StringUtility.capitalize(str);
            } else {
                String str = Quantity.format(number.doubleValue(), precision, 1, locale);
                return StringUtility.capitalize(str);
            }
        }
        if (value instanceof Annotation) {
            Annotation annotation = (Annotation) value;
            String str = annotation.toString();
            return StringUtility.capitalize(str);
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Boolean ||
                value instanceof Path ||
                value.getClass().isEnum()) {
            return value.toString();
        }
        Log.logger.error(stringTable[9], value);
        String str = value.toString();
        return StringUtility.capitalize(str);
    }

    /**
     * Formats an Amount in the unit matching its primary value (metres, square metres,
     * cubic metres, radians or seconds); other amounts are formatted as they are.
     * @param amount measured amount to format
     * @param locale locale for numeric formatting
     * @param precision number of decimal places
     * @return formatted amount string
     */
    private static String formatQuantity(final Amount<?> amount,
                                         final Locale locale,
                                         final int precision) {
        PrimaryValue primaryValue = amount.getPrimaryValue();
        String str = switch (primaryValue) {
            case LENGTH ->
                    amount.to(LengthUnit.METRE).format(precision, locale);
            case SURFACE ->
                    amount.to(AreaUnit.METRE2).format(precision, locale);
            case VOLUME ->
                    amount.to(VolumeUnit.METRE3).format(precision, locale);
            case ANGLE ->
                    amount.to(AngleUnit.RADIAN).format(precision, locale);
            case TIME ->
                    amount.to(Denomination.SECONDS).format(precision, locale);
            default ->
                    amount.format(precision, locale);
        };
        return str;
    }

    /**
     * Groups the nodes of a SceneObject by their type name.
     * @param sceneObject root scene object to flatten and group
     * @return map from type name to list of nodes with that name
     */
    public static Map<String, List<Node2>> groupSceneByKey(final SceneObject sceneObject) {
        List<Node2> nodes = Group2.collectNodes(sceneObject);
        return groupByKey(nodes);
    }

    /**
     * Groups a list of Nodes by their type name.
     * @param allItemsToOutput nodes to group
     * @return map from type name to list of nodes with that name
     */
    public static Map<String, List<Node2>> groupByKey(final List<Node2> allItemsToOutput) {
        Map<String, List<Node2>> groupNamesToSceneObjects = new HashMap<>();
        if (allItemsToOutput != null) {
            for (Node2 node : allItemsToOutput) {
                String key = node.getTypeName();

                List<Node2> groupItems;

                if (groupNamesToSceneObjects.get(key) == null) {
                    groupItems = new ArrayList<>();
                    groupNamesToSceneObjects.put(key, groupItems);
                } else {
                    groupItems = groupNamesToSceneObjects.get(key);
                }

                groupItems.add(node);
            }
        }
        return groupNamesToSceneObjects;
    }

    /**
     * Writes a full text report for the given scene object, including measurement
     * data and per-point colors.
     * @param file destination text file
     * @param sceneObject root scene object to export
     * @param colors list of per-point colors
     * @param transform coordinate transform for output
     * @return true if report was written successfully
     */
    public static boolean writeTextReport(final File file, final SceneObject sceneObject,
                                          final ArrayList<Color> colors, final Transform transform) {
        List<String> lines = new ArrayList<>();

        AppContext context = AppContext.getInstance();
        lines.add(stringTable[24] + context.getProductName() + stringTable[88] + context.getProductVersion() + "");
        lines.add("");

        SimpleDateFormat sdf = new SimpleDateFormat(stringTable[59]);

        lines.add(sdf.format(new Date()));
        lines.add(stringTable[69]);
        lines.add(stringTable[53]);
        lines.add(stringTable[84]);
        lines.add(stringTable[10]);
        lines.add(stringTable[62]);
        lines.add(sceneObject.getName() + "");
        sceneObject.appendReport(lines, 0, sceneObject, colors, transform);

        lines.add(stringTable[50]);
        lines.add(stringTable[75]);
        lines.add("");

        String output = String.join(newline, lines);

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(output);
        } catch (IOException e) {
            Log.logger.error(stringTable[49] + Log.describe(e));
            return false;
        }

        return true;
    }

    /**
     * @return true if the given category is the MSZ or VSZ export format
     */
    public static boolean isMszOrVsz(final FileCategory2 dataFlavor) {
        if (ExportFormat.MSZ.equals(dataFlavor) || ExportFormat.VSZ.equals(dataFlavor)) {
            return true;
        }
        return false;
    }

    /**
     * @return true if the given ContentType matches the MSZ or VSZ export format
     */
    public static boolean matchesMszOrVsz(final ContentType contentType) {
        if (ExportFormat.MSZ.matches(contentType)
                || ExportFormat.VSZ.matches(contentType)) {
            return true;
        }
        return false;
    }

    /**
     * Convenience wrapper around writeTextReport that supplies a color list holding a single null.
     * @param file destination text file
     * @param sceneObject root scene object to export
     * @param transform coordinate transform for output
     * @return true if report was written successfully
     */
    public static boolean writeTextFile(final File file, final SceneObject sceneObject,
                                        final Transform transform) {
        ArrayList<Color> colors = new ArrayList<Color>(64);
        colors.add(null);
        return writeTextReport(file, sceneObject, colors, transform);
    }

    /**
     * Writes a detailed report with debug mode enabled.
     * @param file destination text file
     * @param sceneObject root scene object to export
     * @param transform coordinate transform for output
     * @param colorMode passed on to the scene object's detail output
     */
    public static void writeReportWithoutFlag(final File file, final SceneObject sceneObject,
                                              final Transform transform, final boolean colorMode) {
        boolean debugMode = true;
        writeDetailedReport(file, sceneObject, transform, colorMode, debugMode);
    }

    /**
     * Writes a detailed report including header and node data. When valid clusters
     * with at least two points are present, a companion file listing their segments
     * is written next to it.
     * @param file destination text file
     * @param sceneObject root scene object to export
     * @param transform coordinate transform for output
     * @param colorMode passed on to the scene object's detail output
     * @param debugMode selects the extra header or footer line
     * @return true if both the report and the companion file (if any) were written
     */
    public static boolean writeDetailedReport(final File file, final SceneObject sceneObject,
                                              final Transform transform, final boolean colorMode, final boolean debugMode) {
        SimpleDateFormat sdf = new SimpleDateFormat(stringTable[99]);

        boolean blnSuccess = false;

        List<String> lines = new ArrayList<>();

        String systemLabel = SystemInfo.defaultLabel();

        SystemInfo info = SystemInfo.current();
        if (info != null) {
            systemLabel = info.getLabel() + "" + info.getDetail();
        }

        lines.add(stringTable[30]);
        lines.add(stringTable[80] + AppContext.getInstance().getProductName());
        lines.add(stringTable[54]);
        lines.add(stringTable[16]);
        lines.add(stringTable[93] + sdf.format(new Date()));
        lines.add(stringTable[90] + systemLabel);
        lines.add(stringTable[35]);

        if (!debugMode) {
            lines.add(stringTable[19]);
        }

        sceneObject.appendDetails(lines, 0, sceneObject, transform, stringTable[113], colorMode, debugMode);

        if (debugMode) {
            lines.add(stringTable[87]);
        }

        String output = String.join(newline, lines);

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(output);
            blnSuccess = true;
        } catch (IOException e) {
            Log.logger.error(stringTable[48] + Log.describe(e));
        }

        boolean blnOK = true;

        Group2 group_X = null;
        List<Cluster> exportableClusters = new ArrayList<>();
        if (sceneObject instanceof Cluster) {
            Cluster cluster = (Cluster) sceneObject;
            group_X = cluster.getGroup();
            exportableClusters.add(cluster);
        } else if ((Object) sceneObject instanceof Group2) {
            // Only Clusters are collected.
            group_X = (Group2) (Object) sceneObject;
            group_X.forEachNode(node -> {
                if (node instanceof Cluster) {
                    Cluster cluster = (Cluster) node;
                    exportableClusters.add(cluster);
                }
            });
        }

        if (!StringUtility.isEmpty(exportableClusters) && (group_X != null)) {
            String delimiter = "";
            boolean blnInfoAdded = false;

            List<String> bufferedLines = new ArrayList<>();
            bufferedLines.add(stringTable[38]);
            bufferedLines.add(stringTable[37] + AppContext.getInstance().getProductName());
            bufferedLines.add(stringTable[89]);
            bufferedLines.add(stringTable[108]);
            bufferedLines.add(stringTable[91] + sdf.format(new Date()));
            bufferedLines.add(stringTable[45] + systemLabel);
            bufferedLines.add(stringTable[68]);

            groupClusterBlock: for (Cluster cluster : exportableClusters) {
                if (cluster.isValid()) {

                    List<?> fixedLines = cluster.getPoints(false);

                    if (StringUtility.isEmpty(fixedLines)) {
                        continue groupClusterBlock;
                    }

                    if (fixedLines.size() < 2) {
                        continue groupClusterBlock; // Skip clusters with fewer than two points
                    }

                    blnInfoAdded = true;

                    // Position of the cluster's parent group relative to the exported group
                    String parentIdAndLine = cluster.getGroup().getHierarchy().relativeTo(group_X.getHierarchy());

                    String clusterFullName = cluster.getName();
                    String clusterFileName = clusterFullName.replaceAll(" ", "");
                    String lineX = stringTable[15] + clusterFileName + tab + stringTable[8]
                            + delimiter + parentIdAndLine + delimiter;

                    String desc = stripNewlines(cluster.getDescription());
                    if (!StringUtility.isBlank(desc)) {
                        desc = desc.replace(delimiter, "");
                        lineX += tab + stringTable[79] + delimiter + desc + delimiter;
                    }

                    bufferedLines.add(lineX);

                    int countX = cluster.isClosed() ? 1 : 0;

                    int clusterSize = fixedLines.size() + countX;
                    for (int i = 0; i < clusterSize - 1; i++) {
                        Point3 start = new Point3((Tuple3f) fixedLines.get(i));
                        Point3 end = new Point3((Tuple3f) fixedLines.get((i + 1) % fixedLines.size()));

                        bufferedLines.add(stringTable[112] + tab + stringTable[25]
                                + formatPoint(start, cluster.getHost(), transform, null) + tab + stringTable[36]
                                + formatPoint(end, cluster.getHost(), transform, null)
                                + tab + stringTable[102] + delimiter
                                + formatScaled(2.0F * cluster.getRadius(false), transform)
                                + delimiter);
                    }

                }

            }

            if (blnInfoAdded) {

                // Companion file: the report's path without extension plus a suffix
                String writePath = FileUtil.stripExtension(file.getAbsolutePath());

                File file2 = new File(writePath + stringTable[26]);

                String output2 = String.join(newline, bufferedLines);

                try (BufferedWriter writer2 = new BufferedWriter(new FileWriter(file2))) {
                    writer2.write(output2);
                } catch (IOException e) {
                    Log.logger.error(stringTable[94] + Log.describe(e));
                    blnOK = false;
                }
            }

        }

        return blnSuccess && blnOK;
    }

    /**
     * Builds a name from the input (or the node default name when blank), optionally
     * prefixed by the group, with all spaces removed.
     * @param input raw input string
     * @param rowcount index used for the default name
     * @param sceneObject scene object providing the optional prefix
     * @param debugMode if true and sceneObject is a group, prefix the group's text
     * @return name without spaces
     */
    public static String formatName(final String input, final int rowcount, final SceneObject sceneObject, final boolean debugMode) {
        String stringX;
        String s4;
        if (!StringUtility.isBlank(input)) {
            s4 = input;
        } else {
            s4 = Node2.defaultName(rowcount);
        }

        s4 = "" + StringUtility.trim(s4);
        stringX = s4;

        if ((debugMode) && ((Object) sceneObject instanceof Group2)) {
            Group2 group2 = (Group2) (Object) sceneObject;
            stringX = group2.getPrefix(sceneObject, debugMode) + s4;
        }
        stringX = stringX.replaceAll(" ", "");
        return stringX;

    }

    /**
     * Removes all newline characters from the input string and trims it;
     * returns an empty string for null input.
     * @param input raw input string
     * @return cleaned string, or empty
     */
    public static String stripNewlines(final String input) {

        String original = input;
        String stringX = "";
        if (original != null) {
            stringX = original.replace("\n", "");
            stringX = StringUtility.trim(stringX);
        }

        return stringX;

    }

    /**
     * Formats a 3D point, transformed into scene coordinates and multiplied by 1000.
     * @param point 3D coordinate
     * @param colorScale converts the transformed point
     * @param transform coordinate transform applied before formatting
     * @param resolution optional suffix string
     * @return formatted point string
     */
    public static String formatPoint(final Point3 point, final ColorScale colorScale, final Transform transform, String resolution) {
        boolean color_flag = PropertyFlags.isEnabled();
        Point3 point3 = new Point3(point);

        boolean metricUnits = true;
        point3 = TransformUtil2.apply(point3, transform);

        point3 = colorScale.toScene(point3, metricUnits);

        float x = (float) point3.x * 1000;
        float y = (float) point3.y * 1000;
        float z = (float) point3.z * 1000;

        StringBuilder stringS = new StringBuilder(
                stringTable[85]);
        stringS.append(String.format(Locale.US, stringTable[61], x)).
                append(stringTable[34]).
                append(stringTable[31]).
                append(String.format(Locale.US, stringTable[61], y)).
                append(stringTable[52]).
                append(stringTable[51]).
                append(String.format(Locale.US, stringTable[61], z)).
                append(stringTable[4]).
                append (!StringUtility.isBlank(resolution) ? stringTable[42] + resolution : "");

        String s4 = stringS.toString();
        if (ObservableNode.getPool() != null) {
            PropertyFlags.setEnabled(color_flag);
        }

        return s4;
    }

    /**
     * Formats a vector after combining it with the given transform and the
     * color scale's direct transform.
     * @param vector2 vector to format
     * @param transform spatial transform
     * @param colorScale provides the direct transform
     * @return formatted vector string
     */
    public static String formatVector(Transform2 vector2, Transform transform, ColorScale colorScale) {
        // Calculate the composite transform
        Transform transform3 = TransformUtil.combine(transform, new Transform(vector2));
        Transform directTransform = colorScale.getDirectTransform(false);
        Transform transform4 = TransformUtil.compose(new Transform[]{directTransform, transform3});
        Transform2 vector6 = new Transform2(transform4);

        return TransformUtil.describe(vector6);
    }

    /**
     * Formats a normalized double value using US locale.
     * @param number value to format
     * @return formatted string with suffix
     */
    public static String formatDouble(double number) {
        number = Vectors.normalize(number);

        return String.format(Locale.US, stringTable[61], number) + stringTable[13];
    }

    /** A length as {@link #formatScaled} shows it. */
    public static String formatLength(double length, Transform transform) {
        return formatScaled(length, transform);
    }

    /**
     * Formats a value multiplied by the transform's scale and by 1000, plus a suffix.
     * @param number base value
     * @param transform optional transform providing the scale factor
     * @return scaled formatted string with suffix
     */
    public static String formatScaled(double number, Transform transform) {
        double doub_scale = 1;

        if (transform != null) {
            doub_scale = transform.getScale();
        }

        double result = number * doub_scale * 1000d;

        return String.format(Locale.US, stringTable[115], result) + stringTable[57];
    }

    /**
     * Maps a unit name (case-insensitive) to its symbol.
     * @param unit unit name
     * @return symbol string
     */
    public static String unitSymbolFor(String unit) {
        String str_Unit;
        String upperUnit = unit.toUpperCase();
        if (upperUnit.equals(stringTable[92])) {
            str_Unit = stringTable[119];
        } else if (upperUnit.equals(stringTable[119])) {
            str_Unit = stringTable[71];
        } else {
            str_Unit = stringTable[114];
        }

        return str_Unit;
    }

    /**
     * Writes a summary file for each group of nodes.
     * @param path output folder
     * @param groupNamesToItems map from group name to list of nodes
     * @return true if all group summaries were written successfully
     */
    public static boolean writeSummaryFiles(final Path path, final Map<String, List<Node2>> groupNamesToItems) {
        boolean succeededL;
        for (Map.Entry<String, List<Node2>> entryX: groupNamesToItems.entrySet()) {
            String groupName = entryX.getKey();
            List<Node2> groupItems = entryX.getValue();

            succeededL = writeSummaryFile(path, groupName, groupItems);

            if (!succeededL) {
                return false;
            }
        }

        return true;
    }

    /**
     * Writes a detail file for each group of nodes.
     * @param path output folder
     * @param groupNamesToItems map from group name to list of nodes
     * @return true if all group detail files were written successfully
     */
    public static boolean writeDetailFiles(final Path path,
                                           final Map<String, List<Node2>> groupNamesToItems) {
        for (Map.Entry<String, List<Node2>> entryX: groupNamesToItems.entrySet()) {
            String groupName = entryX.getKey();
            List<Node2> groupItems = entryX.getValue();

            boolean succeededS = writeDetailFile(path, groupName, groupItems);
            if (!succeededS) {
                return false;
            }
        }
        return true;
    }

    /**
     * Prepares a path inside the given file's location and runs ConsoleShell on
     * the source path, the file and that prepared path.
     * @param file base file
     * @param path source path
     * @return true if the run finished with code zero
     */
    public static boolean runConsoleTool(File file, Path path) {

        Path target = file.toPath().resolve(stringTable[66]);

        if (StringUtility.isMissing(path) || !path.toFile().exists()) {
            Log.logger.error(stringTable[98] + path);
            return false;
        }

        boolean blnOK = FileUtil.prepare(target, true);

        if (!blnOK) {
            return false;
        }

        int exitCode = ConsoleShell.runProcess(path.toString(), file.toString(), target.toString());

        return (exitCode == 0);
    }

    /**
     * Writes summary information of a group to a file.
     * @param path Destination path
     * @param groupName The Group name
     * @param groupItems Group member items
     * @return true if successful
     */
    public static boolean writeSummaryFile(final Path path, final String groupName,
                                           final List<Node2> groupItems) {
        if (groupItems.isEmpty()) {
            return true;
        }

        Node2 node = groupItems.get(0);

        if (!node.hasSummary()) {
            return true;
        }

        Path path_short = path.resolve(pathG.toFileName(groupName, true));
        File file = path_short.toFile();

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {

            writer.write(LineFormatter.formatter.linePrefix() + stringTable[72] + DateTimes.formatCurrentTimeDefault() + "\n");

            writer.write(LineFormatter.formatter.linePrefix() + StringUtility.join("\t", node.getSummaryHeaders()) + stringTable[96]);

            for (Node2 node2 : groupItems) {

                node2.writeSummary(writer);

            }
        } catch (IOException e) {
            Log.logger.error(stringTable[1] + Log.describe(e));
            return false;
        }

        return true;
    }

    /**
     * Writes the detail lines of each node in a group to a file.
     * @param path output folder
     * @param groupName group identifier (used as filename)
     * @param groupItems nodes to write
     * @return true if the file was written successfully
     */
    public static boolean writeDetailFile(final Path path,
                                          final String groupName,
                                          final List<Node2> groupItems) {
        if (groupItems.isEmpty()) {
            return true;
        }

        Node2 node = groupItems.get(0);

        // Only nodes with detail output are written to file
        if (!node.hasDetail()) {
            return true;
        }

        Path path_short = path.resolve(pathI.toFileName(groupName, true));
        File file = path_short.toFile();

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {

            writer.write(FieldFormatter.formatter.linePrefix() + FieldFormatter.formatter.formatField(stringTable[83], DateTimes.formatCurrentTimeDefault()) + "\n");
            writer.write("\n");

            for (Node2 node2 : groupItems) {

                node2.writeDetail(writer);

            }
        } catch (IOException e) {
            Log.logger.error(stringTable[78] + Log.describe(e));
            return false;
        }

        return true;
    }

    /**
     * Writes all nodes in a SceneObject to a record file via GroupRecordWriter.
     * @param file target record file
     * @param sceneObject root scene object
     * @param transform coordinate transform for output
     * @return true if writing succeeded, false otherwise
     */
    public static boolean writeRecords(File file, SceneObject sceneObject, Transform transform) {
        try
            (GroupRecordWriter groupRecordWriterX = new GroupRecordWriter(file)) {

            List<Node2> nodes = Group2.collectNodes(sceneObject);
            if (nodes != null) {
                for (Node2 node : nodes) {
                    node.writeRecord(groupRecordWriterX, transform);
                }
            }

        } catch (IOException ioe) {
            Log.logger.debug(Log.describe(ioe));
            return false;
        }

        return true;
    }

    /**
     * Writes the scene data as a detailed report with both flags off.
     * @param file output file
     * @param sceneObject root scene object
     * @param transform coordinate transform for output
     * @return true if export succeeded
     */
    public static boolean writeFullReport(final File file, SceneObject sceneObject, Transform transform) {
        boolean colorMode = false;
        boolean debugMode = false;
        return writeDetailedReport(file, sceneObject, transform, colorMode, debugMode);
    }

    /**
     * Does nothing.
     * @param file output file
     * @param sceneObject root scene object
     * @param transform coordinate transform
     * @return always false
     */
    public static boolean writeDisabled(File file, SceneObject sceneObject, Transform transform) {
        return false;
    }

    /** Stores the value, formatted as {@link #formatInto} does, under the property. */
    public static void putValue(final Property property, final Object value, final Map<Property, String> target) {
        formatInto(property, value, target);
    }

    /** The names of the items, separated by commas. */
    public static String formatList(final List<UnitOption> items) {
        StringBuilder text = new StringBuilder();
        for (UnitOption item : items) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(item.getName());
        }
        return text.toString();
    }

    /** An angle given in radians, shown in degrees. */
    public static String formatAngle(double angle) {
        return String.format(Locale.US, "%.2f\u00b0", Math.toDegrees(angle));
    }

    /** The text with its backslashes, line breaks and tabs escaped, so that it stays on one line. */
    public static String escape(final String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }
}
