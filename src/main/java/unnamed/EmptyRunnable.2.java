package unnamed;

class EmptyRunnable implements Runnable
{
    @Override
    public void run()
    {
    }
}
