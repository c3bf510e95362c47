/*
 * Loads a file whose header and XML content are read through FileStore2, builds named SpriteFrame
 * entries, an optional sprite template, bounds and image entries from that XML, and then streams a
 * frame's sample rows through ArchiveSource. Instances come only from open, which checks the file
 * and calls loadHeader before load, because reading the content and every later sample reader use
 * the header's encoding. Rows can be read into an array, passed one by one to a callback, or
 * passed in blocks; each of these opens its own ArchiveSource. Static helpers parse numbers with a
 * zero fallback, format fixed-point decimals, and turn quaternions into rotation matrices, while
 * message and tag text comes from a string table filled once by the static initializer. main opens
 * one file, prints sample rows, times the readers, and then either exports a text file plus two
 * PNG images or writes out the embedded images.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import geometry.Matrix2;
import geometry.Quaternion;
import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ByteCounter {

	static int maxCount = 1000;
	/**
	 * The static initializer fills the string table before any instance exists, so this entry is
	 * already set when the field is initialized.
	 */
	public String label = strings[57];

	/**
	 * When true and the file holds more than one frame element, load joins each element's name
	 * onto its frame name before the duplicate check.
	 */
	public static boolean strictMode = false;

	static final ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;

	FileHeader2 header;

	/**
	 * Powers of ten from 10^0 to 10^9, indexed by the number of decimal places, so appendDecimal
	 * accepts scales 0 through 9 only.
	 */
	private static final int[] decimalScales = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};

    /**
     * Writes ten lines: width, height, the offset, the three rotation rows in one format, the same
     * rows again in other formats, and the offset once more; main calls it before exporting any
     * row, so these lines lead the text file.
     */
    private void writeHeader(PrintWriter printWriter, SpriteFrame primaryFrame) {
		String footer = "";
		printWriter.println(String.format(strings[35],primaryFrame.getWidth()).replace(footer, ""));
		printWriter.println(String.format(strings[45],primaryFrame.getHeight()).replace(footer, ""));
		printWriter.println(String.format(strings[60],primaryFrame.offset.x,primaryFrame.offset.y,primaryFrame.offset.z).replace(footer, ""));
		printWriter.println(String.format(strings[1],primaryFrame.rotation.m00,primaryFrame.rotation.m01,primaryFrame.rotation.m02).replace(footer, ""));
		printWriter.println(String.format(strings[1],primaryFrame.rotation.m10,primaryFrame.rotation.m11,primaryFrame.rotation.m12).replace(footer, ""));
		printWriter.println(String.format(strings[1],primaryFrame.rotation.m20,primaryFrame.rotation.m21,primaryFrame.rotation.m22).replace(footer, ""));
		printWriter.println(String.format(strings[29],primaryFrame.rotation.m00,primaryFrame.rotation.m01,primaryFrame.rotation.m02).replace(footer, ""));
		printWriter.println(String.format(strings[61],primaryFrame.rotation.m10,primaryFrame.rotation.m11,primaryFrame.rotation.m12).replace(footer, ""));
		printWriter.println(String.format(strings[61],primaryFrame.rotation.m20,primaryFrame.rotation.m21,primaryFrame.rotation.m22).replace(footer, ""));
		printWriter.println(String.format(strings[18],primaryFrame.offset.x,primaryFrame.offset.y,primaryFrame.offset.z).replace(footer, ""));
    }

	/**
	 * The first frame added in document order, which can differ from the name-sorted order that
	 * getFrames iterates in.
	 */
	private SpriteFrame primaryFrame;

	File file = null;
	
	public File getFile() {
		return file;
	}
	
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * Holds at most the template sprite, stored by load under one fixed key.
	 */
	private Map<String, BaseSprite> sprites = new TreeMap<>();
	
	/**
	 * Keyed by frame name; the TreeMap keeps the names sorted, and load makes the names unique
	 * when several frame elements exist.
	 */
	private Map<String,SpriteFrame> frames = new TreeMap<>();

	public long getTotalSampleCount() {
		// Returns -1 when no frame was loaded; otherwise it sums sampleCount over all frames, e.g.
		// frames of 100 and 250 samples give 350.
		if ( frames == null || frames.size() <= 0 ) {
			return -1;
		}
		long total = 0;
		for ( BaseSprite frame : frames.values() ) {
			total += frame.sampleCount;
		}
		return total;
	}
	
	public Collection<SpriteFrame> getFrames() {
		return frames.values();
	}
	
	/** The frame of the file's points that comes first. */
	public SpriteFrame getFrame() {
		return primaryFrame;
	}

	/**
	 * An unknown id falls back to the primary frame instead of returning null, which is still null
	 * when no frame was loaded.
	 */
	public SpriteFrame getFrame(String id) {
		if ( frames.containsKey(id) ) {
			return frames.get(id);
		}
		return primaryFrame;
	}

	/**
	 * Stays null when the XML has no bounds element; getBounds covers that case.
	 */
	private Bounds bounds;
	
	/**
	 * Private, so instances come only from open, which also runs loadHeader and load in the
	 * required order.
	 */
	private ByteCounter(File file) {
		this.setFile(file);
	}
	
	private static long lowBits(int count) {
		int mask = 0;
		for ( int i = 0; i < count; i++ ) {
			mask |= (1 << i);
		}
		return mask;
	}
	
	/**
	 * Stays null unless load finds the images element.
	 */
	private List<ImageEntry> images;

	private void loadHeader() throws FileNotFoundException, IOException {
		// Must run before load and before any sample reader, since both use header.
		header = FileStore2.readHeader(getFile());
	}

	/**
	 * Reads the content described by header, optionally saves its text next to the file, then
	 * fills sprites, bounds, frames and images from the parsed XML.
	 */
	private String load(boolean isDebugOutputMode) throws FileNotFoundException, IOException {
		byte[] content = FileStore2.readContent(getFile(), header);
		if ( isDebugOutputMode ) {
			// new String(byte[]) decodes with the platform's default charset.
			String xmlText = new String(content);
			String baseName = FilenameUtils.getBaseName(file.getName());
			StringBuilder fmt = new StringBuilder();
			fmt.append(baseName);
			fmt.append( strings[14] );
			String outname = fmt.toString();
			// The debug copy goes in the loaded file's own directory, named from its base name
			// plus a fixed suffix.
			File outfile = file.toPath().getParent().resolve(outname).toFile();
			try {
				// Failing to create or write the copy is only logged, and parsing carries on.
				if ( ! outfile.exists() ) {
					outfile.createNewFile();
				}
			} catch (IOException e) {
				Log.logger.debug(Log.describe(e));
			}
			try {
				try ( PrintWriter printWriter = new PrintWriter(outfile) ) {
					printWriter.println(xmlText);
				}
			} catch (FileNotFoundException e) {
				Log.logger.debug(Log.describe(e));
			}
		}

		Document doc = FileStore2.parseDocument(content);
		// An unparseable document ends loading before any table state is set; open ignores this
		// null and still returns the loader.
		if ( doc == null ) {
			return null;
		}

	    // normalize merges adjacent text nodes, so the getTextContent calls below read each value
	    // whole.
	    doc.getDocumentElement().normalize();
	    Element root = doc.getDocumentElement();

	    String xmlNodeName = null;

	    xmlNodeName = strings[23];
	    // Only the first matching element is used; the template, bounds and frame lookups all
	    // search inside it.
	    Element tableRoot = (Element)root.getElementsByTagName(xmlNodeName).item(0);

	    try {
	    xmlNodeName = strings[38];
		Element spriteTemplate = (Element)(Object)tableRoot.getElementsByTagName(xmlNodeName).item(0);
		if ( spriteTemplate != null ) {
		    xmlNodeName = strings[46];
			Element defaultSpriteElement = (Element)(Object)spriteTemplate.getElementsByTagName(xmlNodeName).item(0);
		    xmlNodeName = strings[22];
			Element t = (Element)defaultSpriteElement.getElementsByTagName(xmlNodeName).item(0);
			BaseSprite sprite = new BaseSprite(this,t);
		    xmlNodeName = strings[67];
			// A fixed key means a second template would replace the first.
			sprites.put(xmlNodeName,sprite);
		}
    	
	    xmlNodeName = strings[47];
		Element bounds = (Element)(Object)tableRoot.getElementsByTagName(xmlNodeName).item(0);
		if ( bounds != null ) {
			this.bounds = new Bounds();
			double minx = 0, miny = 0, minz = 0;
			double maxx = 0, maxy = 0, maxz = 0;
			NodeList nList = bounds.getChildNodes();
			for ( int temp = 0; temp < nList.getLength(); temp++ ) {
				Node nNode = nList.item(temp);
				if ( nNode instanceof Element ) {
					Element eElement = (Element) nNode;
					XmlChannel e = new XmlChannel(eElement);
					String nodeName = nNode.getNodeName();
					// Children are matched by tag name to the six coordinates; a missing tag
					// leaves its value at 0, unknown tags are skipped, and a repeated tag keeps
					// the last value.
					if ( nodeName.equals(strings[6]) ) {
						minx = e.getValue().doubleValue();
					} else if ( nodeName.equals(strings[56]) ) {
						miny = e.getValue().doubleValue();
					} else if ( nodeName.equals(strings[4]) ) {
						minz = e.getValue().doubleValue();
					} else if ( nodeName.equals(strings[42]) ) {
						maxx = e.getValue().doubleValue();
					} else if ( nodeName.equals(strings[3]) ) {
						maxy = e.getValue().doubleValue();
					} else if ( nodeName.equals(strings[25]) ) {
						maxz = e.getValue().doubleValue();
					}
				}
			}
			// Both corners are included, so a bounds element lacking its minimum tags still
			// stretches the box to the origin.
			this.bounds.include(minx,miny,minz);
			this.bounds.include(maxx,maxy,maxz);
		}

	    xmlNodeName = strings[44];
	    NodeList elementNodes = tableRoot.getElementsByTagName(xmlNodeName);
	    for ( int temp = 0; temp < elementNodes.getLength(); temp++ ) {
	    	Node nNode = elementNodes.item(temp);
			if ( nNode instanceof Element ) {
				Element element2 = (Element) nNode;
				String name = "";
			    xmlNodeName = strings[59];
				NodeList nameElements = element2.getElementsByTagName(xmlNodeName);
				if ( nameElements != null && nameElements.getLength() > 0 ) {
		            name = nameElements.item(0).getTextContent();
		            while ( name.startsWith("") ) {
		                name = name.substring(1);
		            }
		            while ( name.length() < 3 ) {
		                name = "" + name;
		            }
		        }

			    // The frame name defaults to the file's base name and is replaced by the
			    // frame-name element's text when one exists.
			    String frameName = FilenameUtils.getBaseName( file.getName() );
			    xmlNodeName = strings[49];
				NodeList frameNameElements = element2.getElementsByTagName(xmlNodeName);
				if ( frameNameElements != null && frameNameElements.getLength() > 0 ) {
					frameName = frameNameElements.item(0).getTextContent();
					// Names are made unique only when there are several frame elements; a single
					// element keeps its name as read.
					if ( elementNodes.getLength() > 1 ) {
						if ( strictMode && !name.equals("") ) {
				            frameName = frameName + "" + name;
						}
						String frameNameUnique = frameName;
						int dupeCount = 0;
						while ( frames.containsKey(frameNameUnique) ) {
							// With frames already holding "scan" and "scan" plus separator and 1,
							// another "scan" is tried with 1, then 2, and stored under the counter
							// 2.
							frameNameUnique = frameName + strings[12] + (++dupeCount);
						}
						frameName = frameNameUnique;
					}
				}

			    xmlNodeName = strings[26];
				NodeList frameFormatElement = element2.getElementsByTagName(xmlNodeName);
				// Elements without a format element are skipped and never become frames.
				if ( frameFormatElement != null && frameFormatElement.getLength() > 0 ) {
					SpriteFrame f = new SpriteFrame(this,(Element)frameFormatElement.item(0),element2, frameName, name);
					frames.put(frameName, f);
					// The first stored frame becomes primary, whatever its sorted position in
					// frames.
					if ( primaryFrame == null ) {
						primaryFrame = f;
					}
				}
			}
	    }
	    } catch ( IOException e ) {
	    	Log.logger.debug(Log.describe(e));
	    }

	    xmlNodeName = strings[51];
		Element imagesElement = (Element)(Object)root.getElementsByTagName(xmlNodeName).item(0);
		if ( imagesElement != null ) {
		    xmlNodeName = strings[32];
			NodeList imagesNodeList = imagesElement.getElementsByTagName(xmlNodeName);
			Log.logger.info(strings[40] + imagesNodeList.getLength());
			// Each image node becomes one ImageEntry in document order.
			images = new ArrayList<>(imagesNodeList.getLength());
			for ( int temp = 0; temp < imagesNodeList.getLength(); temp++ ) {
				Node img = imagesNodeList.item(temp);
				ImageEntry entry = new ImageEntry(this,img);
				images.add(entry);
			}
	    }

		// Returns the whole content as text, the same bytes that were parsed.
		return new String(content);
	}

	/**
	 * Returns 0 when the text is not a float, logging a warning only when verbose is set.
	 */
	public static float parseFloatOrWarn(String actualValue, String hintString, boolean verbose) {
		float val = 0;
		try {
			val = Float.parseFloat(actualValue);
		} catch ( NumberFormatException e ) {
			if ( verbose ) {
				String ref = "";
				// The raw text is added to the warning only when it is not null.
				if ( actualValue != null ) {
					ref = strings[2] + actualValue + "";
				}
				
				// The hint is named in the warning only when it is non-null and non-empty;
				// otherwise a generic message is logged.
				if ( hintString != null && !hintString.equals("") ) {
					Log.logger.warn(strings[17] + hintString + ref);
				} else {
					Log.logger.warn(strings[9] + ref);
				}
			}
		}
		return val;
	}

	public static double parseDoubleOrWarn(String actualValue, String hintString, boolean verbose) {
		double val = 0;
		try {
			val = Double.parseDouble(actualValue);
		} catch ( NumberFormatException e ) {
			if ( verbose ) {
				String ref = "";
				if ( actualValue != null ) {
					ref = strings[34] + actualValue + "";
				}
				
				if ( hintString != null && !hintString.equals("") ) {
					Log.logger.warn(strings[43] + hintString + ref);
				} else {
					Log.logger.warn(strings[54] + ref);
				}
			}
		}
		return val;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null too, so a null input returns 0
	 * through this path.
	 */
	public static int parseIntOrWarn(String actualValue, String hintString, boolean verbose) {
		int val = 0;
		try {
			val = Integer.parseInt(actualValue);
		} catch ( NumberFormatException e ) {
			if ( verbose ) {
				String ref = "";
				if ( actualValue != null ) {
					ref = strings[34] + actualValue + "";
				}
				
				if ( hintString != null && !hintString.equals("") ) {
					Log.logger.warn(strings[48] + hintString + ref);
				} else {
					Log.logger.warn(strings[68] + ref);
				}
			}
		}
		return val;
	}

	/**
	 * Same pattern as parseIntOrWarn; Long.parseLong also throws NumberFormatException for null.
	 */
	public static long parseLongOrWarn(String actualValue, String hintString, boolean verbose) {
		long val = 0;
		try {
			val = Long.parseLong(actualValue);
		} catch ( NumberFormatException e ) {
			if ( verbose ) {
				String ref = "";
				if ( actualValue != null ) {
					ref = strings[34] + actualValue + "";
				}
				
				if ( hintString != null && !hintString.equals("") ) {
					Log.logger.warn(strings[37] + hintString + ref);
				} else {
					Log.logger.warn(strings[30] + ref);
				}
			}
		}
		return val;
	}

	public ValueRow[] readSamples(BaseSprite sprite3, int count) throws IOException {
		// A negative or too-large count means all samples, e.g. -1 with 500 samples reads 500
		// rows.
		if ( count < 0 || count > sprite3.sampleCount ) {
			count = (int)sprite3.sampleCount;
		}
		ValueRow[] result = new ValueRow[count];
		// Each call opens a new ArchiveSource with the header's encoding, so calls do not share
		// read position.
		ArchiveSource source = new ArchiveSource(getFile(),sprite3, header.encoding);
		for ( int i = 0; i < count; i++ ) {
			ValueRow row = source.readRow();
			result[i] = row;
		}
		return result;
	}

	/**
	 * Passes each row to callback, stopping at count or when the source runs out, and returns the
	 * number of rows the source read.
	 */
	public long forEachSample(BaseSprite sprite3, Consumer<ValueRow> callback, long count) throws IOException, Exception {
		if ( count < 0 || count > sprite3.sampleCount ) {
			count = (int)sprite3.sampleCount;
		}
		ArchiveSource source = new ArchiveSource(getFile(),sprite3, header.encoding);
		for ( int i = 0; i < count && source.hasNext(); i++ ) {
			ValueRow row = source.readRow();
			callback.accept(row);
		}
		return source.rowsRead;
	}

	public long forEachBlock(BaseSprite sprite3, Consumer<ValueMatrix> callback, int blockSize, long count) throws IOException, Exception {
		if ( count < 0 || count > sprite3.sampleCount ) {
			count = (int)sprite3.sampleCount;
		}
		ArchiveSource source = new ArchiveSource(getFile(),sprite3, header.encoding);
		// The do-while reads at least one block, even when count is 0.
		do {
			ValueMatrix block = source.readBlock(blockSize);
			callback.accept(block);
			// count drops by a whole block each pass: count 2500 with blockSize 1000 gives three
			// readBlock calls, and the third still asks for 1000 rows.
			count -= blockSize;
		} while ( count > 0 && source.hasNext() );
		return source.rowsRead;
	}
	
	public static ByteCounter open(Path path, boolean isDebugOutputMode) {
		return open(path.toFile(), isDebugOutputMode);

	}

	public static ByteCounter open(File file1, boolean isDebugOutputMode) {
		// Checks run in order (null, missing file, wrong extension), and each throws
		// IllegalArgumentException.
		if ( file1 == null ) {
			throw new IllegalArgumentException( strings[28] );
		}
		if ( !file1.exists() ) {
			throw new IllegalArgumentException( strings[8] );
		}
		// The whole path is lower-cased first, so the extension check ignores case.
		if ( !file1.toString().toLowerCase().endsWith(strings[70]) ) {
			throw new IllegalArgumentException( strings[11] );
		} else {
			Log.logger.info(strings[36] + file1.getAbsolutePath());
			try {
				ByteCounter loader = new ByteCounter(file1);
				// loadHeader must come before load, which reads the content using header.
				loader.loadHeader();
				loader.load(isDebugOutputMode);
				return loader;
			} catch (IOException e) {
				Log.logger.error(strings[65]);
				Log.logger.error(Log.describe(e));
			}
		}
		return null;
	}

	public static void main(String[] args) {
		// The labelled block lets the text-and-image export jump past the embedded-image section
		// with break.
		exports:
		{
			Path path = Paths.get(strings[41]);
			ByteCounter s = ByteCounter.open(path,true);
			try {
				System.out.println(strings[7]);
				// If open returned null, this call throws NullPointerException, which the second
				// catch turns into a printed message.
				ValueRow[] rows = s.readSamples( s.getPrimaryFrame(), 50 );
				for ( ValueRow row : rows ) {
					System.out.println(row);
				}
			} catch ( IOException e ) {
				Log.logger.error(strings[62]);
				Log.logger.error(Log.describe(e));
				exitWithMessage(strings[52]);
			} catch ( NullPointerException e ) {
				System.out.println(strings[16]);
			}

			try {
				long startTime = 0;
				
				int runs = 10;

				// Passed as count; the readers clamp it to the frame's sampleCount, but printStats
				// still reports this number.
				int rowCount = 125376;
				
				long[] timings = new long[runs];

				// Shared by both callbacks and reset by getAndSet(0) after each printed total, so
				// each total counts only its own runs.
				AtomicLong counter = new AtomicLong();

				SpriteFrame thisFrame = s.getPrimaryFrame();
				// The timing runs happen only when the frame has this field; startTime is set only
				// in this branch.
				if ( thisFrame.hasField(strings[10]) ) {
					Consumer<ValueRow> callback = row -> {
						double weight = row.get(strings[10]).doubleValue();
						if ( weight == 0 ) {
							counter.incrementAndGet();
						}
					};
					Consumer<ValueMatrix> blockCallback = block -> {
						for ( int i = 0; i < block.index; i++ ) {
							double value = block.get(i,strings[39]).doubleValue();
							if (  value == 0 ) {
								counter.incrementAndGet();
							}
						}
					};
					for ( int i = 0; i < runs; i++ ) {
						long t = System.currentTimeMillis();
						s.forEachSample(thisFrame, callback, rowCount);
						timings[i] = System.currentTimeMillis()-t;
					}
					printStats(strings[20],runs,rowCount,timings);
					System.out.println(strings[19] + counter.getAndSet(0));
					// The same rows are timed again in blocks of 10, 100 and 1000 to compare with
					// the per-row callback.
					for ( int i = 0; i < runs; i++ ) {
						long t = System.currentTimeMillis();
						s.forEachBlock(thisFrame, blockCallback, 10, rowCount);
						timings[i] = System.currentTimeMillis()-t;
					}
					printStats(strings[24],runs,rowCount,timings);
					System.out.println(strings[33] + counter.getAndSet(0));
					for ( int i = 0; i < runs; i++ ) {
						long t = System.currentTimeMillis();
						s.forEachBlock(thisFrame, blockCallback, 100, rowCount);
						timings[i] = System.currentTimeMillis()-t;
					}
					printStats(strings[27],runs,rowCount,timings);
					System.out.println(strings[33] + counter.getAndSet(0));
					for ( int i = 0; i < runs; i++ ) {
						long t = System.currentTimeMillis();
						s.forEachBlock(thisFrame, blockCallback, 1000, rowCount);
						timings[i] = System.currentTimeMillis()-t;
					}
					printStats(strings[64],runs,rowCount,timings);
					System.out.println(strings[33] + counter.getAndSet(0));
					startTime = System.currentTimeMillis();
				}
				Path outputDirectory = Paths.get(strings[66]);
					
				SpriteFrame thisFrame2 = s.getPrimaryFrame();
				if ( thisFrame2.hasImageFields() ) {
					String baseName = FilenameUtils.getBaseName( path.toString() );
					File textFile = outputDirectory.resolve( (baseName + strings[5]) ).toFile();
					long exportedRows;
					try ( PrintWriter printWriter = new PrintWriter( new BufferedOutputStream(
							new FileOutputStream(textFile), 4*1024*1024) ) ) {
						int w = thisFrame2.getWidth();
						int h = thisFrame2.getHeight();
						// The last row index, used to flip positions so the first step row lands
						// at the bottom of each image.
						int h_ = thisFrame2.getHeight()-1;
						final BufferedImage imgH = new BufferedImage(w, h, BufferedImage.TYPE_4BYTE_ABGR);
						final BufferedImage imgD = new BufferedImage(w, h, BufferedImage.TYPE_4BYTE_ABGR);
				    	final Consumer<ValueMatrix> blockCallback2 = block -> {
				    		final String delimiter = " ";
							StringBuilder lineBuilder = new StringBuilder(50);
							for ( int i = 0; i < block.index; i++ ) {
								lineBuilder.setLength(0);
								// Each text line holds three values and a scalar to five decimals,
								// then three integer cell values, separated by spaces.
								appendDecimal(block.get(i,thisFrame.primaryIndex0).doubleValue(), 5, lineBuilder);
								lineBuilder.append(delimiter);
								appendDecimal(block.get(i,thisFrame.primaryIndex1).doubleValue(), 5, lineBuilder);
								lineBuilder.append(delimiter);
								appendDecimal(block.get(i,thisFrame.primaryIndex2).doubleValue(), 5, lineBuilder);
								lineBuilder.append(delimiter);
								double scalar = block.get(i,thisFrame.startIndex).doubleValue();
								appendDecimal(scalar, 5, lineBuilder);
								lineBuilder.append(delimiter);
								int imgR = block.get(i,thisFrame.cellX).intValue();
								lineBuilder.append( String.valueOf( imgR ) );
								lineBuilder.append(delimiter);
								int imgG = block.get(i,thisFrame.cellY).intValue();
								lineBuilder.append( String.valueOf( imgG ) );
								lineBuilder.append(delimiter);
								int imgB = block.get(i,thisFrame.cellZ).intValue();
								lineBuilder.append( String.valueOf( imgB ) );
								lineBuilder.append(delimiter);
								int x2 = block.get(i,thisFrame.stepX).intValue();
								int y2 = block.get(i,thisFrame.stepY).intValue();
								int rgb = 0;
								// Packs an opaque ARGB pixel from the low eight bits of each cell
								// value, e.g. cells 255, 128, 0 give 0xFFFF8000.
								rgb |= 0xFF << 24;
								rgb |= (0xFF & imgR) << 16;
								rgb |= (0xFF & imgG) << 8;
								rgb |= (0xFF & imgB) << 0;
								// stepY picks the column and stepX the row from the bottom: with h
								// of 480, stepX 0 lands in row 479.
								imgD.setRGB(y2, h_ - x2, rgb);
								// The scalar is scaled to 0..255 and masked: 0.5 gives 127, a grey
								// pixel, while 1.5 gives 382, masked to 126.
								int scalarI = (int) (scalar * 255);
								scalarI &= 0xFF;
								rgb = 0;
								rgb |= 0xFF << 24;
								rgb |= (0xFF & scalarI) << 16;
								rgb |= (0xFF & scalarI) << 8;
								rgb |= (0xFF & scalarI) << 0;
								imgH.setRGB(y2, h_ - x2, rgb);
								printWriter.println(lineBuilder.toString());
							}
						};
		                // The header lines are written before any row, so they lead the text file.
		                s.writeHeader(printWriter, thisFrame2);
						// A count of -1 exports every sample; the returned row total feeds the
						// stats below.
						exportedRows = s.forEachBlock(thisFrame, blockCallback2, 1000, -1);
						File imgHFile = textFile.toPath().getParent().resolve((baseName + strings[63])).toFile();
						ImageOps.write(imgH,imgHFile, ImageFormat.PNG);
						File imgDFile = textFile.toPath().getParent().resolve((baseName + strings[69])).toFile();
						ImageOps.write(imgD,imgDFile, ImageFormat.PNG);
					}
					// Measured from startTime, which was set after the timing runs.
					timings = new long[]{System.currentTimeMillis()-startTime};
					printStats(strings[31],1,exportedRows,timings);
					break exports;
				}

				Path inputDirectory = path.getParent();
				
				// Reached only when the export branch did not run; each embedded image is written
				// next to the input file, named from its key and format extension.
				for ( ImageEntry i : s.images ) {
					File imageFile = inputDirectory.resolve(i.key +  i.format.getExtension()).toFile();
					BufferedImage c = null;
					long _t = System.currentTimeMillis();
					// Only the decode is timed; writing the file is excluded from the printed
					// time.
					c = i.readImage();
					_t=System.currentTimeMillis()-_t;
					ImageOps.write(c,imageFile, i.format);
					System.out.format( strings[0], c.getWidth(), c.getHeight(), _t);
					System.out.println();
				}
			} catch ( Exception e ) {
				Log.logger.error(strings[53]);
				Log.logger.error(Log.describe(e));
				exitWithMessage(strings[50]);
			}
		}
	}
	
	public SpriteFrame getPrimaryFrame() {
		return primaryFrame;
	}

	/**
	 * Prints totals for runs times rowCount rows, given timings in milliseconds.
	 */
	private static void printStats(String field, int runs, long rowCount, long[] timings) {
		System.out.format(strings[15],field,rowCount * runs,rowCount,runs);
		long totalTime = Arrays.stream(timings).sum();
		System.out.format(strings[58], totalTime / 1000.);
		double averageTime = Arrays.stream(timings).average().getAsDouble();
		System.out.format(strings[55], averageTime / 1000.);
		// Milliseconds times 1e6 per row gives nanoseconds per row: 2000 ms over 1,253,760 rows is
		// about 1595 ns.
		System.out.format(strings[13], 1e6 * totalTime / (rowCount * runs));
		// Rows per second: 1,253,760 rows in 2 s gives 626,880; a total of 0 ms divides to
		// Infinity, which the int cast turns into Integer.MAX_VALUE.
		System.out.format(strings[21], (int)(rowCount * runs / (totalTime / 1000.)));
	}

	/**
	 * Prints the message, blocks until one byte arrives on standard input, then exits with status
	 * 1.
	 */
	private static void exitWithMessage(String msg) {
		System.out.println(msg);
		try {
			System.in.read();
		} catch (IOException e2) {
			Log.logger.debug(Log.describe(e2));
		}
		System.exit(1);
	}

	/** The unit rotation of the four stored components, the first one being the scalar part (as in quaternionToMatrix). */
	static Quaternion parseQuaternion(float q0, float q1, float q2, float q3) {
		Quaternion q = new Quaternion(q0,q1,q2,q3);
		q.normalize();
		return q;
	}

	/**
	 * Builds the rotation matrix of the normalized quaternion using the usual unit-quaternion
	 * products, so scaling the input does not change the result.
	 */
	static Matrix2 quaternionToMatrix(float q0, float q1, float q2, float q3) {
		Matrix2 r = new Matrix2();
		Quaternion q = new Quaternion(q0,q1,q2,q3);
		q.normalize();
	     // Extract rotation matrix from quaternion, with x taken as the scalar part
		float x = (float) q.x;
		float y = (float) q.y;
		float z = (float) q.z;
		float w = (float) q.w;
		// With (1, 0, 0, 0) the diagonal works out to 1 and every other entry to 0, the identity
		// matrix.
		r.m00 = x * x + y * y - z * z - w * w;
		r.m01 = 2.0f * y * z - 2.0f * x * w;
		r.m02 = 2.0f * x * z + 2.0f * y * w;
		r.m10 = 2.0f * x * w + 2.0f * y * z;
		r.m11 = x * x - y * y + z * z - w * w;
		r.m12 = 2.0f * z * w - 2.0f * x * y;
		r.m20 = 2.0f * y * w - 2.0f * x * z;
		r.m21 = 2.0f * x * y + 2.0f * z * w;
		r.m22 = x * x - y * y - z * z + w * w;
		return r;
	}

	public static String formatDecimal(double x, int scale) {
		StringBuilder sb = new StringBuilder(21);
		appendDecimal(x, scale, sb);
		return sb.toString();
	}
	
	/**
	 * Appends x rounded to scale decimal places, writing the sign first and then formatting the
	 * magnitude.
	 */
	public static void appendDecimal(double x, int scale, StringBuilder sb) {
		if ( x< 0) {
			sb.append('-');
			x = -x;
		}
		int dec = decimalScales[scale];
		// Rounds half up on the magnitude: -3.14159 at scale 2 gives lx 314, printed as "-3.14".
		long lx = (long) (x*dec+0.5);
		sb.append(lx / dec);
		sb.append('.');
		long factor = lx % dec;
        // Pads the fraction with leading zeros: 2.05 at scale 3 gives factor 50, one zero is added
        // because 50 < 100, and the result is "2.050".
        for ( int i = scale-1; i > 0 && factor < decimalScales[i]; i-- ) {
        	sb.append('0');
        }
        sb.append(factor);
	}

	// number of significant bits of the difference q - p
	static int bitIndex(long p, long q) {
		// q - 10 against p 0 gives v 1010 in binary: the 0xC test adds 2, the 2 test adds 1 and
		// the last bit adds 1, so the result is 4; v of 0 returns 0.
		long v = q-p;
		int r = 0;

		// Each step tests the upper half of the remaining width and shifts it down when set,
		// finding the highest set bit in six halvings.
		if ((v & ~0xFFFFFFFFL) != 0) {
			v >>= 32;
			r += 32;
		}
		if ((v & 0xFFFF0000L) != 0) {
			v >>= 16;
			r += 16;
		}
		if ((v & 0xFF00L) != 0) {
			v >>= 8;
			r += 8;
		}
		if ((v & 0xF0L) != 0) {
			v >>= 4;
			r += 4;
		}
		if ((v & 0xCL) != 0) {
			v >>= 2;
			r += 2;
		}
		if ((v & 2L) != 0) {
			v >>= 1;
			r += 1;
		}
		// After the halvings v is 0 or 1, and this adds the last bit; a negative difference keeps
		// every test true and returns 64.
		if ((v & 1L) != 0) {
			r += 1;
		}
		return r;
	}

	public Bounds getBounds() {
		// Without bounds in the XML this returns a new empty Bounds on each call, so changes to it
		// are not kept.
		return bounds != null ? bounds : new Bounds();
	}
	
    /**
     * Filled once by the static initializer with 71 entries; every message, tag name and file
     * suffix above is read from it by index.
     */
    private static final String[] strings;


	/**
	 * Set to 0 by the static initializer; getStateFlag maps it to a flag.
	 */
	private static int state;

	public static void setState(int state) {
		ByteCounter.state = state;
	}

	public static int getState() {
		return state;
	}

	/** The flag the loops of the file's readers take: see {@link #getStateFlag()}. */
	static int flowFlag() {
		// flowFlag and resourceFlag give the same value as getStateFlag: 10 while state is 0.
		return getStateFlag();
	}

	/** The flag the readers of the file's resources take: see {@link #getStateFlag()}. */
	static int resourceFlag() {
		return getStateFlag();
	}

	/** A physical offset of the file, given in the XML section; 0 when it is no number. */
	static long parseOffset(String actualValue, String hintString, boolean verbose) {
		// Warnings are logged only when verbose is set.
		return parseLongOrWarn(actualValue, hintString, verbose);
	}

	/** A new stream over the file, from its start. */
	InputStream openStream() throws FileNotFoundException {
		// Each call opens a new stream, and the caller must close it.
		return new FileInputStream(file);
	}

	/**
	 * Returns 10 while state is 0 and 0 for any other state.
	 */
	public static int getStateFlag() {
		int current = getState();
		if ( current == 0 ) {
			return 10;
		}
		return 0;
	}

	// decodes the string table
	static {
		// Holds 71 entries, one per decoded chunk.
		String[] decoded = new String[71];
		int count = 0;
		// Sets state to 0 so getStateFlag returns 10 from class load onward.
		setState(0);
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '(';
		int pos = -1;
		int seed = 72;
		boolean lastBlob = false;
		while ( true ) {
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				// The key cycles through seven values by character position, and each one is XORed
				// with the current blob's seed.
				switch ( index % 7 ) {
				case 0:
					key = 95;
					break;
				case 1:
					key = 19;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 71;
					break;
				case 4:
					key = 4;
					break;
				case 5:
					key = 117;
					break;
				default:
					key = 82;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while ( index < chars.length );
			// Interning makes equal entries share one String instance.
			decoded[count++] = new String(chars).intern();
			// The character after each chunk gives the next chunk's length; at the end of a blob
			// the loop either moves to the second blob or stops.
			if ( (pos += chunkLength) < blobLength ) {
				chunkLength = blob.charAt(pos);
				continue;
			}
			// The second blob sets lastBlob, so the loop ends after it.
			if ( lastBlob ) {
				break;
			}
			blob = "";
			blobLength = "".length();
			chunkLength = '\b';
			pos = -1;
			seed = 116;
			lastBlob = true;
		}
		strings = decoded;
    }
}
