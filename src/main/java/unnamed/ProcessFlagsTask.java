/*
 * Runs a SceneObject's process step as a background progress task, passing both stored boolean
 * flags and the task itself, and returns null once that call returns.
 */
package unnamed;

class ProcessFlagsTask
extends ProgressWorker
{

    private final SceneObject processor;


    private final boolean flagOne;


    private final boolean flagTwo;


    ProcessFlagsTask(ProgressPanel action, SceneObject processor, boolean f1_, boolean f2_)
    {
        super(action);

        this.processor = processor;

        flagOne = f1_;
        flagTwo = f2_;
    }
    
    @Override
    public Integer doInBackground()
    {
        super.doInBackground();

        processor.process(flagOne, flagTwo, this);

        return null;
    }
}
