package unnamed;

/** Opens the report window. */
class MainLauncher implements Runnable
{
   @Override
   public void run()
   {
      new TableExportFrame().setVisible( true );
   }
}
