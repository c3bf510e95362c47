package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.jogamp.java3d.loaders.IncorrectFormatException;

/**
 * Reads the points of the text point files, one record a line: "x y z", then an intensity and/or
 * "r g b" colour channels (0 to 255), split by blanks or commas. A PTS file starts with a line holding
 * the point count, a PTX file with a ten-line scan header.
 */
final class RecordReader {

	private RecordReader() {
	}

	/** @return the number of lines of the file, or -1 when it cannot be read */
	static int countLines(File file, LoadOptions options) {
		int count = 0;
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			while (reader.readLine() != null) {
				count++;
			}
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return -1;
		}
		return count;
	}

	/** @return the number of header lines before the first record */
	static int skipCount(LoadOptions options) {
		if (options == null) {
			return 0;
		}
		switch (options) {
			case PTS:
				return 1;
			case PTX:
				return 10;
			default:
				return 0;
		}
	}

	/** @return the point of the line; throws IncorrectFormatException when it holds no point */
	static ColoredPoint parseRecord(String line, boolean firstRecord) {
		MutableRenderState point = new MutableRenderState();
		read(line, point, firstRecord);
		return new LineRecord(point);
	}

	/** Reads the next line into the renderer; false at the end of the file. */
	static boolean readMatch(BufferedReader reader, GeometryRenderer target, boolean firstRecord) throws IOException {
		String line = reader.readLine();
		while (line != null && line.trim().isEmpty()) {
			line = reader.readLine();
		}
		if (line == null) {
			return false;
		}
		read(line, target, firstRecord);
		return true;
	}

	private static void read(String line, GeometryRenderer target, boolean firstRecord) {
		String[] parts = line.trim().split("[\\s,;]+");
		if (parts.length < 3) {
			throw new IncorrectFormatException(line);
		}
		double[] values = new double[parts.length];
		try {
			for (int i = 0; i < parts.length; i++) {
				values[i] = Double.parseDouble(parts[i]);
			}
		} catch (NumberFormatException e) {
			throw new IncorrectFormatException((firstRecord ? "first record: " : "") + line);
		}
		target.vertex3f((float) values[0], (float) values[1], (float) values[2]);
		int n = values.length;
		int argb;
		if (n >= 6) {
			// the last three values are the colour channels, an intensity may stand before them
			argb = ImageOps.packArgb(255, channel(values[n - 3]), channel(values[n - 2]), channel(values[n - 1]));
		} else if (n >= 4) {
			int grey = intensity(values[3]);
			argb = ImageOps.packArgb(255, grey, grey, grey);
		} else {
			argb = ImageOps.packArgb(255, 255, 255, 255);
		}
		target.style(argb);
	}

	private static int channel(double value) {
		return (int) Math.max(0, Math.min(255, Math.round(value)));
	}

	/** An intensity given from 0 to 1, from -2048 to 2047 (PTS) or from 0 to 255 as a grey level. */
	private static int intensity(double value) {
		if (value >= 0 && value <= 1) {
			return channel(value * 255);
		}
		if (value < 0 || value > 255) {
			return channel((value + 2048) / 4095 * 255);
		}
		return channel(value);
	}
}
