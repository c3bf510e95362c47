/*
 * Shows a window that tabulates, for every feature flag, whether it is available in each edition,
 * and can also write the same matrix to a text file from the command line. main either runs report
 * mode, which calls writeReport and returns, or applies a theme and queues MainLauncher on the
 * event thread. rebuildTable fills the table and adds one checkbox per edition column, and
 * setColumnWidths collapses the columns whose box is unchecked. Each availability cell is read by
 * first applying an edition through DomainTie and then asking the flag, so every cell depends on
 * that call order. Export runs saveTable, which gets a target file from chooseFile and writes the
 * table's column names and cells.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

/**
 * Window holding the header, the edition checkboxes, the availability table and the Cancel/Export
 * buttons; its layout constraints and texts are drawn from the static string table.
 */
public class TableExportFrame extends JFrame
{
   private static final long
         serialVersionUID = -1385175209613859822L;
   
   public Style
         headerStyle,
         cellStyle,
         titleStyle;
   
   private HeaderPanel
         opt;
   
   private JPanel
         buttonPanel,
         checkBoxPanel;
   
   private JButton
         btnExport;
   
   /**
    * Starts as CANCEL_OPTION and cancel() sets it back to that value; nothing here assigns any
    * other result.
    */
   public int
         dialogResult = JOptionPane.CANCEL_OPTION;
   
   public String
         message = "";
   
   // Keystroke listener for escape key.
   ActionListener
         escapeListener = ( ActionEvent e ) ->
         {
            // Escape hides the window the same way the Cancel button does.
            cancel();
         };
   
   private JXTable
         table;
   
   private JScrollPane 
         scrollPane;
   
   private TableExportFrame
         frame;
   
   /**
    * Indexed by table column, so entries 0 and 1 (name and description) stay null and edition
    * checkboxes start at index 2.
    */
   private JCheckBox[]
         includeColumnCheckBoxes;
   
   private final int
         defaultCloseOperation = JOptionPane.CANCEL_OPTION;
   
   /**
    * Filled once by the static initializer below and read by fixed index everywhere in the class.
    */
   private static final String[]
         strings;
   
   // Decodes the string table.
   static
   {
      // Holds up to 60 entries; count advances once per decoded chunk.
      String[] decoded = new String[ 60 ];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      // Only the first chunk's length is set here; each later length is read from the data itself.
      int chunkLength = '/';
      int pos = -1;
      int key = 57;
      boolean lastBlock = false;
      
      while ( true )
      {
         pos++;
         
         // pos points just past the previous length char, so this slice is the next chunk.
         char[] chars = data.substring( pos, pos + chunkLength ).toCharArray();
         
         int j = 0;
         
         do
         {
            int mask;
            
            // The mask cycles with period seven over a chunk's positions and is combined with the
            // block key before the XOR.
            switch ( j % 7 )
            {
               case 0:
                  mask = 6;
                  break;
               case 1:
                  mask = 49;
                  break;
               case 2:
                  mask = 61;
                  break;
               case 3:
                  mask = 103;
                  break;
               case 4:
                  mask = 56;
                  break;
               case 5:
                  mask = 17;
                  break;
               default:
                  mask = 62;
                  break;
            }
            
            // XOR with the same value undoes itself, so one pass restores each char.
            chars[ j ] = (char) ( chars[ j ] ^ ( key ^ mask ));
         }
         while ( ++j < chars.length );
         
         // Interned so equal entries share one String instance.
         decoded[ count++ ] = new String( chars ).intern();
         
         pos += chunkLength;
         
         // The char right after a chunk gives the next chunk's length; reaching the end of the
         // data finishes the current block.
         if ( pos < dataLength )
         {
            chunkLength = data.charAt( pos );
            continue;
         }
         
         // Two blocks are processed in turn, and the table is complete only after the second.
         if ( lastBlock )
         {
            break;
         }
         
         // Continue with the second block.
         data = "";
         // pos is reset to -1 because the loop pre-increments it before taking the first slice.
         dataLength = "".length();
         chunkLength = '\u0010';
         pos = -1;
         key = 29;
         lastBlock = true;
      }
      
      // Assigned once here, after both blocks, since a static final field may only be set in this
      // initializer.
      strings = decoded;
   }
   
   // PUBLIC ------------------------------------------------------------------
   
   public TableExportFrame()
   {
      super();
      
      // Title-bar closes are also intercepted by the window listener added below.
      setDefaultCloseOperation( defaultCloseOperation );
      
      // Kept so the listeners and later methods can reach the window as frame.
      frame = this;
      
      // Enable cancel behavior with escape key.
      KeyStroke
            stroke = KeyStroke.getKeyStroke
            (
               KeyEvent.VK_ESCAPE,
               0
            );
      
      // WHEN_IN_FOCUSED_WINDOW makes Escape work whatever component inside the window has focus.
      getRootPane().registerKeyboardAction
      (
         escapeListener,
         stroke,
         JComponent.WHEN_IN_FOCUSED_WINDOW
      );
      
      setIconImage( Toolkit.getDefaultToolkit().getImage(
            TableExportFrame.class.getResource( strings[ 27 ] )));
      
      // Intercept user closing this window.
      addWindowListener( new MainWindowListener( this ));
      
      setTitle( strings[ 48 ] );
      
      setSize( 888, 795 );
      
      getContentPane().setLayout( new MigLayout
      (
         "",
         strings[ 46 ],
         strings[ 13 ]
      ));
      
      opt = new HeaderPanel( false );
      
      getContentPane().add( opt, strings[ 24 ] );
      
      {
         // Receives one checkbox per edition when rebuildTable runs and stays empty until then.
         checkBoxPanel = new JPanel();
         checkBoxPanel.setBorder( new EtchedBorder( EtchedBorder.LOWERED, null, null ));
         getContentPane().add( checkBoxPanel, strings[ 28 ] );
         checkBoxPanel.setLayout( new FlowLayout( FlowLayout.CENTER, 5, 5 ));
      }
      {
         scrollPane = new JScrollPane();
         getContentPane().add( scrollPane, strings[ 38 ] );
         {
            // Created without a model; rebuildTable installs the real one.
            table = new JXTable();
            scrollPane.setViewportView( table );
         }
      }
      {
         buttonPanel = new JPanel();
         buttonPanel.setBorder( null );
         
         getContentPane().add( buttonPanel, strings[ 14 ] );
         
         buttonPanel.setLayout( new MigLayout
         (
            strings[ 40 ],
            strings[ 35 ],
            strings[ 20 ]
         ));
         
         {
            JPanel buttonPane = new JPanel();
            
            buttonPanel.add( buttonPane, strings[ 29 ] );
            
            buttonPane.setLayout( new MigLayout
            (
               strings[ 43 ],
               strings[ 55 ],
               strings[ 57 ]
            ));
            
            {
               JButton cancelButton = new JButton( strings[ 53 ] );
               
               cancelButton.setActionCommand( strings[ 22 ] );
               
               // Icon loaded at 16 pixels, the same size as the export button's icon.
               cancelButton.setIcon( IconLoader.loadIcon
               (
                  strings[ 1 ],
                  strings[ 59 ],
                  16
               ));
               
               cancelButton.addActionListener
               ( ( ActionEvent e ) ->
               {
                  cancel();
               });
               
               buttonPane.add( cancelButton, strings[ 11 ] );
            }
            {
               btnExport = new JButton( strings[ 37 ] );
               
               btnExport.setFont( new Font( strings[ 30 ], Font.BOLD, 11 ));
               btnExport.setActionCommand( strings[ 45 ] );
               
               btnExport.setIcon( IconLoader.loadIcon
               (
                  strings[ 56 ],
                  strings[ 12 ],
                  16
               ));
               
               btnExport.addActionListener
               ( ( ActionEvent e ) ->
               {
                  // The boolean from saveTable is not used here; saveTable shows a dialog when the
                  // old file cannot be deleted and logs I/O errors.
                  exportTable();
               });
               
               // As the default button, Export fires when Enter is pressed in the window.
               getRootPane().setDefaultButton( btnExport );
               
               buttonPane.add( btnExport, strings[ 4 ] );
            }
         }
      }
   }
   
   // PACKAGE -----------------------------------------------------------------
   
   final void rebuildTable()
   {
      Registry hooks[] = EditionRegistry.getHooks();
      
      String
            header = strings[ 31 ],
            header2 = strings[ 18 ];
      
      // Starts empty; columns and rows are appended below so that column indexes line up with the
      // checkbox array.
      DefaultTableModel model = new DefaultTableModel( 0, 0 );
      
      // Sized values().length + 2 so that index c equals the table column index of each edition
      // column.
      includeColumnCheckBoxes = new JCheckBox[ EdfMode.values().length + 2 ];
      
      // Zero-based column index within table.
      int c = 0;
      
      model.addColumn( header );
      
      c++;
      
      model.addColumn( header2 );
      
      // Editions whose columns are checked, and so shown, by default; every other edition starts
      // hidden.
      EdfMode featuredEditions[]
            = { EdfMode.DISCOVERPLUS,
                EdfMode.STANDARD,
                EdfMode.EXPERT,
                EdfMode.EDFAVANCEE };
      
      for ( EdfMode edition : EdfMode.values() )
      {
         c++;
         
         // Pick which column checkbox to toggle by default.
         boolean isDefaultColumn = false;
         
         // Compares by equals against each featured edition; a match anywhere in the list sets the
         // flag.
         for ( EdfMode featuredEdition : featuredEditions )
         {
            if ( edition.equals( featuredEdition ))
            {
               isDefaultColumn = true;
            }
         }
         
         includeColumnCheckBoxes[ c ] = new JCheckBox( edition.getName() );
            
         includeColumnCheckBoxes[ c ].setSelected
         ( isDefaultColumn );
         
         // The listener gets this window and the column index, which ties the box to its column.
         includeColumnCheckBoxes[ c ].addActionListener
         ( new ColumnToggleListener( this, c ));
         
         checkBoxPanel.add( includeColumnCheckBoxes[ c ] );
         
         model.addColumn( edition.getName() );
      }
      
      // One array is reused for every row; DefaultTableModel.addRow copies the elements into a new
      // Vector, so later rows do not overwrite earlier ones.
      String
            row[] = new String[ EdfMode.values().length + 2 ];
      
      // Each feature flag becomes one row: name, description, then one cell per edition in
      // values() order, the same order as the columns.
      for ( FeatureFlags config : FeatureFlags.values() )
      {
         int
            c_ = 0;
         
         row[ c_ ] = config.getName();
         
         c_++;
         
         row[ c_ ] = config.getDescription();
         
         for ( EdfMode edition : EdfMode.values() )
         {
            // Select the edition before querying availability.
            DomainTie.apply( edition );
            
            if ( edition.equals( EdfMode.EXPERT )) {
               if ( config == FeatureFlags.ExportFormat_STEP ) {
                  System.out.println( true );
               }
            }
            
            // c_ advances in step with c in the column loop, so each cell lands under its
            // edition's column.
            c_++;
            
            // Available cells get a fixed mark from the string table; unavailable ones stay empty.
            row[ c_ ] = config.isAvailable()
                    ? strings[ 8 ]
                    : "";
         }
         
         model.addRow( row );
      }
      
      // Setting the model rebuilds the column model, so the widths below must be set afterwards.
      table.setModel( model );
      
      TableColumn c_;
     
      c_ = table.getColumnModel().getColumn(0);
      
      // The name column is held between 100 and 200 pixels wide.
      c_.setMinWidth( 100 );
      c_.setMaxWidth( 200 );
      c_.setPreferredWidth( 150 );
      
      c_ = table.getColumnModel().getColumn(1);
      
      // The description column gets a wider range, 150 to 250.
      c_.setMinWidth( 150 );
      c_.setMaxWidth( 250 );
      c_.setPreferredWidth( 200 );
      
      // Edition columns run from 2 to values().length + 1, each shown or hidden by its checkbox;
      // with six editions that is columns 2 through 7.
      for (c = 2; c < EdfMode.values().length + 2; c++) {
         setColumnWidths( c, 70, 100 );
      }
      
      // Export is enabled only once a model has been installed.
      btnExport.setEnabled( true );
      frame.validate();
      frame.toFront();
      return;
   }
   
   /**
    * Sets column c's widths; an unchecked box forces all three to 0, which hides the column while
    * it stays in the model. Example: a checked column 3 with (70, 100) gets min 70, max 100,
    * preferred 70.
    */
   void setColumnWidths( int c, int min, int max )
   {
      // Catches the name and description columns, which have no checkbox.
      if ( includeColumnCheckBoxes[ c ] == null )
      {
         System.err.println( strings[ 36 ] + c );
         return;
      }
      
      // Guards getColumn against indexes beyond the current column count.
      if ( c > table.getColumnModel().getColumnCount() )
      {
         System.err.println( strings[ 52 ] + c );
         return;
      }
      
      // Establish column link.
      TableColumn column =
              table.getColumnModel().getColumn( c );
      
      // If checkbox is not selected, hide the column.
      if ( !includeColumnCheckBoxes[ c ].isSelected() )
      {
         min = 0;
         max = 0;
      }
      
      column.setMinWidth( min );
      column.setMaxWidth( max );
      // Preferred width is min, so visible edition columns open at their narrowest.
      column.setPreferredWidth( min );
      
      // Revalidate so the new widths take effect.
      frame.validate();
      return;
   }
   
   /**
    * Reads the column and its checkbox state for index c and revalidates the window; it leaves the
    * widths unchanged.
    */
   private void updateColumn( int c, boolean isSelected )
   {
      // Establish column link.
      TableColumn column =
              table.getColumnModel().getColumn( c );
      
      boolean
            include = includeColumnCheckBoxes[ c ]
            .isSelected();
      
      frame.validate();
      return;
   }
   
   private void exportTable()
   {
      saveTable();
      return;
   }
   
   final void cancel()
   {
      // Hiding rather than disposing keeps the window and its table so they can be shown again.
      dialogResult = JOptionPane.CANCEL_OPTION;
      setVisible( false );
      return;
   }
   
   /**
    * Writes the availability matrix for the named editions, or for every edition when the list is
    * empty: one header line, then one line per feature flag. A name must equal an edition's
    * getName() exactly, and the first name that matches none raises IllegalArgumentException.
    */
   public static void writeReport(
         String fileName,
         ArrayList<String> editions
         ) throws FileNotFoundException, IllegalArgumentException
   {
      Registry hooks[] = EditionRegistry.getHooks();
      
      final String
            separator = "";
      
      // A FileNotFoundException here escapes before the try; once the file is open, finally closes
      // it on every exit, so a bad edition name leaves an empty file behind.
      final PrintWriter
            reportWriter = new PrintWriter( new File( fileName ));
      
      // ---------------------------------------------------------------------
      try
      {
         // Convert list of edition names on command line to array
         // of editions.
         
         EdfMode[]
               selectedEditions = new EdfMode[ EdfMode.values().length ];
         
         int
               ea = 0;
         
         // If no edition names are given, do all editions.  Otherwise
         // match selected editions by name.

         if ( !editions.isEmpty() )
         {
            ea = 0;
            
            // Number of user-selected edition names processed so far.
            int
                  namesChecked = 0;
            
            // Iterate user-selected edition names.
            for ( String editionName : editions )
            {
               // Iterate all editions.
               for ( EdfMode edition : EdfMode.values() )
               {
                  // If selected edition name matches an internal edition name.
                  if ( editionName.equals( edition.getName() ))
                  {
                     // Include the corresponding edition in the output.
                     selectedEditions[ ea++ ] = edition;
                     break;
                  }
               }
               
               // namesChecked counts names and ea counts matches, so they differ exactly when a
               // name found no edition. Example: STANDARD then FOO gives 1 match after 2 names,
               // and FOO is reported.
               if ( ++namesChecked != ea ) {
                  // Force an exception if the user input edition
                  // name is invalid, i.e. not an update for
                  // every iteration of the user-input loop.
                  throw new IllegalArgumentException( editionName
                 + strings[ 23 ] );
               }
            }
         }
         
         else
         {
            // Iterate the full set of hardcoded editions.
            selectedEditions = EdfMode.values();
         }
         
         // ---------------------------------------------------------------------
         // Write header.
         
         StringBuilder
               rowBuffer = new StringBuilder( strings[ 7 ] );
         
         for ( EdfMode edition : selectedEditions ) {
            if ( edition == null ) {
               break;
            }
            
            rowBuffer.append( separator ).append( edition.getName() );
         }
         
         rowBuffer.append( separator );
         
         reportWriter.println( rowBuffer.toString() );
         
         // ---------------------------------------------------------------------
         // Write table rows.
         
         for ( FeatureFlags config : FeatureFlags.values() )
         {
            // Initialize string buffer with empty string.
            rowBuffer = new StringBuilder( "" );
            
            // Row cells follow the header order: flag name, description, then one cell per
            // selected edition.
            rowBuffer.append( config.getName() ).append( separator )
                    .append( config.getDescription() );
            
            for ( EdfMode edition : selectedEditions ) {
               if ( edition == null ) {
                  break;
               }
               
               // Select the edition before querying availability.
               DomainTie.apply( edition );
               
               // Available cells get a fixed mark from the string table; unavailable ones are left
               // blank.
               rowBuffer.append( separator )
                       .append( config.isAvailable() ? strings[ 41 ] : "");
            }
            
            // Write last element.
            rowBuffer.append( separator );
            
            reportWriter.println( rowBuffer.toString() );
         }
      }
      
      finally
      {
         if ( reportWriter != null )
         {
            reportWriter.close();
         }
      }
      
      // ---------------------------------------------------------------------
   }
   
   // MAIN --------------------------------------------------------------------
   
   public static void main( String args[] )
   {
      Registry hooks[] = EditionRegistry.getHooks();
      
      // With no arguments, or when the first argument does not match the command entry, main falls
      // through to the GUI.
      if ( args.length > 0 )
      {
         // Command line mode: write the report without showing the window.
         if ( args[ 0 ].equals( strings[ 21 ] ))
         {
            // Report mode needs a file name after the command; without one the exception escapes
            // main.
            if ( args.length < 2 )
            {
               throw new IllegalArgumentException( strings[ 49 ] );
            }
            
            String fileName = args[ 1 ];
            
            ArrayList<String> editions = new ArrayList<>();
            
            // Build user-input edition list.
            for ( int arg = 0; arg + 2 < args.length; arg++ )
            {
               String nextEdition = args[ arg + 2 ];
               
               if ( !editions.contains( nextEdition.toUpperCase() ))
               {
                  editions.add( nextEdition.toUpperCase() );
               }
            }
            
            // ------------------------------------------------------------
            try
            {
               writeReport( fileName, editions );
               System.out.println( strings[ 0 ]
               + fileName );
            }
            
            catch ( FileNotFoundException fnfe )
            {
               // Reached when the file cannot be opened for writing; only a message is printed.
               System.err.println( strings[ 33 ]
               + fileName );
            }
            
            // This exception is also raised by writeReport().
            catch ( IllegalArgumentException iae )
            {
               // Write the exception message that was already produced
               // by writeReport().
               System.err.println( iae.getMessage() );
            }
            
            // Returning here keeps report mode from opening the window.
            return;
         }
      }
      
      // Handle the GUI case.
      
      final Properties
            themeParams = new Properties();
      
      // Declare the theme's parameters.
      themeParams.put( strings[ 32 ], "" );
      themeParams.put( strings[ 19 ], strings[ 6 ] );
      themeParams.put( strings[ 50 ], strings[ 2 ] );
      themeParams.put( strings[ 3 ], strings[ 2 ] );
      themeParams.put( strings[ 10 ], strings[ 34 ] );
      themeParams.put( strings[ 58 ], strings[ 42 ] );
      themeParams.put( strings[ 9 ], strings[ 47 ] );
      
      // ---------------------------------------------------------------------
      // Apply the theme's parameters and set the look and feel.
      
      try
      {
         // setTheme runs first so the properties are in place when the look and feel is installed.
         AluminiumLookAndFeel.setTheme( themeParams );
         
         UIManager.setLookAndFeel
         ( 
            strings[ 17 ] 
         );
      }
      
      catch ( Exception someError )
      {
         // A failure here is only logged at debug level; start-up goes on with whatever look and
         // feel is current.
         Log.logger.debug( Log.describe( someError ));
      }
      
      // ---------------------------------------------------------------------
      
      EventQueue.invokeLater( new MainLauncher() );
   }
   
   // PRIVATE -----------------------------------------------------------------
   
   private File chooseFile(
         Path startPath,
         String fileName,
         String extension )
   {
      FileChooser
            chooser;
      
      File
            selectedFile,
            outFile;
      
      // ---------------------------------------------------------------------
      selectedFile = null;
      
      outFile = startPath.resolve( fileName
      + extension ).toFile();
      
      // ---------------------------------------------------------------------
      chooser = new FileChooser
      (
         startPath.toFile()
      );
      
      chooser.setDialogTitle(
         Localizer.lookup( strings[ 39 ] ));
      
      chooser.setMultiSelectionEnabled( false );
      chooser.setAcceptAllFileFilterUsed( false );
      // With the accept-all filter off and FILES_ONLY set, only plain files can be picked.
      chooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
      chooser.setDialogType( JFileChooser.SAVE_DIALOG );
      
      chooser.setSelectedFile( outFile );
      
      // Any result other than APPROVE_OPTION leaves selectedFile null, which saveTable treats as a
      // cancel.
      if ( chooser.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION )
      {
         selectedFile = chooser.getSelectedFile();
         
         // If the chosen name lacks the extension, append it.
         if ( !FilenameUtils.getExtension(
              selectedFile.getName() ).equalsIgnoreCase( extension ))
         {
            selectedFile = new File( selectedFile + extension );
         }
      }
      
      return selectedFile;
   }
   
   /**
    * Asks for a target file, confirms and deletes any existing one, then writes the table as text;
    * returns true only after both writers close without an IOException.
    */
   private boolean saveTable()
   {
      // Default export file name.
      final String
            defaultFileName = strings[ 16 ];
      
      final Path
            defaultPath = Paths.get(System.getProperty(strings[ 5 ]));
      
      Registry hooks[] = EditionRegistry.getHooks();
      
      boolean
            success = false;
      
      File
            outFile;
      
      outFile = chooseFile( defaultPath, defaultFileName, strings[ 51 ] );
      
      // User cancelled the file chooser.
      if ( outFile == null )
      {
         return success;
      }
      
      try
      {
         boolean
               successfulWrite = true;
         
         // An existing file is deleted before writing; only an explicit Cancel in the confirm
         // dialog stops here.
         if ( outFile.exists() )
         {
            final int
                  answer = JOptionPane.showConfirmDialog
                  (
                     this,
                     strings[ 54 ],
                     strings[ 15 ],
                     JOptionPane.OK_CANCEL_OPTION
                  );
            
            // If user selected cancel write no file.
            if ( answer == JOptionPane.CANCEL_OPTION )
            {
               return success;
            }
            
            try
            {
               // delete reports most failures by returning false, and a thrown exception is caught
               // below, so either way successfulWrite ends up false.
               successfulWrite = outFile.delete();
            }
            
            catch ( Exception deviceError )
            {
                  successfulWrite = false;
            }
         }
         
         if ( !successfulWrite )
         {
            // Message type 0 is JOptionPane.ERROR_MESSAGE.
            JOptionPane.showMessageDialog( this,
            strings[ 25 ]
                    + outFile
                    + strings[ 44 ],
                    strings[ 26 ], 0 );
            return success;
         }
         
         final FileWriter
               fileWriter = new FileWriter( outFile, false );
         
         final PrintWriter
               textWriter = new PrintWriter( fileWriter );
         
         String
               colSep = "";
         
         int
               rows = table.getRowCount(),
               cols = table.getColumnCount();
         
         Object
               tableHeader[] = new Object[ table.getColumnCount() ],
               tableData[] = new Object[ table.getRowCount() ];
         
         StringBuilder
               rowBuffer = new StringBuilder();
         
         // The header uses table.getColumnName, so columns hidden at zero width are still written,
         // each name followed by colSep.
         for (int i = 0; i < cols; i++)
         {
            String colName = table.getColumnName(i);
            
            rowBuffer.append( colName + colSep );
         }
         
         textWriter.println( rowBuffer );
         
         for (int rowNo = 0; rowNo < table.getRowCount(); rowNo++) {
            rowBuffer = new StringBuilder();

            for (int colNo = 0; colNo < cols; colNo++) {
               // The cast holds because rebuildTable fills every cell with a String, blank where
               // unavailable.
               String data = (String) table.getValueAt(rowNo, colNo);
               rowBuffer.append(data + colSep);
            }

            textWriter.println(rowBuffer);
         }
         
         // Closing the PrintWriter flushes its buffered text into fileWriter before fileWriter is
         // closed.
         textWriter.close();
         fileWriter.close();
         success = true;
      }
      
      catch ( IOException e )
      {
         // I/O failures are only logged, and success stays false.
         Log.logger.debug( Log.describe( e ));
      }
      
      return success;
   }
   
}
