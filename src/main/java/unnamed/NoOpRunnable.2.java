package unnamed;

class NoOpRunnable implements Runnable
{
    @Override
    public void run()
    {
    }
}
