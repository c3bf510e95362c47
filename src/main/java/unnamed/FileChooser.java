package unnamed;

import java.io.File;

import javax.swing.JFileChooser;

/** Chooses a file, starting in a given folder. */
class FileChooser extends JFileChooser
{
   private static final long serialVersionUID = 1L;

   FileChooser( File startDirectory )
   {
      super( startDirectory );
   }
}
