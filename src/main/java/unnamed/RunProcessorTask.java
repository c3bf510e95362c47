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

        processor.apply(true, AppContext4.current().getDelta(), 1.0);

        return null;
    }
}
