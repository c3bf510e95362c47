package unnamed;

import annotations.NotNull2;
import annotations.Nullable;
import geometry.Point3;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JFrame;

public class ImportFileAction extends FileChooserDialog {
	private static final long serialVersionUID = 7594394434573422671L;

	public static final NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
  @Nullable
  public static File selectedFile = null;
	private String label = "";

  @Nullable
  private static ExtensionFilter selectedFilter = null;

  private static final String[] strings;

	/**
   * Show a dialog to select files and add the waypoints within to the waypoint
   * list.
   * @param appFrame The application frame displaying the dialog.
   * @param appContext The context of the view the selected waypoints should be added to.
   * @return <CODE>true</CODE> if the import has completed or <CODE>false</CODE> if the dialog did not complete. 
   */
  public static boolean execute(final JFrame appFrame, @NotNull2 final AppContext4 appContext) {
    return new ImportFileAction(appFrame, appContext).showDialog();
  }
  protected ImportFileAction(final JFrame appFrame, final AppContext4 appContext) {
    super(appFrame, appContext);
  }

  @Override
  public List<ExtensionFilter> getExtensionFilters() {
    final List<ExtensionFilter> filters = new ArrayList<ExtensionFilter>();
    
    filters.add(new ExtensionFilter(ImportFileAction.strings[5], ImportFileAction.strings[2]));
    filters.add(new ExtensionFilter(ImportFileAction.strings[11], ImportFileAction.strings[8]));

    return filters;
  }
  @Override
  public ChooserMode getInitialDirectory() {
    return ChooserMode.OPEN_MULTIPLE;
  }
  @Override
  public File getDefaultFile() {
    return ImportFileAction.selectedFile;
  }
  @Override
  protected boolean isAcceptable(final File file) {
    ImportFileAction.selectedFile = file;
    return true;
  }
  @Override
  public ExtensionFilter getSelectedFilter() {
    return ImportFileAction.selectedFilter;
  }
  @Override
  protected boolean isAcceptable(final ExtensionFilter filter) {
    ImportFileAction.selectedFilter = filter;

    return true;
  }
  @Override
  public boolean showDialog() {
    if (super.showDialog()) {
      return this.loadFiles();
    }
    
    return false;
  }
  public boolean loadFiles() {
  	final Config2 config = AppContext3.getConfig();
    final List<ViewContext> newWaypoints = new ArrayList<ViewContext>();
  	
  	// Read next file
    for (final File nextFile : this.getSelectedFiles()) {

      // Fill model with waypoints from file
      try (final Scanner scanner = new Scanner(nextFile)) {
        while (scanner.hasNextLine()) {
        	this.readNextEntry(config, nextFile, newWaypoints, scanner);
        }
      }
      catch (final FileNotFoundException | ParseException ex) {
        // Error reading file
        Log.logger.error(ImportFileAction.strings[0], Log.describe(ex));
      }
    }
    
    this.addWaypoints(config, newWaypoints);
    
    return true;
  }
  private void readNextEntry(final Config2 config, final File file, final List<ViewContext> newWaypoints, final Scanner scanner) throws ParseException {
  	try {
  		// Convert next line
  		final ViewContext nextWaypoint = this.parseEntry(file, config, scanner.nextLine());
  		if (nextWaypoint == null)
  			return;
  		
  		// Append waypoint
  		newWaypoints.add(nextWaypoint);
  	}
  	catch (final ParseException ex) {
  		throw ex;
  	}
		catch (final Exception ex) {
      // Error converting line
      Log.logger.error(ImportFileAction.strings[4], Log.describe(ex));
		}
  }
  private void addWaypoints(final Config2 config, final List<ViewContext> newWaypoints) {
    // Add new waypoints to the group settings
    final Group2 group = config.getRootGroup();
    
  	// Add all new waypoints to this group
    final Settings3 groupSettings = group.getSettings();
  	for (final ViewContext nextWaypoint : newWaypoints) {
  		final String path = (String) nextWaypoint.getProperty(ImportFileAction.strings[9]);
  		final Settings3 importGroup = groupSettings.addPath(CollectionUtils.isEmpty(path) ? new String[0] : path.split(""), true, true, true, true);
  		
  		nextWaypoint.setFlag(ImportFileAction.strings[10], false);
  		nextWaypoint.setTarget(importGroup.getPath(), (String) null);
  	}
  	
    // Indicate structure modified
    groupSettings.getChangeTracker().record(Change.STRUCTURE_MODIFIED, groupSettings, false, null);
  }
  /**
   * Create a waypoint from a text line read from the import file.
   * @param file The file the text line has been imported from.
   * @param config The configuration the created waypoint is part of.
   * @param line A line of text from the import file.
   * @return A new waypoint containing the parsed data or <CODE>null</CODE> if the text line has too few columns or is skipped.
   * @throws ParseException 
   */
  private ViewContext parseEntry(final File file, final Config2 config, final String line) throws ParseException {
    // Split columns
  	final String[] splitted = line.split("");
    if (splitted.length < 4) {
    	// Too few columns
    	Log.logger.error(ImportFileAction.strings[3], file.getAbsolutePath());
    	Log.logger.error(ImportFileAction.strings[7], line);
    	return null;
    }

  	String waypointName = "";
    String waypointSymbol = "";
    String waypointNotes = "";
    final StringBuilder waypointDescription = new StringBuilder();
    String waypointCategory = "";
    String waypointLink = "";
    String waypointPath = "";
    double waypointSouth = 0d;
    double waypointWest = 0d;
    double waypointElevation = 0d;

    if (splitted.length == 21) {
      if (splitted[0].equals(ImportFileAction.strings[1])) {
        // Skip this line
        return null;
      }
      else {
        waypointName = splitted[0].trim();
        waypointSymbol = splitted[1].trim();
        waypointDescription.append(splitted[15].trim());
        waypointLink = splitted[16].trim();
        waypointSouth = this.parseNumber(splitted[17].trim());
        waypointWest = this.parseNumber(splitted[18].trim());
        waypointElevation = this.parseNumber(splitted[19].trim());
        waypointNotes = splitted[20];
      }
    }
    else {
      
      if (splitted.length >= 5) {
        // Name is the last part of the first column
        final String[] split = splitted[0].trim().split("");
        waypointName = split[split.length - 1];
        
        // Second column is stored as a property
        waypointPath = splitted[1].trim();
        
        // Geographic location in columns 3 - 5
        if (splitted.length >= 6) {
          // Notes in column 6
          waypointNotes = splitted[5].trim();

          if (splitted.length >= 7) {
            // Link in column 7
            waypointLink = splitted[6].trim();
            
            if (splitted.length >= 7) {
              // Description in column 8 and following

              for (int index2 = 7; index2 < splitted.length; ++index2) {
                waypointDescription.append(" ").append(splitted[index2].trim());
              }
            }
          }
        }
        waypointSouth = this.parseNumber(splitted[2].trim());
        waypointWest = this.parseNumber(splitted[3].trim());
        waypointElevation = this.parseNumber(splitted[4].trim());
      }
    }
    
    // Create waypoint with new location
    final Point3 waypointLocation = config.createPoint(waypointSouth, waypointWest, waypointElevation, true);
    final ViewContext newWaypoint = new ViewContext(context, config);
    final Date now = new Date();
    newWaypoint.setCreated(now);
    newWaypoint.setModified(now);
    
    // Update waypoint properties
    newWaypoint.setName(waypointName, false);
    newWaypoint.setLocation(waypointLocation, null, false);
    newWaypoint.setDescription(waypointDescription.toString(), false, false);
    newWaypoint.setAnnotation(new Annotation(waypointLink, URI.class), false);
    newWaypoint.setNotes(waypointNotes, false, true);
  	newWaypoint.setProperty(ImportFileAction.strings[10], waypointPath, false);
    return newWaypoint;
  }
  private double parseNumber(final String value) throws ParseException {
    try {
      return ImportFileAction.numberFormat.parse(value.replace("", "")).doubleValue();
    }
    catch (final ParseException ex) {
      Log.logger.error(ImportFileAction.strings[6], value);
      return 0d;
    }
  }

  static {
    // Decode the packed string table
    final String[] decoded = new String[12];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = '?';
    int offset = -1;
    int key = 72;
    boolean lastBlock = false;
    while (true) {
      offset++;
      final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        final int mask;
        switch (index % 7) {
          case 0:
            mask = 61;
            break;
          case 1:
            mask = 62;
            break;
          case 2:
            mask = 1;
            break;
          case 3:
            mask = 41;
            break;
          case 4:
            mask = 65;
            break;
          case 5:
            mask = 56;
            break;
          default:
            mask = 37;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      if (lastBlock)
        break;
      // Switch to the second packed block
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0004';
      offset = -1;
      key = 94;
      lastBlock = true;
    }
    strings = decoded;
  }
}
