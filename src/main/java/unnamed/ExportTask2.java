/*
 * Runs a layer export as a background progress task. It publishes 0, hands the output path and the
 * task itself to the writer's write call, then reports 100 and tells any listener it has finished.
 */
package unnamed;

import java.nio.file.Path;

class ExportTask2
extends ProgressWorker
{

    final Session session;


    private final SpecialLayerItem writer;


    private final Path outputFile;


    ExportTask2(Session session, ProgressPanel a, SpecialLayerItem writer, Path outputFile)
    {
        super(a);
        
        this.session = session;
        
        this.writer = writer;

        this.outputFile = outputFile;
    }

    @Override
    public Integer doInBackground()
    {
        super.doInBackground();

        publish(0);

        // The task passes itself as the progress sink, so the writer can report progress while the
        // file is being written.
        writer.write(outputFile, this, true);

        // The write call is the whole job, so progress goes straight to 100 once write returns.
        final int progress = Math.min(100, 100);
        
        updateProgress(progress);

        publish(progress);

        if(listener != null)
            listener.finish(false);
        
        return null;
    }
}
