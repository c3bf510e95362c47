/*
 * Runs a SceneObject's progress reporting as a background task, using the current AppContext4's
 * progress panel and a factor of 1.0, then returns null.
 */
package unnamed;

class RunProcessorTask
extends ProgressWorker
{

    private final SceneObject processor;


    RunProcessorTask(ProgressPanel action, SceneObject processor)
    {
        super(action);
        
        this.processor = processor;
    }
    
    @Override
    public Integer doInBackground()
    {
        super.doInBackground();

        processor.reportProgress(true, AppContext4.current().getProgressPanel(), 1.0);

        return null;
    }
}
