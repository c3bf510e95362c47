package unnamed;

class IdleRunnable implements Runnable
{
    @Override
    public void run()
    {
    }
}
