package unnamed;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

public class RotationFixer {
    public String name = null;
    public String type = null;
    public String prefix = null;
    public String inputPath = null;
    public String suffix = null;
    public String author = null;
    public String outputPath = null;
    public String comment = null;
    public CanvasItem startPoint = null;
    public CanvasItem endPoint = null;
    public geometry.GridPoint startSize = null;
    public geometry.GridPoint endSize = null;
    public boolean reversed = false;
    private static final String[] messages;

    static {
        // Decodes the message table from two encoded parts, each made of length-prefixed chunks
        String[] decoded = new String[26];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\n';
        int position = -1;
        int key = 6;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0002';
            position = -1;
            key = 60;
        }
        messages = decoded;
    }

    public String getName() {
        return this.name;
    }

    public String getShortName() {
        if (this.name == null) {
            return "";
        }
        String string = this.name.replace("", "");
        if (!string.contains("")) {
            return string;
        }
        return string.substring(string.lastIndexOf("") + 1);
    }

    public String getType() {
        return this.type;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getInputPath() {
        return this.inputPath;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public String getAuthor() {
        return this.author;
    }

    public String getOutputPath() {
        return this.outputPath;
    }

    public String getComment() {
        return this.comment;
    }

    public boolean isReversed() {
        return this.reversed;
    }

    public String getDirectionLabel() {
        if (this.reversed) {
            return messages[20];
        }
        return messages[12];
    }

    public void setStartPoint(CanvasItem canvasItem) {
        this.startPoint = canvasItem;
    }

    public void setEndPoint(CanvasItem canvasItem) {
        this.endPoint = canvasItem;
    }

    public void save(boolean flag) {
        new Candidate2(Paths.get(this.inputPath), null, true).applyRotation(RotationFixer.computeAngleWithSizes(this.startPoint, this.endPoint, new Dimension(this.startSize.x, this.startSize.y), new Dimension(this.endSize.x, this.endSize.y)), flag);
    }

    public static double computeAngle(CanvasItem from, CanvasItem to) {
        return RotationFixer.computeAngleWithSizes(from, to, from.getSize(), to.getSize());
    }

    // Difference of the horizontal positions relative to their widths, as an angle in radians
    public static double computeAngleWithSizes(CanvasItem from, CanvasItem to, Dimension fromSize, Dimension toSize) {
        geometry.Point22 fromPosition = from.getPosition();
        return (to.getPosition().x / toSize.width - fromPosition.x / fromSize.width) * 2.0 * Math.PI;
    }

    public void applyOffsets() {
        Log.LOGGER.info(messages[13] + this.outputPath);
        File file = new File(this.inputPath);
        if (!file.exists()) {
            Log.LOGGER.error(messages[6] + this.inputPath);
            return;
        }
        Candidate2 document = new Candidate2(Paths.get(this.inputPath), null, true);
        Path path = document.getDataPath();
        if (!path.toFile().exists()) {
            Log.LOGGER.error(messages[15] + this.inputPath);
            return;
        }
        File outputFile = new File(this.outputPath);
        if (!outputFile.exists()) {
            Log.LOGGER.error(messages[25] + this.outputPath);
            return;
        }
        geometry.Point22 startPosition = this.startPoint.getPosition();
        if (startPosition == null) {
            Log.LOGGER.error(messages[21] + this.inputPath);
            return;
        }
        geometry.Point22 endPosition = this.endPoint.getPosition();
        if (endPosition == null) {
            Log.LOGGER.error(messages[2] + this.outputPath);
            return;
        }
        if (this.startSize == null) {
            Log.LOGGER.error(messages[1] + this.inputPath);
            return;
        }
        if (this.endSize == null) {
            Log.LOGGER.error(messages[22] + this.outputPath);
            return;
        }
        double angle = (endPosition.x / this.endSize.x - startPosition.x / this.startSize.x) * 2.0 * Math.PI;
        if (angle == 0.0) {
            Log.LOGGER.warn(messages[23] + this.outputPath);
            return;
        }
        ArrayList<String> lines = new ArrayList<String>();
        try (FileReader fileReader = new FileReader(this.outputPath);) {
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                lines.add(line);
            }
            int lineIndex = 0;
            int replaceIndex = -1;
            int insertIndex = -1;
            for (String entry : lines) {
                String[] parts = entry.split(messages[24]);
                if (parts.length > 1) {
                    String key = parts[0];
                    // Positions are written with x negated and y/z swapped
                    switch (key.hashCode()) {
                        case -1264832485: {
                            if (!key.equals(messages[7])) {
                                break;
                            }
                            lines.set(lineIndex, messages[18] + -document.getSecondPoint().x + " " + document.getSecondPoint().z + " " + document.getSecondPoint().y);
                            break;
                        }
                        case -1264832484: {
                            if (!key.equals(messages[17])) {
                                break;
                            }
                            lines.set(lineIndex, messages[19] + -document.getFourthPoint().x + " " + document.getFourthPoint().z + " " + document.getFourthPoint().y);
                            break;
                        }
                        case -1264832483: {
                            if (!key.equals(messages[5])) {
                                break;
                            }
                            lines.set(lineIndex, messages[16] + -document.getThirdPoint().x + " " + document.getThirdPoint().z + " " + document.getThirdPoint().y);
                            break;
                        }
                        case -238526269: {
                            if (!key.equals(messages[3])) {
                                break;
                            }
                            replaceIndex = lineIndex;
                            break;
                        }
                        case 428289204: {
                            if (!key.equals(messages[0])) {
                                break;
                            }
                            insertIndex = lineIndex;
                            break;
                        }
                        case 1225072939: {
                            if (!key.equals(messages[9])) {
                                break;
                            }
                            lines.set(lineIndex, messages[10] + -document.getFirstPoint().x + " " + document.getFirstPoint().z + " " + document.getFirstPoint().y);
                            break;
                        }
                    }
                }
                ++lineIndex;
            }
            if (replaceIndex != -1) {
                lines.set(replaceIndex, messages[8] + angle);
            } else if (insertIndex == -1) {
                lines.add(messages[14] + angle);
            } else {
                lines.add(insertIndex, messages[8] + angle);
            }
            bufferedReader.close();
        } catch (Exception exception) {
            Log.LOGGER.error(messages[4] + Log.formatException(exception));
        }
        try (FileWriter fileWriter = new FileWriter(this.outputPath);) {
            PrintWriter printWriter = new PrintWriter(fileWriter);
            if (printWriter != null) {
                for (String entry : lines) {
                    printWriter.println(entry);
                }
                printWriter.close();
            }
        } catch (IOException iOException) {
            Log.LOGGER.error(messages[11] + Log.formatException(iOException));
        }
    }
}
